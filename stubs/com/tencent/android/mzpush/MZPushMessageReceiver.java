// Stand-in for the XG SDK's Meizu-channel receiver base (the XG and Meizu push SDKs are not served
// here). No Meizu push service runs: a notification click arrives as a broadcast with
// ACTION_NOTIFICATION_CLICKED carrying the message's self-defined content (a JSON string) under
// EXTRA_SELF_DEFINE_CONTENT, which this class hands to onNotificationClicked as the SDK does.
package com.tencent.android.mzpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;

public abstract class MZPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.cloud.pushsdk.NOTIFICATION_CLICKED";
    public static final String EXTRA_SELF_DEFINE_CONTENT = "selfDefineContentString";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationClicked(context, new MzPushMessage(intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT)));
        }
    }

    /** The SDK's own click handling; the stand-in has nothing to report. */
    public void onNotificationClicked(Context context, MzPushMessage message) {
    }
}
