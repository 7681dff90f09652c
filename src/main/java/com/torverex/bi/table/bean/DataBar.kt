package com.torverex.bi.table.bean

/**
 * A bar drawn over the cell background from startPercent to endPercent (0..1) of its width,
 * inset (dp) from the cell edges.
 */
class DataBar {
    var color: String? = null
    var inset = 0f
    var startPercent = 0f
    var endPercent = 0f
}
