package com.torverex.push.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torverex.base.Logger;
import com.torverex.base.util.ProductInfo;
import com.torverex.push.vip.helper.AppStateHelper;

import org.json.JSONObject;

public class PushReceiverManager {
    private Context context;
    private UnregisterReceiver unregisterReceiver;
    private RegisterReceiver registerReceiver;
    private MessageReceiver messageReceiver;
    private static PushReceiverManager instance;

    private PushReceiverManager(Context context) {
        this.context = context;
    }

    static PushReceiverManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushReceiverManager.class) {
                if (instance == null) {
                    instance = new PushReceiverManager(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        unregister();
        this.registerReceiver = new RegisterReceiver();
        this.unregisterReceiver = new UnregisterReceiver();
        this.messageReceiver = new MessageReceiver();

        context.registerReceiver(registerReceiver, new IntentFilter("registerSuccess"));
        context.registerReceiver(unregisterReceiver, new IntentFilter("unRegisterSuccess"));
        context.registerReceiver(messageReceiver, new IntentFilter("messageShow"));
        context.registerReceiver(messageReceiver, new IntentFilter("messageClick"));
    }

    public void unregister() {
        if (registerReceiver != null) context.unregisterReceiver(registerReceiver);
        if (unregisterReceiver != null) context.unregisterReceiver(unregisterReceiver);
        if (messageReceiver != null) context.unregisterReceiver(messageReceiver);
        registerReceiver = null;
        unregisterReceiver = null;
        messageReceiver = null;
    }

    class UnregisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushHelper.onUnregisterSuccess(context);
            unregister();
        }
    }

    class RegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushHelper.onRegisterSuccess(context);
        }
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("messageItem");
            try {
                if ("messageClick".equals(intent.getAction())) {
                    PushHelper.handleMessageClick(new JSONObject(message));
                } else {
                    PushHelper.notifyMessageArrived(new JSONObject(message));
                }
            } catch (Exception e) {
                Logger.error("IFCustomReceiverManager", "parse messageItem err");
            }
            if (!ProductInfo.isAppForeground(context)) {
                AppStateHelper.launchApp(context);
            }
        }
    }
}
