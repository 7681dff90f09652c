/*
 * Binds a table cell's style to a row of left icon image, content container and right icon text,
 * and turns taps into touch codes. onBind sets alignment, padding, a border tag, a layered
 * background with an optional data bar, the icons and the content view's left margin. Subclasses
 * supply contentView and bind their content after super.onBind, so they can read hasLeftIcon. A
 * tap on the left icon sends code 1; any other tap goes to onContentViewClicked, which sends code
 * 0 unless overridden.
 */
package com.torverex.bi.table.holder

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.util.IconParser
import com.torverex.base.util.toPx
import com.torverex.bi.table.R
import com.torverex.bi.table.bean.Cell
import com.torverex.bi.table.bean.Style
import com.torverex.bi.table.render.loadIcon
import com.torverex.bi.table.render.toColor
import com.torverex.bi.table.render.toGravity

/**
 * 内容Holder
 */
open class ContentHolder(private val root: ViewGroup) : CellHolder(root) {

    val container: LinearLayout

    private val leftIconView: ImageView
    private val rightIconView: TextView

    /**
     * Scratch rect reused by every hit test here and in subclasses.
     */
    val tempRect = Rect()

    /**
     * Updated on each bind that has a style: true when a non-blank left icon is set.
     */
    override var hasLeftIcon = false

    init {
        // Child order is fixed: 0 left icon, 1 container, 2 right icon; a layout with other types
        // at these indexes fails the casts.
        leftIconView = root.getChildAt(0) as ImageView
        rightIconView = root.getChildAt(2) as TextView
        container = root.getChildAt(1) as LinearLayout
    }

    /**
     * Null by default, so the margin assignment in onBind is skipped.
     */
    open val contentView: View?
        get() = null

    override fun onCellClicked(eventX: Float, eventY: Float, screenX: Float, screenY: Float) {
        val screenXDp = PixelUtil.toDIPFromPixel(screenX)
        val screenYDp = PixelUtil.toDIPFromPixel(screenY)
        if(leftIconView.visibility == View.VISIBLE) {
            // The drawing rect is in the icon's own coordinates; mapping it into root coordinates
            // lets it be compared with eventX/eventY, which are in the root's frame.
            leftIconView.getDrawingRect(tempRect)
            root.offsetDescendantRectToMyCoords(leftIconView, tempRect)
            if (tempRect.contains(eventX.toInt(), eventY.toInt())) {//左侧ICON
                sendACTouchEvent(1, screenXDp, screenYDp)
                return
            }
        }
        // Screen coordinates passed on are already in dp.
        onContentViewClicked(eventX, eventY, screenXDp, screenYDp)
    }

    /**
     * 表格内容点击事件
     *
     * @param eventX 事件x
     * @param eventY 事件y
     * @param screenX 转px事件x
     * @param screenY 转px事件y
     */
    open fun onContentViewClicked(eventX: Float, eventY: Float, screenX: Float, screenY: Float) {
        sendACTouchEvent(0, screenX, screenY)
    }

    override fun onBind(position: Int, cell: Cell) {
        super.onBind(position, cell)

        // Without a style nothing below runs, so a recycled holder keeps the icons, background and
        // padding of its previous bind.
        val style = cell.style ?: return

        container.gravity = style.textAlign.toGravity()
        itemView.setPadding(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom)
        itemView.setTag(R.id.fr_bi_table_tag_border, style.border)

        val cellBackgroundDrawable = getCellBackgroundDrawable(style, cell.width)
        itemView.background = cellBackgroundDrawable

        val leftIcon = style.leftIcon
        val rightIcon = style.rightIcon

        val contentViewLayoutParams = LinearLayout.LayoutParams(contentView?.layoutParams)
        if (!leftIcon.isNullOrBlank()) {
            val iconUri = IconParser.parse(leftIcon)
            val name = iconUri?.name
            if (!name.isNullOrBlank()) {
                // Looks the icon name up as a drawable resource; an id of 0 or less means none was
                // found and the image is cleared.
                val id = com.facebook.react.views.imagehelper.ResourceDrawableIdHelper.getInstance().getResourceDrawableId(itemView.context, iconUri!!.name)
                if (id > 0) {
                    leftIconView.setImageResource(id)
                } else {
                    leftIconView.setImageBitmap(null)
                }
            } else {
                leftIconView.setImageBitmap(null)
            }
            contentViewLayoutParams.setMargins(style.textMarginLeft.toPx().toInt(), 0, 0, 0)//文字左边距
            hasLeftIcon = true
        } else {
            hasLeftIcon = false
            contentViewLayoutParams.setMargins(0, 0, 0, 0)
        }

        contentView?.layoutParams = contentViewLayoutParams

        rightIconView.loadIcon(rightIcon)
        val rightIconColor = style.rightIconColor
        // Text color is set only when one is given; otherwise the previous color stays.
        if (!rightIconColor.isNullOrBlank()) {
            rightIconView.setTextColor(rightIconColor.toColor())
        }

        // Visibility follows the raw style strings, so a non-blank left icon whose name did not
        // resolve still shows, empty.
        leftIconView.visibility = if (leftIcon.isNullOrBlank()) View.GONE else View.VISIBLE
        rightIconView.visibility = if (rightIcon.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Layer 0 is the solid background, white when none parses; layer 1, added only when start and
     * end percents differ, is a rectangle covering that share of the width inside the inset. E.g.
     * cellWidth 200, inset 4 px: width 192, startPercent 0.25 gives 48, endPercent 0.75 gives
     * rint(0.25*192)=48, so the bar is inset 52, 4, 52, 4.
     */
    private fun getCellBackgroundDrawable(style: Style, cellWidth: Float): LayerDrawable {
        val layers = ArrayList<Drawable>()
        val dataBar = style.dataBar
        val background = style.background.toColor(Color.WHITE)
        /*添加纯色背景图层*/
        layers.add(ColorDrawable(background))

        val drawable: LayerDrawable
        if (dataBar != null && dataBar.startPercent != dataBar.endPercent) {
            val gradientDrawable = GradientDrawable()
            val color = dataBar.color.toColor(Color.WHITE)
            val inset = PixelUtil.toPixelFromDIP(dataBar.inset).toInt()
            val startPercent = dataBar.startPercent
            val width = cellWidth - 2 * inset
            val startInset = Math.rint((startPercent * width).toDouble()).toFloat()
            val endInset = Math.rint(((1 - dataBar.endPercent) * width).toDouble()).toFloat()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.setColor(color)
            /*添加矩形图层*/
            layers.add(gradientDrawable)
            drawable = LayerDrawable(layers.toTypedArray())
            /*设置矩形边距*/
            drawable.setLayerInset(1, inset + startInset.toInt(), inset, inset + endInset.toInt(), inset)
        } else {
            drawable = LayerDrawable(layers.toTypedArray())
        }
        return drawable
    }
}
