// Stand-in for React Native's DefaultHardwareBackBtnHandler (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.modules.core;

/** What a back press does when JS does not handle it (ReactActivity: the activity's own back). */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
