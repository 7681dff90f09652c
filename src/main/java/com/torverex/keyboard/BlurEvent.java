package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Blur of a SafeKeyboardEditText, sent to JS as "topBlur" with the view's tag as target.
 */
public class BlurEvent extends Event<BlurEvent> {

    static final String EVENT_NAME = "topBlur";

    public BlurEvent(int viewTag) {
        super(viewTag);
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
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
    }
}
