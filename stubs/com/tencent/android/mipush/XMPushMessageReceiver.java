// Stand-in for the XG SDK's Xiaomi-channel receiver base (the XG and Xiaomi push SDKs are not served
// here). No Xiaomi push service runs: a notification click arrives as a broadcast with
// ACTION_NOTIFICATION_CLICKED carrying the MiPushMessage under EXTRA_MESSAGE, which this class
// hands to onNotificationMessageClicked as the SDK does.
package com.tencent.android.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

public abstract class XMPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.NOTIFICATION_CLICKED";
    public static final String EXTRA_MESSAGE = "key_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction()) && message != null) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
