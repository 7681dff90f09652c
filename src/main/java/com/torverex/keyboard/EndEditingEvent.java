package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * End of editing of a SafeKeyboardEditText, sent to JS as "topEndEditing" with the view's tag as
 * target and its text.
 */
public class EndEditingEvent extends Event<EndEditingEvent> {

    static final String EVENT_NAME = "topEndEditing";

    private final String text;

    public EndEditingEvent(int viewTag, String text) {
        super(viewTag);
        this.text = text;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap data = Arguments.createMap();
        data.putInt("target", getViewTag());
        data.putString("text", text);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
    }
}
