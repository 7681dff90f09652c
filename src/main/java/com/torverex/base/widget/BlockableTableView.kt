/*
 * RecyclerView that refuses touches while block is true. Interception returns false, so its
 * children still receive touches. onTouchEvent returns false, so the table neither scrolls nor
 * handles the gesture. block is read on every event, so a change applies from the next event.
 */
package com.torverex.base.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * A RecyclerView whose touch scrolling is off while block is set.
 */
open class BlockableTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var block = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = !block && super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean = !block && super.onTouchEvent(e)
}
