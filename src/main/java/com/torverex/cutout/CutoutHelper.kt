package com.torverex.cutout

import android.app.Activity
import android.graphics.Rect

/**
 * Cutout answers per ROM (see RomChecker for the letters). A ROM known only by a letter exposes
 * nothing that can be read here: its paths answer no cutout and an empty safe area. Safe areas are
 * insets: rect.top is the height kept clear at the top, and so on.
 */
object CutoutHelper {

    fun hasCutoutRomA(activity: Activity): Boolean = false

    fun hasCutoutRomB(activity: Activity): Boolean = false

    fun hasCutoutRomC(activity: Activity): Boolean = false

    fun hasCutoutRomD(activity: Activity): Boolean = false

    fun getSafeAreaApi28(activity: Activity, outRect: Rect) {
        val cutout = activity.window.decorView.rootWindowInsets?.displayCutout ?: return
        outRect.set(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
    }

    fun getSafeAreaRomB(activity: Activity, outRect: Rect) {
        outRect.setEmpty()
    }

    fun getSafeAreaRomD(activity: Activity, outRect: Rect) {
        outRect.setEmpty()
    }

    fun getSafeAreaWithHeight(activity: Activity, height: Int, outRect: Rect) {
        outRect.set(0, height, 0, 0)
    }
}
