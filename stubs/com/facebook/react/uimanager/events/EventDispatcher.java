// Stand-in for React Native's EventDispatcher (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager.events;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends view events to JS. As in React Native, events are queued and sent together on the next
 * frame (here: the next turn of the main looper); a coalescable event replaces a queued one of the
 * same view, name and coalescing key.
 */
public class EventDispatcher {

    private final ReactApplicationContext reactContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Event> queue = new ArrayList<>();

    public EventDispatcher(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        if (!event.isInitialized()) {
            throw new IllegalStateException("Dispatched event has not been initialized");
        }
        synchronized (queue) {
            if (queue.isEmpty()) {
                handler.post(this::flush);
            }
            for (int i = 0; i < queue.size(); i++) {
                Event queued = queue.get(i);
                if (event.canCoalesce() && queued.canCoalesce() && queued.getViewTag() == event.getViewTag()
                        && queued.getEventName().equals(event.getEventName())
                        && queued.getCoalescingKey() == event.getCoalescingKey()) {
                    Event kept = event.coalesce(queued);
                    (kept == event ? queued : event).dispose();
                    queue.set(i, kept);
                    return;
                }
            }
            queue.add(event);
        }
    }

    private void flush() {
        List<Event> events;
        synchronized (queue) {
            events = new ArrayList<>(queue);
            queue.clear();
        }
        for (Event event : events) {
            event.dispatch(reactContext.getJSModule(RCTEventEmitter.class));
            event.dispose();
        }
    }
}
