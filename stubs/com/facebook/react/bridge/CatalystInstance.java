// Stand-in for React Native's CatalystInstance (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One running React instance: its native modules by name, the JS modules (whose calls are recorded
 * in order, as JSCall, since no JS engine runs here) and the native modules queue thread.
 */
public class CatalystInstance {

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private final List<JSCall> jsCalls = new ArrayList<>();
    private volatile boolean destroyed;
    private HandlerThread nativeModulesThread;
    private Handler nativeModulesHandler;

    /** A later module with a name already taken replaces it only if canOverrideExistingModule(). */
    public CatalystInstance(Collection<? extends NativeModule> nativeModules) {
        for (NativeModule module : nativeModules) {
            NativeModule existing = modules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                        + " tried to override " + existing.getClass().getSimpleName() + " for module name "
                        + module.getName());
            }
            modules.put(module.getName(), module);
        }
    }

    /** Calls initialize() on every module, in registration order. */
    public void initialize() {
        for (NativeModule module : modules.values()) {
            module.initialize();
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (NativeModule module : modules.values()) {
            module.onCatalystInstanceDestroy();
        }
        synchronized (this) {
            if (nativeModulesThread != null) {
                nativeModulesThread.quitSafely();
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(modules.values());
    }

    public NativeModule getNativeModule(String moduleName) {
        return modules.get(moduleName);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : modules.values()) {
            if (module.getClass() == type) {
                return type.cast(module);
            }
        }
        for (NativeModule module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    /** A proxy of the JS module interface; each call is recorded (dropped once destroyed). */
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        Object module = jsModules.get(type);
        if (module == null) {
            module = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getDeclaringClass() == Object.class) {
                        if (method.getName().equals("equals")) {
                            return proxy == args[0];
                        }
                        return method.getName().equals("hashCode")
                                ? System.identityHashCode(proxy) : "JS module " + type.getSimpleName();
                    }
                    if (!destroyed) {
                        synchronized (jsCalls) {
                            jsCalls.add(new JSCall(type.getSimpleName(), method.getName(),
                                    args == null ? new Object[0] : args));
                        }
                    }
                    return null;
                }
            });
            jsModules.put(type, module);
        }
        return type.cast(module);
    }

    /** What the JS side received so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    private synchronized Handler nativeModulesHandler() {
        if (nativeModulesHandler == null) {
            nativeModulesThread = new HandlerThread("mqt_native_modules");
            nativeModulesThread.start();
            nativeModulesHandler = new Handler(nativeModulesThread.getLooper());
        }
        return nativeModulesHandler;
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        nativeModulesHandler().post(runnable);
    }
}
