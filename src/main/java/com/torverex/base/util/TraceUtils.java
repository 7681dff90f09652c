package com.torverex.base.util;

import com.torverex.base.Logger;

/**
 * Marks steps of the app's start in the log.
 */
public class TraceUtils {

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
