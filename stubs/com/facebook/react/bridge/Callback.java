// Stand-in for React Native's Callback (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
