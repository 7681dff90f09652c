/*
 * Sets FLAG_SECURE on the activity window so the system blocks screenshots of its content.
 */
package com.torverex.snapshot

import android.app.Activity
import android.view.WindowManager

internal class AddSecureFlagRunnable(private val activity: Activity) : Runnable {

    override fun run() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
