/*
 * Decides which header rows stay pinned and where each pinned header is drawn, for a table stored
 * row by row with colCount cells per row. Adapter layers give each row's nesting level, and
 * parents are found by stepping a whole row up or down within one column. setColCount must run
 * first, because every step and row index uses it.
 */
package com.torverex.bi.table.header

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torverex.base.widget.TableLayoutManager
import kotlin.math.min

internal class TableHeaderPositionCalculator(private val adapter: StickyTableHeaderAdapter<*>) {
    private var colCount: Int = 1

    /**
     * Steps up one row at a time in the same column; for example, with 3 columns, starting at 10
     * it checks 10, 7, 4 and 1. If no cell has the layer, it returns the start.
     */
    private fun getFirstHeaderPosition(headerPosition: Int, layer: Int): Int {
        var index = headerPosition
        while (index >= 0) {
            if (adapter.getLayer(index) == layer) {
                return index
            }
            index -= colCount
        }
        return headerPosition
    }

    /**
     * Adds each row whose next row is deeper, and stops at the first row that is not deeper or at
     * endPosition.
     */
    private fun addAllClosestParentNode(headerPosition: Int, endPosition: Int, headers: MutableList<Int>) {
        var index = headerPosition
        var nextPosition = index + colCount
        var headerLayer = adapter.getLayer(index)
        while (nextPosition <= endPosition) {
            val nextLayer = adapter.getLayer(nextPosition)
            if (nextLayer <= headerLayer) {
                return
            }

            headers.add(index / colCount)
            index = nextPosition
            headerLayer = nextLayer
            nextPosition += colCount
        }
    }

    public fun setColCount(count: Int) {
        colCount = count
    }

    public fun getLayer(position: Int) = adapter.getLayer(position)

    public fun getStickyHeaderRows(startPosition: Int, endPosition: Int, headers: MutableList<Int>) {
        val size = adapter.getItemCount()
        var position = startPosition
        var headerLayer = adapter.getLayer(position)
        var layer = 0
        // For layers 0 upward, adds the nearest row at that layer; the next row's layer then
        // decides whether to stop, go on, or pass the rest to addAllClosestParentNode.
        while (layer <= headerLayer) {
            headers.add(getFirstHeaderPosition(position, layer) / colCount)
            position += colCount
            if (position >= size) {
                break
            }

            headerLayer = adapter.getLayer(position)
            if (headerLayer == layer) {
                break
            }

            if (headerLayer <= ++layer) {
                addAllClosestParentNode(position, endPosition, headers)
                break
            }
        }
    }

    public fun initHeaderBounds(bounds: Rect, parent: RecyclerView, firstView: View, header: View, lastHeaderBottom: Int, headerPosition: Int) {
        bounds.set(firstView.left, lastHeaderBottom, firstView.left + header.width, lastHeaderBottom + header.height)
        val adapterItemCount = adapter.getItemCount()
        if (headerPosition + colCount >= adapterItemCount) {
            return
        }

        getNextHeaderUnObscuredByHeader(parent, headerPosition)?.let {
            // Bounds are only ever pushed upward: for example, a bottom of 120 and a next-header
            // top of 90 give an offset of -30, while a lower next header leaves the bounds in
            // place.
            bounds.offset(0, min(it.top - bounds.bottom, 0))
        }
    }

    private fun getNextHeaderUnObscuredByHeader(parent: RecyclerView, headerPosition: Int): View? {
        val startPosition = headerPosition + colCount
        val manager = parent.layoutManager as TableLayoutManager
        val endPosition = manager.lastVisibleCell
        val layer = adapter.getLayer(headerPosition)
        for (i in (startPosition..endPosition) step colCount) {
            if (adapter.getLayer(i) <= layer) {
                return manager.findViewByPosition(i)
            }
        }
        return null
    }
}
