/*
 * Lazily created singleton that owns three LocalBroadcastManager receivers for push events and
 * forwards each one to PushHelper: registration success, unregistration success, and message show
 * or click. register() first removes any earlier set, so repeated registration keeps one receiver
 * per action. An unregistration-success broadcast removes all three receivers. Each message
 * broadcast also launches the app when it is not in the foreground.
 */
package com.torverex.push.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torverex.base.Logger;
import com.torverex.base.util.ProductInfo;
import com.torverex.push.vip.helper.AppStateHelper;

import org.json.JSONObject;

public class PushReceiverManager {
    private Context context;
    private UnregisterReceiver unregisterReceiver;
    private RegisterReceiver registerReceiver;
    private MessageReceiver messageReceiver;
    /**
     * Holds the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private static PushReceiverManager instance;

    private PushReceiverManager(Context context) {
        this.context = context;
    }

    /**
     * Created once under the class lock; every later call returns the same instance whatever
     * context it passes.
     */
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
        // Clears earlier receivers first; otherwise a second registerPush would register
        // duplicates and each broadcast would be handled twice.
        unregister();
        this.registerReceiver = new RegisterReceiver();
        this.unregisterReceiver = new UnregisterReceiver();
        this.messageReceiver = new MessageReceiver();

        // In-process only: the app's own push receivers send these, no other app can.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.registerReceiver(registerReceiver, new IntentFilter("registerSuccess"));
        broadcasts.registerReceiver(unregisterReceiver, new IntentFilter("unRegisterSuccess"));
        // One receiver serves both message actions; onReceive tells them apart by the intent's
        // action.
        broadcasts.registerReceiver(messageReceiver, new IntentFilter("messageShow"));
        broadcasts.registerReceiver(messageReceiver, new IntentFilter("messageClick"));
    }

    public void unregister() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        if (registerReceiver != null) broadcasts.unregisterReceiver(registerReceiver);
        if (unregisterReceiver != null) broadcasts.unregisterReceiver(unregisterReceiver);
        if (messageReceiver != null) broadcasts.unregisterReceiver(messageReceiver);
        // Nulling the fields makes a repeated unregister call do nothing.
        registerReceiver = null;
        unregisterReceiver = null;
        messageReceiver = null;
    }

    class UnregisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushHelper.onUnregisterSuccess(context);
            // Removes all three receivers, so message broadcasts are no longer handled until
            // register() runs again.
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
            // The payload is a JSON string in the "messageItem" extra. "messageClick" goes down
            // the click path, which queues when there is no React context, and "messageShow" goes
            // down the arrival path. A parse error is logged, and the foreground check below still
            // runs.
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
            // Runs for both actions, so even a shown message brings the app up when it is in the
            // background.
            if (!ProductInfo.isAppForeground(context)) {
                AppStateHelper.launchApp(context);
            }
        }
    }
}
