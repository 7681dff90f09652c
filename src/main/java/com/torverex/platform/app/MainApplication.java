/*
 * Sets up the process at start and supplies the React Native host. onCreate initializes
 * preferences and Fresco, and the host builds its packages from AppPackage and OptionalModuleUtil
 * and hooks each instance manager it creates.
 */
package com.torverex.platform.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.torverex.base.optional.OptionalModuleUtil;
import com.torverex.base.util.AppPreferences;
import com.torverex.cutout.CutoutUtil;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off for every build, whatever its type.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // AppPackage holds this app's modules and view managers; OptionalModuleUtil is added
            // as a second package.
            return Arrays.<ReactPackage>asList(new AppPackage(), OptionalModuleUtil.INSTANCE);
        }

        /**
         * Each new instance manager (also the one made after clear()) hands its React context to
         * CutoutUtil once it exists.
         */
        @Override
        protected ReactInstanceManager createReactInstanceManager() {
            ReactInstanceManager manager = super.createReactInstanceManager();
            manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    CutoutUtil.INSTANCE.setReactContext(context);
                }
            });
            return manager;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both run once per process, when the application is created.
        AppPreferences.init(this);
        Fresco.initialize(this);
    }
}
