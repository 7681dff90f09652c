/*
 * Receives XG SDK callbacks and sends the ones the app uses as local broadcasts limited to this
 * package. A shown notification becomes "messageShow" with its parsed custom content. A successful
 * register or unregister becomes "registerSuccess" or "unRegisterSuccess", and a failure is only
 * logged with its error code. Text messages, clicks, and tag, attribute and account results are
 * accepted without effect.
 */
package com.torverex.push.vip.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torverex.base.Logger;
import com.torverex.push.vip.message.PushMessageParser;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class IFXingeMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        if (xgPushTextMessage == null || context == null) {
            return;
        }
    }

    /**
     * Empty, so XG notification clicks send no "messageClick" broadcast from this receiver.
     */
    @Override
    public void onNotificationClickedResult(Context context,
                                            XGPushClickedResult message) {

    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
        // messageItem may be null when parsing fails.
        String messageCustomContent = PushMessageParser.parseCustomContent(message.getCustomContent());
        // Only receivers registered in this process through LocalBroadcastManager see the show
        // event.
        Intent showIntent = new Intent("messageShow");
        showIntent.putExtra("messageItem", messageCustomContent);
        showIntent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(showIntent);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // An error code of 0 counts as success. Any other code is logged and nothing is broadcast,
        // so listeners get no failure signal.
        if (errorCode == 0) {
            Intent intent = new Intent("registerSuccess");
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Logger.error("IFXingeMessageReceiver", "register push error " + errorCode);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Same rule as registration: only code 0 sends the broadcast.
        if (errorCode == 0) {
            Intent intent = new Intent("unRegisterSuccess");
            intent.setPackage(context.getPackageName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Logger.error("IFXingeMessageReceiver", "unregister push error " + errorCode);
        }
    }

    /**
     * Tag, attribute and account results are ignored whatever their error code.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {
    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {
    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }
}
