// Stand-in for React Native's Event (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

/** A view event for JS: the view tag, a name and what dispatch sends to the RCTEventEmitter. */
public abstract class Event<T extends Event> {

    private boolean initialized;
    private int viewTag;
    private long timestampMs;

    protected Event() {
    }

    protected Event(int viewTag) {
        init(viewTag);
    }

    protected void init(int viewTag) {
        this.viewTag = viewTag;
        this.timestampMs = SystemClock.uptimeMillis();
        initialized = true;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public final long getTimestampMs() {
        return timestampMs;
    }

    public boolean canCoalesce() {
        return true;
    }

    /** Of two coalescable events, the later one is kept. */
    @SuppressWarnings("unchecked")
    public T coalesce(T otherEvent) {
        return getTimestampMs() >= otherEvent.getTimestampMs() ? (T) this : otherEvent;
    }

    public short getCoalescingKey() {
        return 0;
    }

    boolean isInitialized() {
        return initialized;
    }

    final void dispose() {
        initialized = false;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
