/*
 * Handles clicks on Xiaomi notifications in two ways. First, it sends a local "messageClick"
 * broadcast with the parsed custom content, as the Meizu receiver does. Second, it builds a
 * feedback intent carrying the title, the description, numeric ids and the push time from the
 * message extras, reports it through ServiceStat and broadcasts it to this package.
 * reportClickFeedback is static and does all the work; the override only delegates to it.
 */
package com.torverex.push.vip.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torverex.push.vip.message.PushMessageParser;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.stat.ServiceStat;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

public class IFXiaomiMessageReceiver extends XMPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        reportClickFeedback(context, message);
    }


    //点击通知栏中的通知时的回调
    public static void reportClickFeedback(Context context, MiPushMessage message) {
        // The action prefix starts as the standard XG one and switches to the VIP one only when
        // the XGVipPushService class can be loaded; a missing class keeps the default.
        String PUSH_RECEIVER_ACTION_PREFIX = "com.tencent.android.tpush.action";
        String EXTRA_FEEDBACK = PUSH_RECEIVER_ACTION_PREFIX + ".FEEDBACK";
        try {
            Class.forName("com.tencent.android.tpush.service.XGVipPushService");
            PUSH_RECEIVER_ACTION_PREFIX = "com.tencent.android.xg.vip.action";
            EXTRA_FEEDBACK = PUSH_RECEIVER_ACTION_PREFIX + ".FEEDBACK";
        } catch (ClassNotFoundException e) {
            //do nothing
        }

        try {
            Log.i("XG_MIPUSH", "onNotificationMessageClicked->  Title: " + message.getTitle() + " Content: " + message.getContent() + "description :"
                    + message.getDescription());
            Intent intent = new Intent(EXTRA_FEEDBACK);
            intent.putExtra("TPUSH.FEEDBACK", 4);
            intent.putExtra("pushChannel", 103);
            // The content extra is filled from the description, not from getContent.
            intent.putExtra("content", message.getDescription());
            intent.putExtra("title", message.getTitle());
            intent.putExtra("action", 0);
            intent.putExtra("type", 1L);
            // With no extras, custom_content is an empty string, no local "messageClick" broadcast
            // is sent, and no ids or pushTime are added.
            if (message.getExtra() != null) {
                // The extras map is turned into JSON so the shared parser can look for
                // "__content__".
                JSONObject json = new JSONObject(message.getExtra());
                intent.putExtra("custom_content", json.toString());
                String messageCustomContent = PushMessageParser.parseCustomContent(json.toString());
                Intent clickIntent = new Intent("messageClick");
                clickIntent.putExtra("messageItem", messageCustomContent);
                clickIntent.setPackage(context.getPackageName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(clickIntent);
                // Ids are parsed with Long.valueOf. A non-numeric value throws
                // NumberFormatException into the outer catch, so the stat report and feedback
                // broadcast are skipped, even though the local click broadcast has already gone
                // out.
                if (message.getExtra().containsKey("msgId")) {
                    String msg_id = message.getExtra().get("msgId");
                    if (msg_id != null)
                        intent.putExtra("msgId", Long.valueOf(msg_id));
                }
                if (message.getExtra().containsKey("busiMsgId")) {
                    String msg_id = message.getExtra().get("busiMsgId");
                    if (msg_id != null)
                        intent.putExtra("busiMsgId", Long.valueOf(msg_id));
                }
                // pushTime falls back to the current time in milliseconds when "ts" is missing or
                // null.
                if (message.getExtra().containsKey("ts")) {
                    String push_time = message.getExtra().get("ts");
                    if (push_time != null)
                        intent.putExtra("pushTime", Long.valueOf(push_time));
                    else
                        intent.putExtra("pushTime", System.currentTimeMillis());
                }else{
                    intent.putExtra("pushTime", System.currentTimeMillis());
                }
                if (message.getExtra().containsKey("groupId")) {
                    // groupId is copied as a string, unlike the numeric ids.
                    intent.putExtra("groupId", message.getExtra().get("groupId"));
                }
                if (message.getExtra().containsKey("targetType")) {
                    String targetType = message.getExtra().get("targetType");
                    if (targetType != null) {
                        intent.putExtra("targetType", Long.valueOf(targetType));
                    }
                }
                if (message.getExtra().containsKey("source")) {
                    String source = message.getExtra().get("source");
                    if (source != null) {
                        intent.putExtra("source", Long.valueOf(source));
                    }
                }
            } else {
                intent.putExtra("custom_content", "");
            }
            // timestamps is in seconds, truncated by integer division: 12345 ms becomes 12.
            intent.putExtra("timestamps", System.currentTimeMillis() / 1000);
            ServiceStat.appReportNotificationClicked(context, intent);
            // The package is set after the stat report, so the system broadcast reaches only this
            // app's receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            // Catching Throwable keeps any failure, such as number parsing, inside this callback.
            TLogger.ee("OtherPush_XG_MI", "onNotificationMessageClicked Throwable:", t);
        }
    }

}
