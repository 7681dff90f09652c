/*
 * Lets any view schedule or cancel traversals through the NativeRootViewHelper found for it.
 */
package com.torverex.base

import android.view.View
import com.torverex.base.react.NativeRootViewHelper

fun View.scheduleTraversals() {
    NativeRootViewHelper.of(this).scheduleTraversals()
}

fun View.unscheduleTraversals() {
    NativeRootViewHelper.of(this).unscheduleTraversals()
}
