// Stand-in for React Native's ReactModuleInfo (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.module.model;

/** Names a native module before it is made. */
public class ReactModuleInfo {

    private final String name;
    private final String className;

    public ReactModuleInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String name() {
        return name;
    }

    public String className() {
        return className;
    }
}
