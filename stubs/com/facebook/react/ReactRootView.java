// Stand-in for React Native's ReactRootView (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;

/**
 * The view a React app is shown in. Its tag (getRootViewTag(), also its id) is the root tag for
 * UIManagerModule.createView. As in React Native, it does not lay out its children itself: the
 * UIManagerModule places the React views in it.
 */
public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;
    private int rootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    /** Starts the instance's context if needed and runs the JS component moduleName in this view. */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        UiThreadUtil.assertOnUiThread();
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }

    /** AppRegistry.runApplication(moduleName, {rootTag, initialProps}) on the JS side. */
    void runApplication(ReactContext context) {
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootViewTag);
        if (appProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(appProperties));
        }
        context.getJSModule(AppRegistry.class).runApplication(jsModuleName, appParams);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    public void setRootViewTag(int rootViewTag) {
        this.rootViewTag = rootViewTag;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ReactContext context = reactInstanceManager == null ? null : reactInstanceManager.getCurrentReactContext();
        if (context != null && context.hasActiveCatalystInstance() && rootViewTag != 0) {
            context.getNativeModule(UIManagerModule.class).updateNodeSize(rootViewTag, right - left, bottom - top);
        }
    }
}
