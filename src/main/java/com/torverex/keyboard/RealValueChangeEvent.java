package com.torverex.keyboard;

/**
 * A change of a SafeKeyboardEditText's real value, sent to JS as "topRealValueChange" with the
 * view's tag as target and the real value as text.
 */
public class RealValueChangeEvent extends SafeKeyboardEvent {

    static final String EVENT_NAME = "topRealValueChange";

    public RealValueChangeEvent(int viewTag, String realValue) {
        super(viewTag, EVENT_NAME, realValue);
    }
}
