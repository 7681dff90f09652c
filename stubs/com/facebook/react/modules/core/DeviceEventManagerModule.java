// Stand-in for React Native's DeviceEventManagerModule (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.modules.core;

import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * The core module "DeviceEventManager": device events for JS (back press, opened URL) and the call
 * JS makes when it leaves a back press to the activity.
 */
public class DeviceEventManagerModule extends ReactContextBaseJavaModule {

    /** The JS module device events go to (recorded: ReactContext.getJSCalls()). */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }

    private final Runnable invokeDefaultBackPress;

    public DeviceEventManagerModule(ReactApplicationContext reactContext,
                                    final DefaultHardwareBackBtnHandler backBtnHandler) {
        super(reactContext);
        invokeDefaultBackPress = new Runnable() {
            @Override
            public void run() {
                backBtnHandler.invokeDefaultOnBackPressed();
            }
        };
    }

    public void emitNewIntentReceived(Uri uri) {
        WritableMap map = Arguments.createMap();
        map.putString("url", uri.toString());
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("url", map);
    }

    public void emitHardwareBackPressed() {
        getReactApplicationContext().getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }

    /** JS calls this when no JS handler took the back press: the activity goes back (UI thread). */
    @ReactMethod
    public void invokeDefaultBackPressHandler() {
        getReactApplicationContext().runOnUiQueueThread(invokeDefaultBackPress);
    }

    @Override
    public String getName() {
        return "DeviceEventManager";
    }
}
