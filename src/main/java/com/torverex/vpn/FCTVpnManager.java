/*
 * A React Native module that lets JavaScript initialise, log in to, cancel, log out of and query
 * the VPN, passing each request to the SangforVpnController singleton. Each method that takes a JS
 * Callback wraps it in a VpnResultCallback and stores it in the controller before scheduling the
 * controller call on the current Activity's UI thread, so the controller can answer later through
 * that wrapper. vpnInitWithParams must run before vpnLogin, because login reads the host and port
 * stored during init. getConstants exports the result codes and status numbers under names JS can
 * compare against.
 */
package com.torverex.vpn;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class FCTVpnManager extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * Doubles as the module name returned by getName, so JS reaches this module as FCTVpnManager.
     */
    private static final String TAG = "FCTVpnManager";

    public FCTVpnManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public Map<String, Object> getConstants() {
        HashMap<String, Object> constants = new HashMap<>();
        // Keys come from describeResult, so each exported name matches the description text for
        // that code, e.g. "VpnCallbackResultAuthFail" maps to -1.
        constants.put(VpnResultCallback.describeResult(-1), -1);
        constants.put(VpnResultCallback.describeResult(-2), -2);
        constants.put(VpnResultCallback.describeResult(0), 0);
        constants.put(VpnResultCallback.describeResult(1), 1);
        constants.put(VpnResultCallback.describeResult(2), 2);
        constants.put(VpnResultCallback.describeResult(5), 5);
        constants.put(VpnResultCallback.describeResult(3), 3);
        constants.put(VpnResultCallback.describeResult(4), 4);
        constants.put("VpnStatusErrThread", 7);
        constants.put("VpnStatusExiting", 6);
        constants.put("VpnStatusIniting", 1);
        constants.put("VpnStatusInitOk", 2);
        constants.put("VpnStatusLogining", 3);
        constants.put("VpnStatusLogout", 8);
        constants.put("VpnStatusOk", 5);
        constants.put("VpnStatusQueryErr", 10);
        constants.put("VpnStatusRelogin", 4);
        constants.put("VpnStatusTimeOut", 9);
        constants.put("VpnStatusUnstart", 0);
        return constants;
    }

    @ReactMethod
    public void vpnInitWithParams(final String host, final int port, final Callback callback) {
        // Registering before dispatch means the controller answers this call's callback; it
        // replaces any init callback stored earlier.
        VpnResultCallback resultCallback = new VpnResultCallback(callback);
        SangforVpnController.getInstance().setInitCallback(resultCallback);
        // getCurrentActivity is null when no Activity is attached, and the SDK and permission
        // request both need one.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The server is stored here because initVpn does not take it, while login
                    // later reads it.
                    SangforVpnController.getInstance().setServer(host, port);
                    SangforVpnController.getInstance().initVpn(activity.getApplication(), activity);
                }
            });
        } else {
            // Reports -2 (VpnCallbackResultInitFail) with authType 17 through notifyResult.
            resultCallback.notifyResult(-2);
        }
    }

    @ReactMethod
    public void vpnLogin(final String userId, final String password, Callback callback) {
        // The result arrives later through onLoginSuccess or onLoginFailed, or at once if already
        // online to the same server and user.
        VpnResultCallback resultCallback = new VpnResultCallback(callback);
        SangforVpnController.getInstance().setAuthCallback(resultCallback);
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SangforVpnController.getInstance().login(activity, userId, password);
                }
            });
        }
    }

    @ReactMethod
    public void vpnCancelLogin() {
        // No callback here; the controller reports code 5 through the stored auth and init
        // callbacks instead.
        final Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SangforVpnController.getInstance().cancelLogin();
                }
            });
        }
    }

    @ReactMethod
    public void vpnLogout(Callback callback) {
        // The controller reports code 3 through this wrapper after asking the SDK to log out.
        VpnResultCallback resultCallback = new VpnResultCallback(callback);
        SangforVpnController.getInstance().setLogoutCallback(resultCallback);
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SangforVpnController.getInstance().logout();
                }
            });
        }
    }

    @ReactMethod
    public void getVpnStatus(Callback callback) {
        // Answers at once with the SDK status enum name, such as "VPNONLINE", rather than a
        // number; a null callback is ignored.
        if (callback != null) {
            callback.invoke(SangforVpnController.getInstance().getStatus());
        }
    }

    public void sendEvent(String eventName, WritableMap params) {
        // JS receives these through DeviceEventEmitter listeners registered under eventName.
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * The lifecycle hooks do nothing; VPN state lives in the controller singleton.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }
}
