package com.torverex.base.util

import android.graphics.Color

object ColorUtil {

    private val HEX = Regex("#([0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})")
    private val RGB = Regex("""rgb\(\s*(\d{1,3})\s*,\s*(\d{1,3})\s*,\s*(\d{1,3})\s*\)""")
    private val RGBA = Regex("""rgba\(\s*(\d{1,3})\s*,\s*(\d{1,3})\s*,\s*(\d{1,3})\s*,\s*(\d*\.?\d+)\s*\)""")

    /**
     * Web colour strings from JS: #RGB, #RRGGBB, #AARRGGBB, rgb(r, g, b) and rgba(r, g, b, a)
     * with channels 0-255 and a from 0 to 1. Null, blank or bad input gives def.
     */
    @JvmStatic
    fun parseColor(color: String?, def: Int): Int {
        val s = color?.trim()?.lowercase() ?: return def
        HEX.matchEntire(s)?.let {
            val hex = it.groupValues[1]
            return when (hex.length) {
                3 -> Color.rgb(hex.substring(0, 1).repeat(2).toInt(16), hex.substring(1, 2).repeat(2).toInt(16), hex.substring(2, 3).repeat(2).toInt(16))
                6 -> (0xFF000000L or hex.toLong(16)).toInt()
                else -> hex.toLong(16).toInt()
            }
        }
        val rgb = RGB.matchEntire(s) ?: RGBA.matchEntire(s) ?: return def
        val channels = rgb.groupValues.drop(1).take(3).map { it.toInt() }
        if (channels.any { it > 255 }) return def
        var alpha = 255
        if (rgb.groupValues.size > 4) {
            val a = rgb.groupValues[4].toFloat()
            if (a > 1f) return def
            alpha = Math.round(a * 255)
        }
        return Color.argb(alpha, channels[0], channels[1], channels[2])
    }
}
