// Stand-in for React Native's JS side, which receives JS module calls (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import java.util.Arrays;

/**
 * One call that native code made on a JS module (getJSModule(...).emit / receiveEvent /
 * runApplication ...), as the JS side would have received it. Read them with
 * ReactContext.getJSCalls().
 */
public final class JSCall {

    /** The JS module interface's simple name, e.g. "RCTDeviceEventEmitter", "RCTEventEmitter". */
    public final String module;
    /** The method called, e.g. "emit", "receiveEvent", "runApplication". */
    public final String method;
    public final Object[] args;
    /** The first String argument: the event name or app key; null if none. */
    public final String name;
    /** The last argument when there are two or more (event data, app parameters), else null. */
    public final Object payload;
    /** The first argument when it is an int (view tag of receiveEvent), else -1. */
    public final int viewTag;

    JSCall(String module, String method, Object[] args) {
        this.module = module;
        this.method = method;
        this.args = args;
        String name = null;
        for (Object arg : args) {
            if (arg instanceof String) {
                name = (String) arg;
                break;
            }
        }
        this.name = name;
        this.viewTag = args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : -1;
        this.payload = args.length >= 2 ? args[args.length - 1] : null;
    }

    @Override
    public String toString() {
        return module + "." + method + Arrays.toString(args);
    }
}
