// Stand-in for React Native's ReactInstanceManager (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the React context from the packages (core modules DeviceEventManager and UIManager, then
 * every package's native modules; the UIManager holds every package's view managers), attaches root
 * views to it and carries the host activity's lifecycle, results, intents and back presses into it.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private final List<ReactInstanceEventListener> reactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = new ArrayList<>(packages);
    }

    /**
     * Makes the React context. React Native loads the JS bundle on a background thread first; no
     * bundle is loaded here, so the context is made and set up at once on the calling thread.
     */
    public void createReactContextInBackground() {
        hasStartedCreatingInitialContext = true;
        setupReactContext(createReactContext());
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    /** The listener hears of each context made from now on, and at once of the current one. */
    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        reactInstanceEventListeners.add(listener);
        ReactContext context = currentReactContext;
        if (context != null) {
            listener.onReactContextInitialized(context);
        }
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(applicationContext);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new DeviceEventManagerModule(reactContext, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                ReactInstanceManager.this.invokeDefaultOnBackPressed();
            }
        }));
        modules.add(new UIManagerModule(reactContext, viewManagers));
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        CatalystInstance instance = new CatalystInstance(modules);
        reactContext.initializeWithInstance(instance);
        instance.initialize();
        return reactContext;
    }

    private void setupReactContext(ReactApplicationContext reactContext) {
        currentReactContext = reactContext;
        if (lifecycleState == LifecycleState.RESUMED) {
            reactContext.onHostResume(currentActivity);
        }
        for (ReactRootView rootView : new ArrayList<>(attachedRootViews)) {
            attachRootViewToInstance(rootView, reactContext);
        }
        for (ReactInstanceEventListener listener : reactInstanceEventListeners) {
            listener.onReactContextInitialized(reactContext);
        }
    }

    /** Registers the root view with the UIManager and runs its JS component (AppRegistry). */
    public void attachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        attachedRootViews.add(rootView);
        rootView.removeAllViews();
        ReactContext context = currentReactContext;
        if (context != null && context.hasActiveCatalystInstance()) {
            attachRootViewToInstance(rootView, context);
        }
    }

    private void attachRootViewToInstance(ReactRootView rootView, ReactContext context) {
        int rootTag = context.getNativeModule(UIManagerModule.class).addRootView(rootView);
        rootView.setRootViewTag(rootTag);
        rootView.runApplication(context);
    }

    /** Unmounts the root view's JS component and drops its views. */
    public void detachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        if (!attachedRootViews.remove(rootView)) {
            return;
        }
        ReactContext context = currentReactContext;
        if (context != null && context.hasActiveCatalystInstance() && rootView.getRootViewTag() != 0) {
            context.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
            context.getNativeModule(UIManagerModule.class).removeRootView(rootView.getRootViewTag());
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        UiThreadUtil.assertOnUiThread();
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        currentActivity = activity;
        ReactContext context = currentReactContext;
        if (context != null && lifecycleState != LifecycleState.RESUMED) {
            context.onHostResume(activity);
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        UiThreadUtil.assertOnUiThread();
        defaultBackButtonImpl = null;
        ReactContext context = currentReactContext;
        if (context != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostPause();
        }
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Only the current activity's destruction moves the context to BEFORE_CREATE. */
    public void onHostDestroy(Activity activity) {
        UiThreadUtil.assertOnUiThread();
        if (activity == currentActivity) {
            moveToBeforeCreateLifecycleState();
            currentActivity = null;
        }
    }

    private void moveToBeforeCreateLifecycleState() {
        ReactContext context = currentReactContext;
        if (context != null) {
            if (lifecycleState == LifecycleState.RESUMED) {
                context.onHostPause();
                lifecycleState = LifecycleState.BEFORE_RESUME;
            }
            if (lifecycleState == LifecycleState.BEFORE_RESUME) {
                context.onHostDestroy();
            }
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** Ends the React context: listeners get onHostDestroy, modules onCatalystInstanceDestroy. */
    public void destroy() {
        UiThreadUtil.assertOnUiThread();
        moveToBeforeCreateLifecycleState();
        ReactContext context = currentReactContext;
        if (context != null) {
            context.destroy();
            currentReactContext = null;
        }
        hasStartedCreatingInitialContext = false;
        currentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext context = currentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** A VIEW intent with data is also sent to JS as the "url" device event. */
    public void onNewIntent(Intent intent) {
        UiThreadUtil.assertOnUiThread();
        ReactContext context = currentReactContext;
        if (context == null) {
            return;
        }
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
            context.getNativeModule(DeviceEventManagerModule.class).emitNewIntentReceived(uri);
        }
        context.onNewIntent(currentActivity, intent);
    }

    /**
     * Sends "hardwareBackPress" to JS, which calls DeviceEventManager.invokeDefaultBackPressHandler
     * when no JS handler takes it; with no context, the default back runs at once.
     */
    public void onBackPressed() {
        UiThreadUtil.assertOnUiThread();
        ReactContext context = currentReactContext;
        if (context == null) {
            invokeDefaultOnBackPressed();
        } else {
            context.getNativeModule(DeviceEventManagerModule.class).emitHardwareBackPressed();
        }
    }

    private void invokeDefaultOnBackPressed() {
        UiThreadUtil.assertOnUiThread();
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }
}
