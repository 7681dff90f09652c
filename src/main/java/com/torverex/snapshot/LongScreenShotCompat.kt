/*
 * Captures a long screenshot of an FCTScrollView or a RecyclerView by scrolling it one screen at a
 * time, drawing a half-scale snapshot of a separate capture view after each step, and stitching
 * the snapshots into one bitmap. getLongScreenShot() reads view IDs and geometry from options,
 * finds the scrolling view, and after 500 ms starts a cycle: a capture triggers a scroll, and the
 * scroll listener triggers the next capture, each capture running 1000 ms after it is requested.
 * When no further scroll is possible the segments are joined and passed to OnCaptureListener. The
 * listener is then detached, the original scroll position restored and all state reset. The fields
 * hold the state of one capture run at a time, and the delayed steps run on the main looper.
 */
package com.torverex.snapshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.react.view.scrollview.FCTScrollView
import com.torverex.base.widget.TableLayoutManager

/**
 * options must hold scrollViewID, captureViewID, height, x and y before getLongScreenShot() is
 * called.
 */
class LongScreenShotCompat(private val reactContext: ReactApplicationContext, private val onCaptureListener: OnCaptureListener) {
    /**
     * Counts the captured segments and is also the key of the next segment in bitmapSource, so
     * keys run 0 until shotTimes and a key equals its index.
     */
    private var shotTimes: Int = 0 //截图次数
    /**
     * Set to one screen in px minus 1 by getLongScreenShotParams. For a RecyclerView it grows by
     * each scrolled step times scaleY; for an FCTScrollView it stays one screen, and scrollY is
     * added when joining.
     */
    private var longScreenShotHeight: Float = 0f //长图的高度，用于指定合成bitmap的高度
    private var scrolledToBottom: Boolean = false //是否滚动到底部
    private var stopLongScreen: Boolean = false //是否停止截图
    private var oneScreenHeight: Int = 0  //一屏高度
    private var scrollXOffset: Int = 0
    /**
     * For a RecyclerView this is the sum of the negative dy seen while scrolling to the top, so
     * its negation is the offset the view started at.
     */
    private var scrollYOffset: Int = 0  //滚动前的y偏移量，用于恢复高度
    private var captureOffsetScaleX: Int = 0  //合成bitmap的x偏移量
    private var captureOffsetScaleY: Int = 0  //合成bitmap的y偏移量
    private var captureView: ViewGroup? = null  //截屏控件
    private var captureViewScaleHeight: Int = 0  //缩放后的高度
    private var captureViewScaleWidth: Int = 0   //缩放后的宽度
    private var oneScreenScaleHeight: Float = 0f  //缩放后的一屏高度
    var options: ReadableMap = Arguments.createMap()
    private var scrollSource: View? = null
    private val bitmapSource: SparseArray<Bitmap> = SparseArray()  //截屏数组
    private val paint: Paint = Paint()  //合成中用到的画笔
    private val longScreenShotHandler: Handler = Handler(Looper.getMainLooper()) //截屏中用到的Handler
    private val scrollViewOffsetListenerHandler = Handler(Looper.getMainLooper()) //用于计时的handler
    private var scale = 0.5f //截图大小系数
    private var onScrollListener: RecyclerView.OnScrollListener? = null //用于对RecyclerView添加滚动监听
    private var onScrollChangeListener: View.OnScrollChangeListener? = null //用于对FCTScrollView添加滚动监听

