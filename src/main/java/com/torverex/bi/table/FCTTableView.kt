/*
 * A RecyclerView-based table whose cells are placed by TableLayoutManager, using widthList for
 * column widths and heightList for row heights. swapData builds a new TableAdapter and gives it to
 * the sticky-header wrapper, then swaps it in and updates the column count. When
 * supportStickyHeader is on, a header decoration is attached and cell drawing is clipped below the
 * sticky area. widthList and heightList must cover every column and row index before layout runs.
 */
package com.torverex.bi.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import com.torverex.base.widget.BlockableTableView
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.header.StickyHeadersAdapterWrapper
import com.torverex.bi.table.header.StickyTableHeadersDecoration
import com.torverex.bi.table.holder.CellHolder
import com.torverex.bi.table.render.CellProvider
import com.torverex.bi.table.render.GlobalRecycledViewPool

class FCTTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BlockableTableView(
    context, attrs, defStyleAttr
) {
    private val tableManager = TableLayoutManager()
    var widthList: List<Int> = emptyList()
    var heightList: List<Int> = emptyList()
    /**
     * This is passed to each TableAdapter created in swapData, so it must be set before that call.
     */
    var reactTarget = -1

    private val adapterWrapper = StickyHeadersAdapterWrapper<CellHolder>(null)
    val headerDecoration = StickyTableHeadersDecoration(adapterWrapper)

    private val tempClipBounds = Rect()

    val colCount: Int
        get() = tableManager.colCount

    var supportStickyHeader: Boolean = false
        set(value) {
            // The decoration is removed before it is added, so switching this on twice never
            // attaches it twice.
            field = value
            if (field) {
                removeItemDecoration(headerDecoration)
                addItemDecoration(headerDecoration)
            } else {
                removeItemDecoration(headerDecoration)

            }
        }


    init {
        // Scaling and rotation are anchored at the table's top-left corner.
        pivotX = 0F
        pivotY = 0F
        tableManager.setSpanSizeLookup(TableSizeLookup())
        layoutManager = tableManager

        addItemDecoration(TableBorderRender(headerDecoration))

        setHasFixedSize(true);
        setItemViewCacheSize(50);
        // Cell views are recycled through one pool shared by every table.
        setRecycledViewPool(GlobalRecycledViewPool.viewPool);
    }

    fun reset() {
        tableManager.reset()
    }


    fun swapData(
        cellProvider: CellProvider,
        recycler: Boolean,
        isRefreshData: Boolean,
    ) {
        // Each call creates a fresh adapter. The header wrapper is pointed at it and the headers
        // are invalidated before the swap.
        val adapter = TableAdapter(cellProvider, reactTarget)
        adapterWrapper.adapter = adapter
        headerDecoration.invalidateHeaders()
        // The recycler flag is the RecyclerView swapAdapter option that removes and recycles the
        // views already shown.
        swapAdapter(adapter, recycler)

        // The column count is updated after the adapter swap, and isRefreshData is passed through
        // unchanged.
        tableManager.setColCount(cellProvider.colSize, isRefreshData)
    }

    private inner class TableSizeLookup : TableLayoutManager.SpanSizeLookup() {

        override fun getSpanWidth(col: Int): Int {
            // The column index goes straight into widthList, so a list shorter than the column
            // count throws here.
            return widthList[col]
        }

        override fun getSpanHeight(row: Int): Int {
            return heightList[row]
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!supportStickyHeader) {
            super.dispatchDraw(canvas)
        } else {
            // Keep cells from drawing underneath the sticky header area
            val stickyHeight = headerDecoration.getStickyHeight()
            canvas.getClipBounds(tempClipBounds)
            // Example: with a clip top of 0 and a sticky height of 120, cells are drawn only from
            // y=120 down; a clip top already at 200 stays 200.
            tempClipBounds.top = Math.max(tempClipBounds.top, stickyHeight)
            canvas.clipRect(tempClipBounds)
            super.dispatchDraw(canvas)
        }
    }

}
