/*
 * Handles Meizu notification clicks. After the superclass handling, it parses the message's
 * self-defined content and sends it in a local "messageClick" broadcast under the "messageItem"
 * extra. That extra is null when parsing fails.
 */
package com.torverex.push.vip.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torverex.push.vip.message.PushMessageParser;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.tencent.android.mzpush.MZPushMessageReceiver;

public class IFMeizuMessageReceiver extends MZPushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationClicked(context, mzPushMessage);
        String messageCustomContent = PushMessageParser.parseCustomContent(mzPushMessage.getSelfDefineContentString());
        Intent clickIntent = new Intent("messageClick");
        clickIntent.putExtra("messageItem", messageCustomContent);
        clickIntent.setPackage(context.getPackageName());
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(clickIntent);
    }


}
