/*
 * Keeps one dispatcher per activity, created on first use by getInstance. dispatch passes each
 * result to every listener in the order the listeners were added.
 */
package com.torverex.base.util;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands an activity's results to the native listeners registered on that activity.
 */
public class ActivityResultDispatcher {

    /**
     * The keys are weak, so this map does not by itself keep an activity alive.
     */
    private static final Map<Activity, ActivityResultDispatcher> dispatchers = new WeakHashMap<>();

    private final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe, so two threads asking for the same
     * activity get the same dispatcher.
     */
    public static synchronized ActivityResultDispatcher getInstance(Activity activity) {
        ActivityResultDispatcher dispatcher = dispatchers.get(activity);
        if (dispatcher == null) {
            dispatcher = new ActivityResultDispatcher();
            dispatchers.put(activity, dispatcher);
        }
        return dispatcher;
    }

    /**
     * Adding the same listener twice makes it run twice per result, and removeListener drops one
     * occurrence.
     */
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException. Such changes apply from the next result.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
