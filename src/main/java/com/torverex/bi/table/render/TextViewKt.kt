/*
 * Shows a named icon-font glyph in a TextView, taking size and color from the resolved icon.
 */
package com.torverex.bi.table.render

import android.widget.TextView
import com.torverex.base.util.IconFontHelper

/**
 * 加载iconfont
 */
fun TextView.loadIcon(name: String?) {
    typeface = IconFontHelper.getTypeface(context)
    val itemResolved = IconFontHelper.getIcon(name)
    if (itemResolved != null){
        textSize = itemResolved.size
        setTextColor(itemResolved.color)
        text = itemResolved.text
    } else {
        // Unresolved names clear the text.
        text = ""
    }
}
