// Stand-in for the Tencent XG push SDK's logger (the SDK is not served here): writes to
// android.util.Log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class TLogger {
    public static void ee(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
