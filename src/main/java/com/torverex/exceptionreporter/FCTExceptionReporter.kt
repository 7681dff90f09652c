/*
 * A React Native module lets JS register a callback that gets the stack trace text of the first
 * exception, whether it is thrown from a native module call or is uncaught on a Java thread. It
 * also lets JS finish the current activity and clear the React host. Both exception paths share
 * one flag, so JS hears about a single exception. After that, native-call exceptions are rethrown
 * wrapped, and thread exceptions go to the default handler that was installed before registration.
 */
package com.torverex.exceptionreporter

import android.app.Activity
import android.util.Log
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModuleCallExceptionHandler
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import java.util.concurrent.atomic.AtomicBoolean

class FCTExceptionReporter(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "FCTExceptionReporter"
    }

    @ReactMethod
    fun setHandlerForNativeException(handler: Callback) {
        // The JS callback may be invoked once: later exceptions go where they went before.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Shared by both handlers and created per registration; getAndSet(true) is false only for
        // the first exception that reaches either one.
        val reported = AtomicBoolean()

        // Forward exceptions from native module calls to the JS handler
        this.reactApplicationContext.setNativeModuleCallExceptionHandler(object : NativeModuleCallExceptionHandler {
            override fun handleException(e: Exception) {
                // Every exception after the first is rethrown in a RuntimeException instead of
                // being sent to JS.
                if (reported.getAndSet(true)) throw RuntimeException(e)
                handler.invoke(Log.getStackTraceString(e))
            }
        })

        // Catch exceptions from Java threads
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (reported.getAndSet(true)) previous?.uncaughtException(t, e) else handler.invoke(Log.getStackTraceString(e))
        }
    }

    @ReactMethod
    fun closeApp() {
        // Posted to the UI thread because Activity.finish() and the host teardown touch UI state.
        UiThreadUtil.runOnUiThread(object : Runnable {
            override fun run() {
                val activity: Activity? = getCurrentActivity()
                activity?.finish()

                try {
                    // The current activity is read again here, so if it is null by now, the host
                    // clear is skipped.
                    val applicationContext = getCurrentActivity()?.applicationContext
                    if (applicationContext is ReactApplication) {
                        // Runs only when the Application implements ReactApplication; it discards
                        // the host's React instance so it is not reused.
                        applicationContext.reactNativeHost.clear()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
