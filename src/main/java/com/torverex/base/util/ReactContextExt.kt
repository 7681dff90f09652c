/*
 * Runs a block on the React native modules queue thread, wrapped in a GuardedRunnable built with
 * this context.
 */
package com.torverex.base.util

import com.facebook.react.bridge.GuardedRunnable
import com.facebook.react.bridge.ReactContext

inline fun ReactContext.runOnNativeModulesQueueThreadWithGuard(crossinline runnable: () -> Unit) {
    runOnNativeModulesQueueThread(object : GuardedRunnable(this) {
        override fun runGuarded() {
            runnable.invoke()
        }
    })
}
