package com.torverex.keyboard;

/**
 * Blur of a SafeKeyboardEditText, sent to JS as "topBlur" with the view's tag as target.
 */
public class BlurEvent extends SafeKeyboardEvent {

    static final String EVENT_NAME = "topBlur";

    public BlurEvent(int viewTag) {
        super(viewTag, EVENT_NAME, null);
    }
}
