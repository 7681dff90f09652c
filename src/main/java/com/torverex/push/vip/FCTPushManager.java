/*
 * React Native module, exposed to JS as "FCTPushManager", that starts and stops push registration
 * and reports whether notification clicks are queued, delegating all state to the static
 * PushHelper. Registration results reach the JS callbacks through PushReceiverManager's local
 * broadcast receivers. It also detects app opens caused by a notification click: the launch intent
 * is read once on the first host resume, and later intents arrive through onNewIntent. When the
 * host is destroyed it drops PushHelper's React context, so clicks queue until
 * checkNeedShowMessage sets the context again.
 */
package com.torverex.push.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.Logger;
import com.torverex.base.util.StringUtils;
import com.torverex.push.vip.helper.AppStateHelper;

import org.json.JSONObject;

public class FCTPushManager extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private static final String TAG = "FCTPushManager";
    /**
     * Makes the launch-intent check happen once per module instance, because onHostResume fires on
     * every return to the foreground.
     */
    private boolean hasCheckedPushOnStartup = false;

    public FCTPushManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        reactContext.addLifecycleEventListener(this); //监听页面生命周期，在onResume时判断是否打开app来自于 消息点击事件
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Set to the ReactApplicationContext in the constructor; PushReceiverManager's singleton keeps
     * only the context from its first getInstance call.
     */
    private Context context;

    @ReactMethod
    public void registerPush(String userAccount, Callback callback) {
        // Callback and account are stored before registration starts, because the outcome arrives
        // later through the "registerSuccess" broadcast, whose handler reads these statics.
        PushHelper.setRegisterCallback(callback);
        PushHelper.setUserAccount(userAccount);
        // 注册广播，监听注册，订阅结果。并调回改变结果。
        PushReceiverManager.getInstance(context).register();
        PushHelper.registerPush(getReactApplicationContext());
    }

    @ReactMethod
    public void unregisterPush(Callback callback) {
        // Invoked later, when the "unRegisterSuccess" local broadcast reaches PushReceiverManager.
        PushHelper.setUnregisterCallback(callback);
        PushHelper.unregisterPush(getReactApplicationContext());
    }

    @Override
    public void onHostResume() {
        Activity activity = getCurrentActivity();
        // AppStateHelper is given the current activity on every resume.
        AppStateHelper.updateActivity(activity);
        if (!hasCheckedPushOnStartup) {
            hasCheckedPushOnStartup = true;
            parseNotificationIntent(activity.getIntent());
        }

    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // With no React context, PushHelper.handleMessageClick queues clicks instead of emitting
        // them to JS.
        PushHelper.clearReactContext();
    }

    @ReactMethod
    public void checkNeedShowMessage(Callback callback) {
        // Answers before the queue is drained, so JS learns whether clicks were waiting; for
        // example, two queued clicks give true, and then two "pushMessageClicked" events fire if
        // the catalyst instance is active.
        if (callback != null) {
            try {
                callback.invoke(PushHelper.hasPendingMessages());
            } catch (Exception e) {
                Logger.info(e.getMessage());
            }
        }
        PushHelper.setReactContext(getReactApplicationContext());
        PushHelper.handlePendingMessages();
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        parseNotificationIntent(intent);
    }

    private void parseNotificationIntent(Intent intent) {
        // A notification click is expected to carry its JSON payload in the "__content__" query
        // parameter. Intents without data, or with a missing or empty parameter, are ignored, and
        // bad JSON is only logged.
        Uri data = intent.getData();
        if (data != null) {
            String contentJson = data.getQueryParameter("__content__");
            if (StringUtils.isNotEmpty(contentJson)) {
                try {
                    PushHelper.handleMessageClick(new JSONObject(contentJson));
                } catch (Exception e) {
                    Logger.error(TAG, "Handle click notification error");
                }
            }
        }
    }
}
