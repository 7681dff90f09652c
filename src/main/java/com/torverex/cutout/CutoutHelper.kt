package com.torverex.cutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import com.torverex.base.util.RomUtils

/**
 * Cutout answers per ROM (see RomChecker for the letters). Each vendor path reads what the vendor
 * exposes and answers no cutout where that is absent. Safe areas are insets: rect.top is the
 * height kept clear at the top, and so on.
 */
object CutoutHelper {

    private const val ROM_A_NOTCH_FEATURE = 0x20

    fun hasCutoutRomA(activity: Activity): Boolean = try {
        val featureClass = activity.classLoader.loadClass("android.util.FtFeature")
        featureClass.getMethod("isFeatureSupport", Int::class.javaPrimitiveType).invoke(featureClass, ROM_A_NOTCH_FEATURE) as Boolean
    } catch (e: Exception) {
        false
    }

    fun hasCutoutRomB(activity: Activity): Boolean = try {
        val notchClass = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        notchClass.getMethod("hasNotchInScreen").invoke(notchClass) as Boolean
    } catch (e: Exception) {
        false
    }

    fun hasCutoutRomC(activity: Activity): Boolean =
        activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")

    fun hasCutoutRomD(activity: Activity): Boolean = RomUtils.getSystemProperty("ro.miui.notch") == "1"

    fun getSafeAreaApi28(activity: Activity, outRect: Rect) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val cutout = activity.window.decorView.rootWindowInsets?.displayCutout ?: return
        outRect.set(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
    }

    fun getSafeAreaRomB(activity: Activity, outRect: Rect) {
        try {
            val notchClass = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val size = notchClass.getMethod("getNotchSize").invoke(notchClass) as IntArray
            outRect.set(0, size[1], 0, 0)
        } catch (e: Exception) {
            outRect.setEmpty()
        }
    }

    fun getSafeAreaRomD(activity: Activity, outRect: Rect) {
        val resources = activity.resources
        val id = resources.getIdentifier("notch_height", "dimen", "android")
        outRect.set(0, if (id > 0) resources.getDimensionPixelSize(id) else 0, 0, 0)
    }

    fun getSafeAreaWithHeight(activity: Activity, height: Int, outRect: Rect) {
        outRect.set(0, height, 0, 0)
    }
}
