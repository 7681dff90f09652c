package com.torverex.bi.table.bean

/**
 * One cell of the table JSON, read by Gson. A cell with colSpan 0 is covered by a merged cell,
 * whose cell InitTableOptionsTask sets as target. layer -1 means the row is no tree node.
 */
class Cell(val row: Int = 0, val col: Int = 0, val rowSpan: Int = 1, val colSpan: Int = 1,
           val type: Int = 0, val text: String = "", val layer: Int = -1) {
    var style: Style? = null
    var target: Cell? = null
    var width = 0f
    var height = 0f
}
