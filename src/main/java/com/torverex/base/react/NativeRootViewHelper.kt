package com.torverex.base.react

import android.view.Choreographer
import android.view.View
import com.torverex.base.R

/**
 * React Native places native views itself and does not lay out their children after a
 * requestLayout. This helper runs one measure and layout pass of its view, at the view's current
 * bounds, on the next frame; a layout that runs before then drops the pending pass.
 */
class NativeRootViewHelper(private val view: View) : Choreographer.FrameCallback {

    private var scheduled = false

    init {
        view.setTag(R.id.tag_native_root_help_id, this)
    }

    fun notifyLayoutChanged() {
        scheduleTraversals()
    }

    fun notifyLayoutDone() {
        unscheduleTraversals()
    }

    fun scheduleTraversals() {
        if (!scheduled) {
            scheduled = true
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun unscheduleTraversals() {
        if (scheduled) {
            scheduled = false
            Choreographer.getInstance().removeFrameCallback(this)
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        scheduled = false
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
        )
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    companion object {
        /**
         * The helper kept on the view, or a new one.
         */
        @JvmStatic
        fun of(view: View): NativeRootViewHelper {
            return view.getTag(R.id.tag_native_root_help_id) as? NativeRootViewHelper ?: NativeRootViewHelper(view)
        }
    }
}
