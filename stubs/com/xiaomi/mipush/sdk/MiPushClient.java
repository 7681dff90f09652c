// Stand-in for the Xiaomi push SDK's client (the SDK is not served here). This stand-in shows no
// notifications of its own, so there is nothing to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void clearNotification(Context context) {
    }
}
