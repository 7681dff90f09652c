/*
 * Keeps header holders that are already bound, measured and laid out, keyed by adapter position.
 * getHeader returns a cached holder, or takes one from the shared pool, or creates one through the
 * adapter, then binds it, caches it and sizes it from the layout manager. clear hands every cached
 * holder back to that pool.
 */
package com.torverex.bi.table.header

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.render.GlobalRecycledViewPool

class HeaderViewCache constructor(private val adapter: StickyTableHeaderAdapter<CellHolder>) {
  private val holders: SparseArray<CellHolder> = SparseArray()

  /**
   * After this, each position is fetched again and rebound on its next getHeader call.
   */
  fun clear() {
    for (i in 0 until holders.size()) {
      val holder = holders.valueAt(i)
      GlobalRecycledViewPool.viewPool.putRecycledView(holder)
    }
    holders.clear()
  }

  fun getHeader(parent: RecyclerView, position: Int): CellHolder {

    var holder: CellHolder? = holders.get(position)
    // A cached holder is returned without rebinding or remeasuring, so it keeps its old content
    // until clear runs.
    if (holder != null) {
      return holder
    }
    val itemViewType = adapter.getItemViewType(position)

    val recycledHolder = GlobalRecycledViewPool.viewPool.getRecycledView(itemViewType)

    // Reuse a pooled holder only if it is a CellHolder, otherwise create a new one
    holder = if (recycledHolder is CellHolder) {
      recycledHolder
    } else {
      val newHolder = adapter.onCreateHeaderViewHolder(parent, itemViewType)
      // Sets the view type on the new holder so it matches the type it was requested under before
      // it is cached and later pooled.
      GlobalRecycledViewPool.itemTypeField.set(newHolder, itemViewType)
      newHolder
    }
    adapter.onBindHeaderViewHolder(holder, position)
    holders.put(position, holder)

    val header = holder.itemView

    // This cast throws if the RecyclerView uses any other layout manager.
    val layoutManager = parent.layoutManager as TableLayoutManager
    val sizeLookup = layoutManager.sizeLookup()


    // The position is a flat cell index: with colCount 4, position 9 gives column 9 % 4 = 1 and
    // row 9 / 4 = 2.
    val width = sizeLookup.getSpanWidth(position % layoutManager.colCount)
    val height = sizeLookup.getSpanHeight(position / layoutManager.colCount)

    val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
    val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

    header.measure(widthSpec, heightSpec)
    header.layout(0, 0, header.measuredWidth, header.measuredHeight)

    return holder
  }
}
