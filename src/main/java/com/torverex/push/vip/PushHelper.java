/*
 * Process-wide static push state: the user account, a registration flag, the JS callbacks, the
 * current React context, a queue of clicked messages not yet delivered, and the selected push
 * channel. registerPush chooses the channel from manifest meta-data and starts registration.
 * Broadcast handlers then call onRegisterSuccess, onUnregisterSuccess, handleMessageClick and
 * notifyMessageArrived. Messages reach JS as "pushMessageClicked" or "pushMessageReceived" events
 * through RCTNativeAppEventEmitter. While no React context is set, clicks are queued for
 * handlePendingMessages, but arrivals are dropped. The channel is created in registerPush, and
 * unregisterPush and onRegisterSuccess use it.
 */
package com.torverex.push.vip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.util.JsonUtils;
import com.torverex.base.util.StringUtils;
import com.torverex.push.vip.channel.DefaultPushChannel;
import com.torverex.push.vip.channel.PushChannel;
import com.torverex.push.vip.channel.XingePushChannel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    /**
     * Stays empty until FCTPushManager.registerPush stores the account JS passed in.
     */
    private static String userAccount = "";
    /**
     * Set by the first onRegisterSuccess and cleared by unregisterPush, so the alias is set and
     * the register callback fires once per registration.
     */
    private static boolean registered;
    private static Callback registerCallback;
    private static Callback unregisterCallback;
    private static ReactContext reactContext;
    /**
     * Clicked messages waiting for a React context, kept in arrival order.
     */
    private static ArrayList<JSONObject> pendingMessages = new ArrayList<>();
    private static PushChannel channel;

    public static void setReactContext(ReactContext context) {
        reactContext = context;
    }

    public static boolean hasPendingMessages() {
        return pendingMessages.size() > 0;
    }

    public static void handlePendingMessages() {
        // The queue is kept if the context is null or its catalyst instance is inactive, so a
        // later call can retry. Inside the loop reactContext is non-null, so handleMessageClick
        // emits and does not append to the list being iterated.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            for (JSONObject message : pendingMessages) {
                handleMessageClick(message);
            }
            pendingMessages.clear();
        }
    }

    public static void registerPush(Context context) {
        Logger.info("registerPush with user account " + userAccount);
        try {
            // The meta-data key "com.torverex.push.channel" chooses the channel: absent or "auto"
            // gives XingePushChannel(context, true), "vip" gives XingePushChannel(context, false),
            // and any other value gives DefaultPushChannel.
            String name = getPushChannelName(context);
            if (name == null || "auto".equals(name)) {
                channel = new XingePushChannel(context, true);
            } else if ("vip".equals(name)) {
                channel = new XingePushChannel(context, false);
            } else {
                channel = new DefaultPushChannel();
            }
            // Each call replaces the previous channel object; any failure here is logged, not
            // thrown to the caller.
            channel.registerPush(context, userAccount);
        } catch (Exception e) {
            Logger.error("registerPush error: " + e.getMessage());
        }
    }

    private static String getPushChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the application has no meta-data bundle or the key is missing, which
            // registerPush treats like "auto".
            return info.metaData == null ? null : info.metaData.getString("com.torverex.push.channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setRegisterCallback(Callback callback) {
        registerCallback = callback;
    }

    public static void setUnregisterCallback(Callback unregisterCallback) {
        PushHelper.unregisterCallback = unregisterCallback;
    }

    public static void unregisterPush(Context context) {
        Logger.info("unregisterPush with user account " + userAccount);
        try {
            // The flag is cleared first, so the next "registerSuccess" broadcast sets the alias
            // and answers the callback again; the unregister callback fires later, from the
            // broadcast.
            setRegistered(false);
            channel.removeAlias(context, getUserAccount());
        } catch (Exception e) {
            Logger.error("unregisterPush error: " + e.getMessage());
        }

    }

    public static void onRegisterSuccess(Context context) {
        Logger.info("RegisterPush succeed. begin setAccount "
                + userAccount);
        // Success broadcasts after the first are ignored until unregisterPush runs. JS receives
        // {name: account, success: true}.
        if (!registered) {
            setRegistered(true);
            channel.setAlias(context, userAccount);
            if (registerCallback != null) {

                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("name", userAccount);
                writableMap.putBoolean("success", true);
                registerCallback.invoke(writableMap);
            }
        }
    }

    public static void onUnregisterSuccess(Context context) {
        // Same result shape as registration, { name, success: true }, sent to the callback stored
        // by FCTPushManager.unregisterPush.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("name", userAccount);
        writableMap.putBoolean("success", true);
        unregisterCallback.invoke(writableMap);
    }

    private static void setRegistered(boolean registered) {
        PushHelper.registered = registered;
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static void setUserAccount(String account) {
        userAccount = account;
    }

    public static void handleMessageClick(JSONObject message) {
        // Example: if the app is opened by a notification click before JS calls
        // checkNeedShowMessage, the message is queued here and emitted later by
        // handlePendingMessages.
        if (reactContext == null) {
            pendingMessages.add(message);
            Logger.info("message notification clicked and but can't be handled, will handle on startup");
        } else {
            Logger.info("message notification clicked and handled");
            try {
                // If the JSON cannot be converted to a WritableMap, the message is logged and
                // dropped, not queued.
                sendEvent("pushMessageClicked", JsonUtils.toWritableMap( message));
            } catch (JSONException e) {
                Logger.error("", e);
            }
        }
    }

    public static void notifyMessageArrived(JSONObject message) {
        // Unlike clicks, arrivals with no React context are discarded.
        if (message == null || reactContext == null) {
            return;
        }
        try {
            sendEvent("pushMessageReceived", JsonUtils.toWritableMap(message));
        } catch (Exception e) {
            Logger.error("error in notify message arrive", e);
        }
    }

    private static void sendEvent(String eventName, WritableMap params) {
        // Checks the context again because sendEvent is called without any synchronization against
        // clearReactContext.
        if (!StringUtils.isEmpty(eventName) && reactContext != null) {
            reactContext.getJSModule(RCTNativeAppEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    public static void clearReactContext() {
        reactContext = null;
    }

}
