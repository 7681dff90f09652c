/*
 * Forwards every header call to a replaceable, nullable adapter, and answers with neutral values
 * while none is set: layer -1, zero items, the TYPE_SPACE view type and a bind that does nothing.
 */
package com.torverex.bi.table.header

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.torverex.bi.table.TableAdapter

internal class StickyHeadersAdapterWrapper<VH : RecyclerView.ViewHolder>(
        var adapter: StickyTableHeaderAdapter<VH>?) : StickyTableHeaderAdapter<VH> {

    override fun getLayer(position: Int): Int {
        return adapter?.getLayer(position) ?: -1
    }

    override fun getItemCount(): Int {
        return adapter?.getItemCount() ?: 0
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Unlike the other calls, this one has no fallback and throws when no adapter is set.
        return adapter!!.onCreateHeaderViewHolder(parent, viewType)
    }

    override fun onBindHeaderViewHolder(holder: VH, headerPosition: Int) {
        adapter?.onBindHeaderViewHolder(holder, headerPosition)
    }

    override fun getItemViewType(position: Int): Int {
        return adapter?.getItemViewType(position) ?: TableAdapter.TYPE_SPACE
    }
}
