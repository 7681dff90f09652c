/*
 * Shows an image cell: the cell text is parsed as a URI and loaded with Fresco into the drawee at
 * the container's first child, sized to the cell. onBind runs ContentHolder's binding, then clears
 * the old controller and success flag, pads the image and starts the request; the shared
 * controller listener records whether the load succeeded. A tap inside the drawn image sends code
 * 2 after a successful load or 3 otherwise; taps elsewhere, or while the image is invisible, get
 * ContentHolder's code 0.
 */
package com.torverex.bi.table.holder

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.torverex.base.Logger
import com.torverex.base.util.StringUtils
import com.torverex.base.util.toPx
import com.torverex.bi.table.bean.Cell

class ImageHolder(private val root: ViewGroup) : ContentHolder(root) {

    private val imageView: SimpleDraweeView = container.getChildAt(0) as SimpleDraweeView
    /**
     * Width of the left icon, added to textMarginLeft before toPx when the image is padded.
     */
    private val leftIconWidth: Int = 18
    private val failedIconResourceString: String = "public_base_assets_icons_bi_others_image_load_fail"

    private var isLoadImageSuccess = false

    private var cellWidth = 0
    private var cellHeight = 0

    init {
        val resources = root.context.resources
        val hierarchy = imageView.hierarchy
        // getIdentifier returns 0 when the drawable is missing; setFailureImage then throws
        // NotFoundException, which is caught and logged so construction goes on.
        val failedIconResourceId = resources.getIdentifier(failedIconResourceString, "drawable", root.context.packageName)
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        try {
            hierarchy.setFailureImage(failedIconResourceId, ScalingUtils.ScaleType.FIT_CENTER)
        } catch (exce: Resources.NotFoundException) {
            //icon not found
            Logger.error("icon not found")
        }
    }

    override val contentView: View?
        get() = imageView

    override fun onContentViewClicked(eventX: Float, eventY: Float, screenX: Float, screenY: Float) {
        if(imageView.visibility == View.INVISIBLE) {
            super.onContentViewClicked(eventX, eventY, screenX, screenY)
            return
        }

        // Bounds of the drawn image, not the whole view, mapped into root coordinates to match the
        // event.
        getImageContentBounds(imageView, tempRect)
        root.offsetDescendantRectToMyCoords(imageView, tempRect)
        if (tempRect.contains(eventX.toInt(), eventY.toInt())) {
            if(isLoadImageSuccess) {
                sendACTouchEvent(2, screenX, screenY)
            } else {
                sendACTouchEvent(3, screenX, screenY)
            }
        } else {
            super.onContentViewClicked(eventX, eventY, screenX, screenY)
        }
    }

    override fun onBind(position: Int, cell: Cell) {
        super.onBind(position, cell)

        // Dropping the old controller keeps a recycled view from showing the previous image; with
        // empty text the drawee stays blank.
        imageView.controller = null
        isLoadImageSuccess = false
        cellWidth = cell.width.toInt()
        cellHeight = cell.height.toInt()

        val style = cell.style

        //扣除单元格内边距及左侧图标占用的宽度
        if (style != null) {
            val stylePadding = style.padding
            if (stylePadding != null) {
                var leftIconMargin = 0
                if (hasLeftIcon) {
                    // Space taken by the left icon and its gap, removed from the left padding.
                    leftIconMargin = (style.textMarginLeft + leftIconWidth).toPx().toInt()
                }

                // E.g. padding.left 40, paddingLeft 8 and an icon margin of 26 leave 6.
                val paddingLeft = stylePadding.left - style.paddingLeft - leftIconMargin
                val paddingTop = stylePadding.top
                val paddingRight = stylePadding.right - style.paddingRight
                val paddingBottom = stylePadding.bottom

                imageView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
            }
        }

        if (StringUtils.isNotEmpty(cell.text)) {
            // ResizeOptions take the cell size truncated to Int, so Fresco decodes at about the
            // cell size.
            val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(cell.text))
                    .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(cellWidth, cellHeight)).build()

            val controller = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(controllerListener)
                    .build()

            imageView.controller = controller
        }
    }

    /**
     * With no controller or a non-generic hierarchy imageRect stays empty, so bounds is an empty
     * rect offset by the padding, which contains no point and sends the tap to super.
     */
    private fun getImageContentBounds(imageView: SimpleDraweeView, bounds: Rect) {
        val imageRect = RectF()
        val controller = imageView.controller
        val hierarchy = controller?.hierarchy
        if (hierarchy is com.facebook.drawee.generic.GenericDraweeHierarchy) {
            hierarchy.getActualImageBounds(imageRect)
        }

        val paddingLeft = imageView.paddingLeft
        val paddingTop = imageView.paddingTop
        bounds.left = imageRect.left.toInt() + paddingLeft
        bounds.top = imageRect.top.toInt() + paddingTop
        bounds.right = imageRect.right.toInt() + paddingLeft
        bounds.bottom = imageRect.bottom.toInt() + paddingTop
    }

    /**
     * One listener for every request of this holder; it only records whether the final image was
     * set or the load failed.
     */
    private val controllerListener = object : BaseControllerListener<ImageInfo>() {
        override fun onFailure(id: String, error: Throwable) {
            isLoadImageSuccess = false
        }

        override fun onFinalImageSet(id: String, imageInfo: ImageInfo, anim: Animatable?) {
            isLoadImageSuccess = true
        }
    }
}
