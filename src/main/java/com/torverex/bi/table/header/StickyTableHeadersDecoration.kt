/*
 * Draws sticky table headers for each visible column of a RecyclerView laid out by
 * TableLayoutManager, and keeps their geometry for hit testing. On each draw,
 * TableHeaderPositionCalculator picks the header rows to pin and headerProvider supplies each
 * header holder. Each header is then stacked below the one above it in its column, clipped and
 * painted with its border. The rectangles and positions from the last draw stay in fields, so
 * findHeaderViewUnder and getStickyHeight answer for what was last drawn.
 */
package com.torverex.bi.table.header

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import com.torverex.base.widget.TableLayoutManager
import com.torverex.bi.table.R
import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.holder.CellHolder

public class StickyTableHeadersDecoration(adapter: StickyTableHeaderAdapter<CellHolder>) : RecyclerView.ItemDecoration() {
    /**
     * Bounds of each drawn header, keyed by adapter position and reused across draws.
     */
    private val headerRect: SparseArray<Rect>
    private val paint = Paint()
    /**
     * Background taken from the last layer-1 header that has a left icon, and carried over to
     * deeper headers after it.
     */
    private var background: Drawable? = null
    private val headerProvider: HeaderViewCache
    private val headerPositionCalculator: TableHeaderPositionCalculator

    private val headerRows: MutableList<Int>
    /**
     * Positions drawn in the last onDraw, in drawing order; findHeaderViewUnder searches only
     * these.
     */
    private val visibleHeaderPositions: MutableList<Int>

    private var totalStickyHeaderHeight: Int = 0

    init {
        headerRect = SparseArray()
        paint.style = Paint.Style.STROKE
        headerProvider = HeaderViewCache(adapter)
        headerPositionCalculator = TableHeaderPositionCalculator(adapter)
        headerRows = ArrayList()
        visibleHeaderPositions = ArrayList()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With nothing to show, no header stays visible or sticky from the previous draw.
        if (parent.childCount <= 0 || state.itemCount <= 0) {
            visibleHeaderPositions.clear()
            totalStickyHeaderHeight = 0
            return
        }
        val layoutManager = parent.layoutManager as TableLayoutManager
        val colCount = layoutManager.getColCount()
        headerPositionCalculator.setColCount(colCount)

        val startPosition = layoutManager.firstVisibleCell
        val endPosition = layoutManager.lastVisibleCell
        // Returns without resetting, so the heights and positions from the previous draw stay in
        // place.
        if (startPosition == RecyclerView.NO_POSITION || endPosition == RecyclerView.NO_POSITION) {
            return
        }
        // Example: with 4 columns, first cell 9 and last cell 22 give start row 2 and columns 1 to
        // 2.
        val startRow = startPosition / colCount
        val startCol = startPosition % colCount
        val endCol = endPosition % colCount
        totalStickyHeaderHeight = 0

        headerRows.clear()
        visibleHeaderPositions.clear()
        headerPositionCalculator.getStickyHeaderRows(startPosition, endPosition, headerRows)
        for (col in startCol..endCol) {
            val cell = layoutManager.findViewByPosition(startRow * colCount + col)
            var previousHeaderBottom = 0
            for (headerRow in headerRows) {
                val headerPosition = headerRow * colCount + col
                visibleHeaderPositions.add(headerPosition)
                val header = headerProvider.getHeader(parent, headerPosition)
                var rect = headerRect[headerPosition]
                if (rect == null) {
                    rect = Rect()
                    headerRect.put(headerPosition, rect)
                }
                headerPositionCalculator.initHeaderBounds(rect, parent, cell, header.itemView, previousHeaderBottom,
                        headerPosition)
                c.save()
                // The clip top stays at the previous header's bottom, so a header pushed up by the
                // next one is cut off rather than drawn over the header above it.
                c.clipRect(rect.left, previousHeaderBottom, rect.right, rect.bottom)
                c.translate(rect.left.toFloat(), rect.top.toFloat())
                // This runs before drawing so that the shared background is in place; rows in a
                // column go top to bottom, so layer 1 is seen before deeper layers.
                unifyItemBackground(header, headerPosition)
                header.itemView.draw(c)
                drawHeaderBorder(c, header, headerPosition)
                c.restore()
                previousHeaderBottom = rect.bottom
                totalStickyHeaderHeight = Math.max(totalStickyHeaderHeight, previousHeaderBottom)
            }
        }
    }

    private fun drawHeaderBorder(canvas: Canvas, header: CellHolder, headerPosition: Int) {
        val head = header.itemView
        (head.getTag(R.id.fr_bi_table_tag_border) as? Border)?.let { border ->
            paint.color = border.color
            paint.strokeWidth = border.width
            // Headers with a left icon above layer 0 get only their left and right lines, with no
            // top or bottom; all others get a full rectangle.
            if (header.hasLeftIcon && headerPositionCalculator.getLayer(headerPosition) > 0) {
                canvas.drawLine(head.left.toFloat(), head.top.toFloat(), head.left.toFloat(),
                        head.bottom.toFloat(), paint)
                canvas.drawLine((head.right - 1).toFloat(), head.top.toFloat(),
                        (head.right - 1).toFloat(), head.bottom.toFloat(), paint)
            } else {
                canvas.drawRect(head.left.toFloat(), head.top.toFloat(), (head.right - 1).toFloat(),
                        head.bottom.toFloat(), paint)
            }
        }
    }

    private fun unifyItemBackground(header: CellHolder, headerPosition: Int) {
        if (!header.hasLeftIcon) {
            return
        }
        // Layer 1 records its background and deeper layers reuse it; layer 0 and negative layers
        // are left alone.
        if (headerPositionCalculator.getLayer(headerPosition) == 1) {
            background = header.itemView.background
        } else if (headerPositionCalculator.getLayer(headerPosition) > 0) {
            header.itemView.background = background
        }
    }

    public fun getStickyHeight(): Int {
        return totalStickyHeaderHeight
    }

    public fun findHeaderViewUnder(parent: RecyclerView, x: Float, y: Float, bounds: Rect): CellHolder? {
        for (position in visibleHeaderPositions) {
            val rect = headerRect[position]
            // The first containing rectangle in drawing order wins, and its bounds are copied into
            // the caller's Rect.
            if (rect.contains(x.toInt(), y.toInt())) {
                bounds.set(rect)
                return headerProvider.getHeader(parent, position)
            }
        }
        return null
    }

    /**
     * Resets the sticky height and clears headerProvider; the stored rectangles and visible
     * positions are kept.
     */
    public fun invalidateHeaders() {
        totalStickyHeaderHeight = 0
        headerProvider.clear()
    }
}
