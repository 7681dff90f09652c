/*
 * Detects whether the current activity's screen has a display cutout and fills a caller's
 * rectangle with the safe area. reactContext must be assigned before hasCutout or statusBarHeight
 * is first read, because both are lazy and computed once from it. On API 28 and above the platform
 * DisplayCutout is used; below that, CutoutHelper routines are chosen through RomChecker.
 * getSafeArea follows the same route, with the status bar height serving as the inset for two ROM
 * kinds.
 */
package com.torverex.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.ReactContext
import com.torverex.base.util.RomChecker

object CutoutUtil {
    lateinit var reactContext: ReactContext

    /**
     * 要在 reactContext之后调用
     */
    val hasCutout: Boolean by lazy {
        // The !! throws if no activity is attached when this is first read; once computed, the
        // result is cached and never rechecked.
        val activity = reactContext.currentActivity!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = activity.window
            val decorView = window.decorView
            val rootWindowInsets = decorView.rootWindowInsets
            val displayCutout = rootWindowInsets.displayCutout
            // A cutout object that has no bounding rectangles is treated as no cutout.
            displayCutout != null && displayCutout.boundingRects.isNotEmpty()
        } else {
            // The first matching ROM check wins, so the order decides which helper runs if several
            // checks match.
            when {
                RomChecker.instance.isRomD() -> CutoutHelper.hasCutoutRomD(activity)
                RomChecker.instance.isRomB() -> CutoutHelper.hasCutoutRomB(activity)
                RomChecker.instance.isRomC() -> CutoutHelper.hasCutoutRomC(activity)
                RomChecker.instance.isRomA() -> CutoutHelper.hasCutoutRomA(activity)
                else -> false
            }
        }
    }
    private val statusBarHeight: Int by lazy {
        val resources = reactContext.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is not found, so the height falls back to 0
        // px.
        if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 设置系统ui  全局支持刘海屏刘海区域内容显示
     * 保证contentView的顶部能够触达到刘海
     */
    fun setGlobalSupportCutout(context: Activity) {
        val window = context.window
        val decorView = window.decorView
        // Assigning replaces any visibility flags set earlier instead of adding to them.
        decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
        //default:LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        //LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES 只有刘海区域保证绘制
        //LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER：不允许延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }


    fun getSafeArea(outRect: Rect) {
        // Without an activity the method returns before outRect is cleared, so the rectangle keeps
        // the caller's earlier values.
        val activity = reactContext.currentActivity ?: return
        outRect.setEmpty()
        // With no cutout the rectangle stays empty, meaning no inset.
        if (!hasCutout) {
            return
        }
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                CutoutHelper.getSafeAreaApi28(activity, outRect)
            }
            RomChecker.instance.isRomD() -> {
                CutoutHelper.getSafeAreaRomD(activity, outRect)
            }
            RomChecker.instance.isRomB() -> {
                CutoutHelper.getSafeAreaRomB(activity, outRect)
            }
            // These two ROM kinds get no helper of their own and are given the status bar height
            // instead.
            RomChecker.instance.isRomC() || RomChecker.instance.isRomA() -> {
                CutoutHelper.getSafeAreaWithHeight(activity, statusBarHeight, outRect)
            }
            else -> {

            }
        }
    }

}
