// Stand-in for React Native's UiThreadUtil (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    private static Handler mainHandler;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new IllegalStateException("Expected to run on the UI thread");
        }
    }

    /** Posts to the main looper, also when called on the UI thread. */
    public static void runOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delayInMs) {
        mainHandler().postDelayed(runnable, delayInMs);
    }
}
