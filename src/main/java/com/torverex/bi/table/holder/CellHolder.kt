package com.torverex.bi.table.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.torverex.bi.table.bean.Cell

/**
 * A table cell's holder. Taps reach it through onClick; it reports them to the React view
 * reactTarget as an "onCellTouch" event with action and screen x/y (dp).
 */
open class CellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var reactTarget = -1

    open var hasLeftIcon = false

    fun setReactTarget(target: Int) {
        reactTarget = target
    }

    open fun onBind(position: Int, cell: Cell) {
    }

    fun onClick(x: Float, y: Float, rawX: Float, rawY: Float) {
        onCellClicked(x, y, rawX, rawY)
    }

    open fun onCellClicked(eventX: Float, eventY: Float, screenX: Float, screenY: Float) {
    }

    fun sendACTouchEvent(action: Int, x: Float, y: Float) {
        val event = Arguments.createMap()
        event.putInt("action", action)
        event.putDouble("x", x.toDouble())
        event.putDouble("y", y.toDouble())
        reactContext?.getJSModule(RCTEventEmitter::class.java)?.receiveEvent(reactTarget, EVENT_NAME, event)
    }

    companion object {
        const val EVENT_NAME = "onCellTouch"

        /**
         * Where the events go. Cell views are inflated through the host activity's inflater, so
         * their own context is no ReactContext: the view manager sets this.
         */
        var reactContext: ReactContext? = null
    }
}
