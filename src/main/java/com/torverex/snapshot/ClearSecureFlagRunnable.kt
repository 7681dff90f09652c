/*
 * Removes FLAG_SECURE from the activity window, allowing screenshots of its content again.
 */
package com.torverex.snapshot

import android.app.Activity
import android.view.WindowManager

internal class ClearSecureFlagRunnable(private val activity: Activity) : Runnable {

    override fun run() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
