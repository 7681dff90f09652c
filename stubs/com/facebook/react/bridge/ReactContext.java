// Stand-in for React Native's ReactContext (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A Context with the React instance: its modules, lifecycle and activity listeners, the current
 * activity and the exception handler. For tests, callNativeModule calls a @ReactMethod as the bridge
 * would and getJSCalls reads what JS received.
 */
public class ReactContext extends ContextWrapper {

    private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private CatalystInstance catalystInstance;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private WeakReference<Activity> currentActivity;
    private NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        if (catalystInstance != null) {
            throw new IllegalStateException("ReactContext is already initialized");
        }
        catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public boolean hasActiveCatalystInstance() {
        return catalystInstance != null && !catalystInstance.isDestroyed();
    }

    private CatalystInstance instance() {
        if (catalystInstance == null) {
            throw new IllegalStateException("The React instance is not set up yet");
        }
        return catalystInstance;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return instance().getJSModule(jsInterface);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return instance().getNativeModule(nativeModuleInterface);
    }

    /** Test view of the JS side: every JS module call so far (emits, events, runApplication). */
    public List<JSCall> getJSCalls() {
        return catalystInstance == null ? Collections.<JSCall>emptyList() : catalystInstance.getJSCalls();
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** A listener added while the host is resumed gets onHostResume on the UI thread. */
    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
        if (hasActiveCatalystInstance() && lifecycleState == LifecycleState.RESUMED) {
            runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    if (!lifecycleEventListeners.contains(listener)) {
                        return;
                    }
                    try {
                        listener.onHostResume();
                    } catch (RuntimeException e) {
                        handleException(e);
                    }
                }
            });
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            try {
                listener.onHostResume();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            try {
                listener.onHostPause();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            try {
                listener.onHostDestroy();
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
        currentActivity = null;
    }

    /** Destroys the instance: modules get onCatalystInstanceDestroy. */
    public void destroy() {
        if (catalystInstance != null) {
            catalystInstance.destroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            try {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : activityEventListeners) {
            try {
                listener.onNewIntent(intent);
            } catch (RuntimeException e) {
                handleException(e);
            }
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        nativeModuleCallExceptionHandler = handler;
    }

    /** Hands e to the exception handler while the instance is active; else throws it. */
    public void handleException(Exception e) {
        if (hasActiveCatalystInstance() && nativeModuleCallExceptionHandler != null) {
            nativeModuleCallExceptionHandler.handleException(e);
        } else if (e instanceof RuntimeException) {
            throw (RuntimeException) e;
        } else {
            throw new RuntimeException(e);
        }
    }

    public void runOnUiQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    /** Posts to the instance's native modules thread ("mqt_native_modules"). */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        instance().runOnNativeModulesQueueThread(runnable);
    }

    /**
     * Calls the @ReactMethod methodName of the native module moduleName (its getName()) as the
     * bridge would for a call from JS, on the calling thread: numbers are converted to the
     * parameter's type (JS numbers are doubles), a Callback is wrapped so that it may be invoked once
     * only. An exception thrown by the method goes to handleException (the
     * NativeModuleCallExceptionHandler, else it is thrown). Returns what the method returns.
     */
    public Object callNativeModule(String moduleName, String methodName, Object... args) {
        NativeModule module = instance().getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        Method method = findReactMethod(module.getClass(), methodName, args.length);
        Class<?>[] types = method.getParameterTypes();
        Object[] params = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = toParameter(types[i], args[i]);
        }
        try {
            return method.invoke(module, params);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            handleException((Exception) cause);
            return null;
        }
    }

    private static Method findReactMethod(Class<?> type, String name, int argCount) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(ReactMethod.class)) {
                    if (method.getParameterTypes().length != argCount) {
                        throw new IllegalArgumentException(type.getSimpleName() + "." + name + " takes "
                                + method.getParameterTypes().length + " arguments, got " + argCount);
                    }
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + name + " in " + type.getName());
    }

    private static Object toParameter(Class<?> type, Object arg) {
        if (arg instanceof Number) {
            Number number = (Number) arg;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        if (arg instanceof Callback && type == Callback.class) {
            return new SingleUseCallback((Callback) arg);
        }
        return arg;
    }

    /** A JS callback: the bridge lets native code invoke it once. */
    private static final class SingleUseCallback implements Callback {
        private final Callback target;
        private boolean invoked;

        SingleUseCallback(Callback target) {
            this.target = target;
        }

        @Override
        public void invoke(Object... args) {
            if (invoked) {
                throw new RuntimeException("Illegal callback invocation: a JS callback may be invoked once only");
            }
            invoked = true;
            target.invoke(args);
        }
    }
}
