/*
 * Null-safe readers for React bridge maps and arrays that return a default when the receiver is
 * null or the key or index is absent, plus converters from density-independent units to pixels and
 * from strings to colours.
 */
package com.torverex.base.util

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil

fun Number.toPx(): Float {
    return PixelUtil.toPixelFromDIP(this.toDouble())
}

fun String?.toColor(def: Int = 0): Int {
    return ColorUtil.parseColor(this, def)
}

@JvmOverloads
fun ReadableMap?.optInt(key: String, def: Int = 0): Int {
    return if (this?.hasKey(key) == true) {
        // The value is read as a double and truncated, so 2.9 becomes 2.
        this.getDouble(key).toInt()
    } else def
}

@JvmOverloads
fun ReadableMap?.optDouble(key: String, def: Number = 0): Double {
    return if (this?.hasKey(key) == true) {
        this.getDouble(key)
    } else def.toDouble()
}

@JvmOverloads
fun ReadableMap?.optString(key: String, def: String = ""): String {
    return if (this?.hasKey(key) == true) {
        // If getString returns null, the default is used as well.
        this.getString(key) ?: def
    } else def
}

@JvmOverloads
fun ReadableMap?.optArray(key: String, def: ReadableArray? = null): ReadableArray? {
    return if (this?.hasKey(key) == true) {
        this.getArray(key) ?: def
    } else def
}

@JvmOverloads
fun ReadableMap?.optMap(key: String, def: ReadableMap? = null): ReadableMap? {
    return if (this?.hasKey(key) == true) {
        this.getMap(key) ?: def
    } else def
}

@JvmOverloads
fun ReadableMap?.optBoolean(key: String, def: Boolean = false): Boolean {
    return if (this?.hasKey(key) == true) {
        this.getBoolean(key)
    } else def
}

@JvmOverloads
fun ReadableArray?.optInt(index: Int, def: Int = 0): Int {
    // A null array counts as size 0, so the default is returned; index 3 of a 3-element array also
    // gives the default.
    return if ((this?.size() ?: 0) > index) {
        this?.getDouble(index)?.toInt() ?: def
    } else def
}

@JvmOverloads
fun ReadableArray?.optString(index: Int, def: String = ""): String {
    return if ((this?.size() ?: 0) > index) {
        this?.getString(index) ?: def
    } else def
}

@JvmOverloads
fun ReadableArray?.optBoolean(index: Int, def: Boolean = false): Boolean {
    return if ((this?.size() ?: 0) > index) {
        this?.getBoolean(index) ?: def
    } else def
}
