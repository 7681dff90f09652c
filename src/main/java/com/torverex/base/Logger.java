/*
 * Thin static pass-throughs to android.util.Log at error, warn, info and debug levels. Each method
 * is a single Log call with no filtering or formatting, and the overloads that take a Throwable
 * hand it to Log so its stack trace is written with the message.
 */
package com.torverex.base;

import android.util.Log;

/**
 * The app's log, written to android.util.Log. Calls without a tag use {@link #TAG}.
 */
public class Logger {

    private static final String TAG = "Torverex";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * e and d always take a tag; unlike error and info, they have no overload that falls back to
     * TAG.
     */
    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
