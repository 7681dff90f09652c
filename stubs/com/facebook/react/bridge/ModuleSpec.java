// Stand-in for React Native's ModuleSpec (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import javax.inject.Provider;

/** The provider that makes a native module (used by LazyReactPackage). */
public class ModuleSpec {

    private final Provider<? extends NativeModule> provider;

    private ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        this.provider = provider;
    }

    public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        return new ModuleSpec(type, provider);
    }

    public Provider<? extends NativeModule> getProvider() {
        return provider;
    }
}
