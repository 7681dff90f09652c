package com.torverex.base.util

import android.support.v7.widget.RecyclerView

/**
 * Scrolls the four panes of a frozen table together: whatever one pane scrolls, the others
 * scroll too. A pane that cannot move on an axis (the left panes horizontally, the top panes
 * vertically) stays put, so the left panes keep bottom-right's vertical offset and the top
 * panes its horizontal one.
 */
class ScrollSynchronizer(
    topLeft: RecyclerView,
    bottomLeft: RecyclerView,
    topRight: RecyclerView,
    private val bottomRight: RecyclerView
) : RecyclerView.OnScrollListener() {

    private val panes = listOf(topLeft, bottomLeft, topRight, bottomRight)
    private var syncing = false

    init {
        panes.forEach { it.addOnScrollListener(this) }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (syncing || (dx == 0 && dy == 0)) return
        syncing = true
        if (recyclerView !== bottomRight && recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Code (not the user) scrolled another pane, as the long screenshot does with the frozen
            // column after bottom-right: that pane is put back in line with bottom-right.
            recyclerView.scrollBy(bottomRight.computeHorizontalScrollOffset() - recyclerView.computeHorizontalScrollOffset(),
                bottomRight.computeVerticalScrollOffset() - recyclerView.computeVerticalScrollOffset())
        } else {
            panes.forEach {
                if (it !== recyclerView) it.scrollBy(dx, dy)
            }
        }
        syncing = false
    }
}
