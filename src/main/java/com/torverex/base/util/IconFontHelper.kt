package com.torverex.base.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface

/**
 * Icons drawn as text. No icon font ships with the app, so an icon is its name in the default
 * typeface.
 */
object IconFontHelper {
    class Icon(val size: Float, val color: Int, val text: String)

    fun getTypeface(context: Context): Typeface = Typeface.DEFAULT

    fun getIcon(name: String?): Icon? {
        val icon = IconParser.parse(name) ?: return null
        return Icon(14f, Color.GRAY, icon.name)
    }
}
