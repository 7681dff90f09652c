// Stand-in for React Native's RCTNativeAppEventEmitter (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** A JS module for app events (recorded: ReactContext.getJSCalls()). */
public interface RCTNativeAppEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
}
