// Stand-in for React Native's JavaScriptModule (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

/** Marks an interface whose calls go to the JS side (here: recorded, see CatalystInstance). */
public interface JavaScriptModule {
}
