/*
 * Fills a style's unset fields from a fallback style and converts its dp measurements to pixels. A
 * string counts as unset when null or blank, a number when zero or negative; text size falls back
 * to 13 when both are unset. The border is rebuilt from the merged width, style and color.
 */
package com.torverex.bi.table.render

import com.facebook.react.uimanager.PixelUtil
import com.torverex.bi.table.bean.Border
import com.torverex.bi.table.bean.Padding
import com.torverex.bi.table.bean.Style

operator fun Style.plusAssign(style: Style) {
    textColor = textColor.orDefault(style.textColor)
    background = background.orDefault(style.background)
    textAlign = textAlign.orDefault(style.textAlign)
    textSize = textSize.orDefault(style.textSize).orDefault(13F)
    paddingLeft = paddingLeft.orDefault(style.paddingLeft).dp2px()
    paddingTop = paddingTop.orDefault(style.paddingTop).dp2px()
    paddingRight = paddingRight.orDefault(style.paddingRight).dp2px()
    paddingBottom = paddingBottom.orDefault(style.paddingBottom).dp2px()
    leftIcon = leftIcon.orDefault(style.leftIcon)
    leftIconColor = leftIconColor.orDefault(style.leftIconColor)
    rightIcon = rightIcon.orDefault(style.rightIcon)
    rightIconColor = rightIconColor.orDefault(style.rightIconColor)
    borderWidth = borderWidth.orDefault(style.borderWidth)
    borderStyle = borderStyle.orDefault(style.borderStyle)
    borderColor = borderColor.orDefault(style.borderColor)
    // The nested padding object is only converted, not merged, and stays null when absent.
    padding = padding?.run {
        left = left.dp2px()
        top = top.dp2px()
        right = right.dp2px()
        bottom = bottom.dp2px()
        this@run
    }
    // Only the Border copy gets its width in pixels; borderWidth itself keeps the merged dp value.
    border = Border(borderWidth.dp2px(), borderStyle, borderColor.toColor())
}

private fun Int.dp2px() = PixelUtil.toPixelFromDIP(this.toFloat()).toInt()

private fun Float.dp2px() = PixelUtil.toPixelFromDIP(this)

fun String?.orDefault(def: String?) = if (this.isNullOrBlank()) def else this

fun Float.orDefault(def: Float) = if (this > 0) this else def

fun Int.orDefault(def: Int) = if (this > 0) this else def
