/*
 * Static wrapper that clears the notifications shown through the Xiaomi MiPush SDK for the given
 * context.
 */
package com.torverex.push.vip.message;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushHelper {
    /**
     * 清除小米推送的通知
     *
     * @param context 上下文
     */
    public static void clearNotifications(Context context) {
        MiPushClient.clearNotification(context);
    }
}
