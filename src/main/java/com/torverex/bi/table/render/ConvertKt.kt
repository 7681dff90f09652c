/*
 * Turns style strings into Android color ints and gravity flags.
 */
package com.torverex.bi.table.render

import android.view.Gravity
import com.torverex.base.util.ColorUtil

fun String?.toColor(def: Int = 0): Int {
    return ColorUtil.parseColor(this, def)
}

/**
 * Null or any unmatched value falls back to start-aligned, vertically centered.
 */
fun String?.toGravity() =
    if (this == "center") Gravity.CENTER else if (this == "right") (Gravity.END or Gravity.CENTER_VERTICAL) else Gravity.START or Gravity.CENTER_VERTICAL
