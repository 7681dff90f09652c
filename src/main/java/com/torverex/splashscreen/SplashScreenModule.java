/*
 * Exposes hiding the splash to JS as the native module "SplashScreen".
 */
package com.torverex.splashscreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * "SplashScreen" for JS: hide() takes the splash away.
 */
public class SplashScreenModule extends ReactContextBaseJavaModule {

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The name JS uses to find this module.
        return "SplashScreen";
    }

    @ReactMethod
    public void hide() {
        // The current activity may be null; SplashScreen.hide then dismisses the dialog directly.
        SplashScreen.hide(getCurrentActivity());
    }
}
