package com.torverex.platform.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a user would (MainActivity through BaseActivity) and gives tests its React side. */
public class AppRule extends ExternalResource {

    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Override
    protected void before() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @Override
    protected void after() {
        host().clear();
    }

    public ReactNativeHost host() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    }

    public ReactContext context() {
        return host().getReactInstanceManager().getCurrentReactContext();
    }

    public UIManagerModule ui() {
        return context().getNativeModule(UIManagerModule.class);
    }

    /** Calls a native module method as the bridge would, then lets the main looper run. */
    public Object call(String module, String method, Object... args) {
        Object result = context().callNativeModule(module, method, args);
        idle();
        return result;
    }

    /** What JS received under this event name (emits and view events), oldest first. */
    public List<JSCall> js(String name) {
        List<JSCall> calls = new ArrayList<>();
        for (JSCall call : context().getJSCalls()) {
            if (name.equals(call.name)) calls.add(call);
        }
        return calls;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
