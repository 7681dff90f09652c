/*
 * A border from the table JSON: width, line style and colour.
 */
package com.torverex.bi.table.bean

class Border(val width: Float, val style: String?, val color: Int)
