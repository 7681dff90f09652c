package com.torverex.bi.table.bean

/**
 * A cell style from the table JSON, read by Gson: colours are web colour strings, sizes dp.
 */
class Style {
    var textColor: String? = null
    var background: String? = null
    var textAlign: String? = null
    var textSize = 0f
    var bold = false
    var italic = false
    var underline = false
    var paddingLeft = 0
    var paddingTop = 0
    var paddingRight = 0
    var paddingBottom = 0
    var padding: Padding? = null
    var leftIcon: String? = null
    var leftIconColor: String? = null
    var rightIcon: String? = null
    var rightIconColor: String? = null
    var borderWidth = 0f
    var borderStyle: String? = null
    var borderColor: String? = null
    var border: Border? = null
    var textMarginLeft = 0
    var dataBar: DataBar? = null
}
