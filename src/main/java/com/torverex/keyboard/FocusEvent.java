package com.torverex.keyboard;

/**
 * Focus of a SafeKeyboardEditText, sent to JS as "topFocus" with the view's tag as target.
 */
public class FocusEvent extends SafeKeyboardEvent {

    static final String EVENT_NAME = "topFocus";

    public FocusEvent(int viewTag) {
        super(viewTag, EVENT_NAME, null);
    }
}
