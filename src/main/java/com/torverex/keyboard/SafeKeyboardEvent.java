/*
 * Carries a keyboard edit text event to JS: subclasses fix the name, and dispatch sends a map with
 * the target tag and any text to that tag.
 */
package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * A SafeKeyboardEditText event for JS: its name, the view's tag as target and, where given, the text.
 */
abstract class SafeKeyboardEvent extends Event<SafeKeyboardEvent> {

    private final String eventName;
    private final String text;

    SafeKeyboardEvent(int viewTag, String eventName, String text) {
        super(viewTag);
        this.eventName = eventName;
        this.text = text;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public boolean canCoalesce() {
        // Events are never merged, so successive real value changes each reach JS.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap data = Arguments.createMap();
        data.putInt("target", getViewTag());
        // Focus and blur pass null text, so their map holds only target.
        if (text != null) {
            data.putString("text", text);
        }
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
    }
}
