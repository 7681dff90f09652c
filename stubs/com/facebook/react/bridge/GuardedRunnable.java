// Stand-in for React Native's GuardedRunnable (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

/** Runs runGuarded(); a RuntimeException from it goes to the context's handleException. */
public abstract class GuardedRunnable implements Runnable {

    private final ReactContext reactContext;

    public GuardedRunnable(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public final void run() {
        try {
            runGuarded();
        } catch (RuntimeException e) {
            reactContext.handleException(e);
        }
    }

    public abstract void runGuarded();
}
