// Stand-in for the Tencent XG push SDK's settings (the SDK is not served here; see XGPushManager).
// The settings only are kept, so a test can read what the app configured.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Each setter stores its argument in a public static field and ignores the Context, so the values
 * last only for the process and reach no push service.
 */
public class XGPushConfig {
    public static boolean otherPush;
    public static boolean debug;
    public static String miPushAppId;
    public static String miPushAppKey;
    public static String mzPushAppId;
    public static String mzPushAppKey;
    public static boolean oppoNotification;
    public static String oppoPushAppId;
    public static String oppoPushAppKey;
    public static boolean huaweiDebug;

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void setMzPushAppId(Context context, String appId) {
        mzPushAppId = appId;
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        mzPushAppKey = appKey;
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        oppoNotification = enable;
    }

    public static void setOppoPushAppId(Context context, String appId) {
        oppoPushAppId = appId;
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        oppoPushAppKey = appKey;
    }

    public static void setHuaweiDebug(boolean enable) {
        huaweiDebug = enable;
    }
}