    init {
        // Both listeners are built only on API 23 and up, because View.OnScrollChangeListener
        // needs that level; below it they stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            onScrollListener = object : RecyclerView.OnScrollListener() {
                // Downward dy accumulates here, so several onScrolled calls for one scroll step
                // count as a single step.
                private var pendingDistance = 0f
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    //向上滚动时记录偏移量
                    if (dy < 0) {
                        // Upward movement comes from the scroll to the top in prepareAndShot, and
                        // restorePosition uses the sum to return to the start.
                        scrollYOffset += dy
                        getScrollScreenShotSource(recyclerView)
                    } else {
                        pendingDistance += dy
                        // Each scroll step is height - 1, so a full step has been applied once the
                        // accumulated dy reaches that value. The else branch handles the shorter
                        // last step at the bottom, and scrolledToBottom makes it count only once.
                        if (pendingDistance.toInt() == recyclerView.height - 1) {
                            // Multiplying by scaleY keeps the height in screen pixels.
                            longScreenShotHeight += pendingDistance * recyclerView.scaleY
                            pendingDistance = 0f
                            getScrollScreenShotSource(recyclerView)
                        } else if (!scrolledToBottom && !canScrollVerticallyDown(recyclerView)) {
                            longScreenShotHeight += pendingDistance * recyclerView.scaleY
                            pendingDistance = 0f
                            scrolledToBottom = true
                            getScrollScreenShotSource(recyclerView)
                        }
                    }
                }
            }
            // Captures when scrollY lands exactly on shotTimes screens. A final scroll clamped at
            // the end misses that multiple, so the else branch catches it, and only once.
            onScrollChangeListener = View.OnScrollChangeListener { v, _, scrollY, _, _ ->
                //滚动到每一屏的起始处时截图
                if (scrollY == shotTimes * oneScreenHeight) {
                    getScrollScreenShotSource(v)
                } else if (!scrolledToBottom) {
                    val scrollView = v as FCTScrollView
                    if (!canScrollVerticallyDown(scrollView)) {
                        scrolledToBottom = true
                        getScrollScreenShotSource(scrollView)
                    }
                }
            }
        }
    }

    //停止截图
    fun stopLongScreenShot() {
        // Nothing to stop once a capture has finished: scrollSource is cleared with the rest.
        if (scrollSource == null) return
        stopLongScreen = true
        // Reports a null bitmap, so an aborted capture looks to the listener the same as a failed
        // one.
        finishLongScreenShot(null)
    }

    /**
     * Pending captures and the two-second check are cancelled first, so no segment or join runs
     * after the result is delivered.
     */
    private fun finishLongScreenShot(bitmap: Bitmap?) {
        scrollViewOffsetListenerHandler.removeCallbacksAndMessages(null)
        longScreenShotHandler.removeCallbacksAndMessages(null)
        // The bitmap is recycled after this returns, so the listener must finish with it inside
        // onCapture.
        onCaptureListener.onCapture(bitmap, options, scale)
        // removeScrollListener and restorePosition read scrollSource and the offsets, so they must
        // run before clearVariables. The listener is removed first so that restoring the scroll
        // triggers no capture.
        removeScrollListener()
        restorePosition()
        clearVariables()
        bitmap?.recycle()
    }

    /**
     * 合成RecyclerView的长图
     */
    private fun jointLongScreenBySources(scrollView: RecyclerView) {
        val capture: Bitmap
        //绘制到长图中的起始高度
        var scrollDistance: Int
        // Height of one full step in the scaled bitmap, e.g. height 800, scaleX 1, scale 0.5 gives
        // rint(399.5) = 400.
        val shotHeight = Math.rint(((scrollView.height - 1) * scrollView.scaleX * scale).toDouble()).toFloat()
        val scaledHeight = longScreenShotHeight * scale
        // Visible height of the shorter final step. E.g. four shots with longScreenShotHeight 2697
        // (799 + 799 + 799 + 300) give scaledHeight 1348.5 and rint(1348 - 399.5 - 2 * 400) = 148.
        val lastHeight = Math.rint((scaledHeight.toInt() - oneScreenScaleHeight - (shotTimes - 2) * shotHeight).toDouble()).toFloat()
        var distance: Int
        if (captureViewScaleWidth > 0 && scaledHeight > 0) {
            capture = Bitmap.createBitmap(captureViewScaleWidth, scaledHeight.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(capture)
            scrollDistance = oneScreenScaleHeight.toInt()
            // Source row where a middle segment starts, skipping any part already covered by the
            // previous one. With 399.5 and 400 both branches give 0.
            distance = if ((oneScreenScaleHeight - shotHeight).toInt() < 0) 0 else Math.ceil((oneScreenScaleHeight + 1 * scale - shotHeight).toDouble()).toInt()
            canvas.drawColor(Color.WHITE)
            //合成
            for (i in 0 until bitmapSource.size()) {
                val bitmap: Bitmap = bitmapSource[i]
                val topFrom: Rect
                var topTo: Rect

                // Segment 1 starts right below the first screen at oneScreenScaleHeight; each
                // later one moves down by shotHeight, e.g. 399, 799, 1199.
                if (i > 1) {
                    scrollDistance += Math.ceil(shotHeight.toDouble()).toInt()
                }
                if (i == 0) {
                    topFrom = Rect(captureOffsetScaleX, 0, captureViewScaleWidth, oneScreenScaleHeight.toInt())
                    topTo = Rect(captureOffsetScaleX, 0, captureViewScaleWidth, oneScreenScaleHeight.toInt())
                } else if (i == bitmapSource.size() - 1) {
                    // The last segment takes only the bottom lastHeight rows, because its shorter
                    // scroll left the top rows overlapping the previous segment. In the example,
                    // rows 251 to 399 go to 1199 to 1347.
                    topFrom = Rect(captureOffsetScaleX, (oneScreenScaleHeight - lastHeight).toInt(), captureViewScaleWidth, oneScreenScaleHeight.toInt())
                    topTo = Rect(captureOffsetScaleX, scrollDistance, captureViewScaleWidth, (scrollDistance + lastHeight).toInt())
                } else {
                    topFrom = Rect(captureOffsetScaleX, distance, captureViewScaleWidth, oneScreenScaleHeight.toInt())
                    topTo = Rect(captureOffsetScaleX, scrollDistance, captureViewScaleWidth, (scrollDistance + shotHeight).toInt())
                }
                canvas.drawBitmap(bitmap, topFrom, topTo, paint)
            }
            finishLongScreenShot(capture)
        } else {
            finishLongScreenShot(null)
        }

    }

    /**
     * 截屏后合成图片
     */
    private fun jointLongScreenBySources(scrollView: FCTScrollView) {
        // The last scrollY is the full scrolled distance. E.g. 799 + 1800 at scale 0.5 gives
        // 1299.5.
        val totalHeight = (longScreenShotHeight + scrollView.scrollY) * scale
        // Rows of the final segment not covered by the earlier full screens. E.g. four shots give
        // 1299.5 - 3 * 399 = 102.
        val shotHeight = (totalHeight - (shotTimes - 1) * (oneScreenScaleHeight.toInt())).toInt()

        val capture: Bitmap
        var fromTo: Rect
        var toTo: Rect
        if (captureViewScaleWidth > 0 && totalHeight > 0) {
            capture = Bitmap.createBitmap(captureViewScaleWidth, totalHeight.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(capture)

            canvas.drawColor(Color.WHITE)
            //合成
            for (i in 0 until bitmapSource.size()) {
                val bitmap: Bitmap = bitmapSource[i]
                if (i == bitmapSource.size() - 1) {
                    // Takes the bottom shotHeight rows of the capture region, which starts
                    // captureOffsetScaleY rows down in the snapshot.
                    fromTo = Rect(captureOffsetScaleX, (captureOffsetScaleY + oneScreenScaleHeight - shotHeight).toInt(), captureViewScaleWidth, (captureOffsetScaleY + oneScreenScaleHeight).toInt())
                    toTo = Rect(captureOffsetScaleX, i * (oneScreenScaleHeight.toInt()), captureViewScaleWidth, i * (oneScreenScaleHeight.toInt()) + shotHeight)
                } else {
                    // Each earlier segment copies one full screen of the region to row i *
                    // oneScreenScaleHeight.
                    fromTo = Rect(captureOffsetScaleX, captureOffsetScaleY, captureViewScaleWidth, (captureOffsetScaleY + oneScreenScaleHeight).toInt())
                    toTo = Rect(captureOffsetScaleX, i * (oneScreenScaleHeight.toInt()), captureViewScaleWidth, (i * (oneScreenScaleHeight.toInt()) + oneScreenScaleHeight).toInt())
                }
                canvas.drawBitmap(bitmap, fromTo, toTo, paint)
            }
            finishLongScreenShot(capture)
        } else {
            finishLongScreenShot(null)
        }

    }

    /**
     * 截取单屏图片并存到bitmapSource
     */
    private fun getScrollScreenShotSource(sourceView: View) {

        // Each capture runs 1000 ms after it is requested; finishLongScreenShot drops any capture
        // still pending.
        longScreenShotHandler.postDelayed({ ->
            val segment: Bitmap = Bitmap.createBitmap(captureViewScaleWidth, captureViewScaleHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(segment)
            // Scaling the canvas draws the full-size captureView into a bitmap sized
            // captureViewScaleWidth by captureViewScaleHeight.
            canvas.scale(scale, scale)
            captureView!!.draw(canvas)
            bitmapSource.put(shotTimes, segment)
            shotTimes++
            if (!stopLongScreen) {
                if (sourceView is RecyclerView) {
                    if (canScrollVerticallyDown(sourceView)) {
                        // Scrolls one screen minus 1, the step the RecyclerView listener waits for
                        // before the next capture.
                        scrollRecyclerWithFrozenCol(sourceView, sourceView.height - 1)
                    } else {
                        //没有下滑垂直方向的距离了，就解除监听，開始合成长图
                        sourceView.removeOnScrollListener(onScrollListener)
                        jointLongScreenBySources(sourceView)
                    }
                } else if (sourceView is FCTScrollView) {
                    if (canScrollVerticallyDown(sourceView)) {
                        sourceView.scrollBy(0, oneScreenHeight)
                    } else {
                        // Removed before joining for the same reason as for the RecyclerView.
                        sourceView.setOnScrollChangeListener(null)
                        jointLongScreenBySources(sourceView)
                    }
                }
            }

        }, 1000)
    }

    /**
     * 判断是否能向下滑动
     */
    private fun canScrollVerticallyDown(recyclerView: RecyclerView): Boolean {
        val recyclerViewManager = recyclerView.layoutManager
        if (!recyclerView.canScrollVertically(1)) {
            // Reached only when the view itself cannot scroll down; its layout manager must then
            // be a TableLayoutManager, or the cast throws.
            return !(recyclerViewManager as TableLayoutManager).isScrolledToBottom()
        }
        return true
    }

    /**
     * 判断是否能向下滑动且当前位于一屏的起始处
     */
    private fun canScrollVerticallyDown(scrollView: FCTScrollView): Boolean {
        // Also false when the last scroll was clamped, e.g. 1800 % 799 = 202, which ends the
        // scroll-capture cycle.
        return scrollView.canScrollVertically(1) && scrollView.scrollY % oneScreenHeight == 0
    }

    /**
     * 判断是否能向上滑动
     */
    private fun canScrollVerticallyUp(recyclerView: RecyclerView): Boolean {
        val recyclerViewManager = recyclerView.layoutManager
        if (!recyclerView.canScrollVertically(-1)) {
            return !(recyclerViewManager as TableLayoutManager).isScrolledToTop()
        }
        return true
    }

    /**
     *  上下滑动RecyclerView内容
     */
    private fun scrollRecyclerWithFrozenCol(scrollView: RecyclerView, distance: Int) {
        scrollView.scrollBy(0, distance)
        (scrollView.parent as ViewGroup).getChildAt(1).scrollBy(0, distance)
    }

    /**
     *添加滚动监听并截取第一帧图片
     */
    private fun prepareAndShot(sourceView: View) {
        if (sourceView is RecyclerView) {
            sourceView.addOnScrollListener(onScrollListener)
            // 能向上滑动时先滚动到顶部
            if (canScrollVerticallyUp(sourceView)) {
                // Half of Integer.MIN_VALUE is far beyond any content height, so the scroll stops
                // at the top, and the resulting onScrolled calls start the captures.
                scrollRecyclerWithFrozenCol(sourceView, Integer.MIN_VALUE / 2)
            } else {
                getScrollScreenShotSource(sourceView)
            }
        } else if (sourceView is FCTScrollView) {
            //记录滚动前的偏移量，用于截图后恢复
            scrollYOffset = sourceView.scrollY
            sourceView.scrollTo(0, 0)
            sourceView.setOnScrollChangeListener(onScrollChangeListener)
            getScrollScreenShotSource(sourceView)
            //延迟检查FCTScrollView是否未滚动，未滚动则直接合成
            scrollViewOffsetListenerHandler.postDelayed({
                if (scrollSource != null) {
                    val scrollViewOffset = scrollSource!!.scrollY
                    if (scrollViewOffset == 0 && !scrolledToBottom) {
                        jointLongScreenBySources(sourceView)
                    }
                }
            }, 2000)
        }
    }

    /**
     *延迟后开始截取一个部件所有界面的截图
     */
    fun getLongScreenShot(sourceView: View) {
        // The 500 ms delay comes before scrolling or capturing starts, and the listeners are
        // attached only inside prepareAndShot.
        longScreenShotHandler.postDelayed({
            prepareAndShot(sourceView)
        }, 500)
    }

    /**
     *移除滚动监听
     */
    private fun removeScrollListener() {
        if (scrollSource is RecyclerView) {
            (scrollSource as RecyclerView).removeOnScrollListener(onScrollListener)
        } else if (scrollSource is FCTScrollView) {
            (scrollSource as FCTScrollView).setOnScrollChangeListener(null)
        }
    }

    /**
     *截图后还原至原高度
     */
    private fun restorePosition() {
        if (scrollSource is RecyclerView) {
            val recyclerView = scrollSource as RecyclerView
            // Downward distance scrolled during capture. E.g. a start offset of 500 gives
            // scrollYOffset -500, and longScreenShotHeight 2697 minus 799 gives 1898, so restore
            // is -1898 + 500 = -1398, back to offset 500 with scaleY 1.
            val dragYOffset = (longScreenShotHeight.toInt() - oneScreenHeight) / recyclerView.scaleY
            val restore = -dragYOffset.toInt() - scrollYOffset
            scrollRecyclerWithFrozenCol(recyclerView, restore)
        } else if (scrollSource is FCTScrollView) {
            (scrollSource as FCTScrollView).scrollTo(0, scrollYOffset)
        }

    }

    /**
     *JS调用截图工具
     */
    fun getLongScreenShot() {
        // Must come before getLongScreenShotParams, because clearing zeroes longScreenShotHeight,
        // which the params then set.
        clearVariables()
        // Throws if no view with that ID is found in the current activity.
        val scrollViewRoot = getViewByID(options.getInt("scrollViewID")) as ViewGroup?
        val fctScrollView = findFCTScrollView(scrollViewRoot!!)
        getLongScreenShotParams()
        if (fctScrollView is FCTScrollView) {
            scrollSource = fctScrollView
            getLongScreenShot(fctScrollView)
        } else {
            val recyclerView = findScrollRecyclerView(scrollViewRoot)
            if (recyclerView is RecyclerView) {
                scrollSource = recyclerView
                getLongScreenShot(recyclerView)
            }
        }
    }

    /**
     *获取截屏参数
     */
    private fun getLongScreenShotParams() {
        captureView = getViewByID(options.getInt("captureViewID")) as ViewGroup?
        val captureViewScaledHeight = PixelUtil.toPixelFromDIP(options.getDouble("height"))
        // height is given in dp. E.g. 400 dp at density 2 gives 800 px, so oneScreenHeight is 799
        // and oneScreenScaleHeight is 399.5.
        oneScreenHeight = captureViewScaledHeight.toInt() - 1
        longScreenShotHeight = captureViewScaledHeight - 1
        oneScreenScaleHeight = longScreenShotHeight * scale

        captureViewScaleHeight = (captureView!!.height * scale).toInt()
        captureViewScaleWidth = (captureView!!.width * scale).toInt()
        // Offsets are converted from dp, scaled and rounded up, e.g. 10 dp at density 2 gives
        // ceil(10.0) = 10.
        captureOffsetScaleX = Math.ceil((PixelUtil.toPixelFromDIP(options.getDouble("x")) * scale).toDouble()).toInt()
        captureOffsetScaleY = Math.ceil((PixelUtil.toPixelFromDIP(options.getDouble("y")) * scale).toDouble()).toInt()
    }

    /**
     *寻找FCTScrollView
     */

    private fun findFCTScrollView(viewGroup: ViewGroup): View {
        // Follows only the first child at each level; if no FCTScrollView is found it returns the
        // last view group reached, and the caller checks the type.
        if (viewGroup is FCTScrollView) {
            return viewGroup
        } else if (viewGroup.getChildAt(0) is ViewGroup) {
            return findFCTScrollView(viewGroup.getChildAt(0) as ViewGroup)
        }
        return viewGroup
    }

    /**
     *寻找RecyclerView
     */

    private fun findScrollRecyclerView(viewGroup: ViewGroup): View {
        // At each level of the first-child chain only the child at index 3 is checked for a
        // RecyclerView.
        if (viewGroup.getChildAt(3) is RecyclerView) {
            return viewGroup.getChildAt(3)
        } else if (viewGroup.getChildAt(0) is ViewGroup) {
            return findScrollRecyclerView(viewGroup.getChildAt(0) as ViewGroup)
        }
        return viewGroup
    }

    /**
     *重置截图状态并回收截屏
     */
    private fun clearVariables() {
        shotTimes = 0
        scrollXOffset = 0
        scrollYOffset = 0
        longScreenShotHeight = 0f
        scrolledToBottom = false
        stopLongScreen = false
        scrollSource = null
        // Recycles every segment from the last run, which also releases segments of an aborted
        // capture.
        recyclerBitmapSource(bitmapSource)
    }

    /**
     *回收并清空截屏数组
     */
    private fun recyclerBitmapSource(bitmapSource: SparseArray<Bitmap>) {
        for (i in 0 until bitmapSource.size()) {
            // get(i) works as an index because keys are stored consecutively from 0.
            bitmapSource.get(i).recycle()
        }
        bitmapSource.clear()
    }

    private fun getViewByID(id: Int): View? {
        // Returns null when there is no current activity, so callers must handle a missing view.
        return if (reactContext.currentActivity != null) reactContext.currentActivity?.findViewById(id) else null
    }

    /**
     * Called once per run, with the joined bitmap or null, the options used and the scale of the
     * image.
     */
    fun interface OnCaptureListener {
        fun onCapture(capture: Bitmap?, options: ReadableMap, scale: Float)
    }
}
