/*
 * Padding from the table JSON, one whole-number value per side.
 */
package com.torverex.bi.table.bean

class Padding {
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
}
