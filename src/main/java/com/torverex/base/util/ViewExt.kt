/*
 * Detaches a view from a ViewGroup parent; a null view or any other parent is ignored.
 */
package com.torverex.base.util

import android.view.View
import android.view.ViewGroup

fun View?.removeFromParent() {
    this ?: return
    val parent = this.parent as? ViewGroup
    parent?.removeView(this)
}
