package com.torverex.base.util

/**
 * Reads an icon string such as "icon://name?color=..." (scheme and query optional): its name.
 */
object IconParser {
    class Icon(val name: String)

    fun parse(icon: String?): Icon? {
        if (icon.isNullOrBlank()) return null
        return Icon(icon.substringAfter("://").substringBefore('?'))
    }
}
