/*
 * Draws each visible child's border over the table after the items are drawn, taking color and
 * stroke width from a Border stored in the view's tag. The canvas clip is first cut down so that
 * nothing is drawn above the sticky header height. One Rect and one Paint are reused for every
 * draw.
 */
package com.torverex.bi.table

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView

import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.header.StickyTableHeadersDecoration

class TableBorderRender(
    private val headersDecoration: StickyTableHeadersDecoration,
) : RecyclerView.ItemDecoration() {

    private val outRect = Rect()
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn during the pre-layout pass of an animated change.
        if (state.isPreLayout) return
        with(c) {
            // Paired with restore below so the narrowed clip does not carry over to later drawing.
            save()

            val count = parent.childCount
            val stickyHeight = headersDecoration.getStickyHeight()
            val outRect = outRect
            c.getClipBounds(outRect)
            outRect.apply {
                // Raises the clip top to the sticky header bottom, e.g. a top of 0 with a sticky
                // height of 120 becomes 120.
                top = Math.max(top, stickyHeight)
            }
            c.clipRect(outRect)

            for (i in 0 until count) {
                val view = parent.getChildAt(i)
                // Views without a Border tag are skipped.
                val border = view.getTag(R.id.fr_bi_table_tag_border) as? Border
                border?.let {
                    paint.color = it.color
                    paint.strokeWidth = it.width
                    // The clip rect is reused as the border rectangle, narrowed by one pixel on
                    // the right.
                    outRect.set(
                        view.left,
                        view.top,
                        view.right - 1,
                        view.bottom
                    )
                    drawRect(outRect, paint)
                }
            }
            restore()
        }
    }

}
