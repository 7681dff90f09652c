package com.torverex.keyboard;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Focus of a SafeKeyboardEditText, sent to JS as "topFocus" with the view's tag as target.
 */
public class FocusEvent extends Event<FocusEvent> {

    static final String EVENT_NAME = "topFocus";

    public FocusEvent(int viewTag) {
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
