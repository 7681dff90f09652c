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
    bottomRight: RecyclerView
) : RecyclerView.OnScrollListener() {

    private val panes = listOf(topLeft, bottomLeft, topRight, bottomRight)
    private var syncing = false

    init {
        panes.forEach { it.addOnScrollListener(this) }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (syncing || (dx == 0 && dy == 0)) return
        syncing = true
        panes.forEach {
            if (it !== recyclerView) it.scrollBy(dx, dy)
        }
        syncing = false
    }
}
