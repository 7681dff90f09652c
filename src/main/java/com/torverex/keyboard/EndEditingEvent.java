package com.torverex.keyboard;

/**
 * End of editing of a SafeKeyboardEditText, sent to JS as "topEndEditing" with the view's tag as
 * target and its text.
 */
public class EndEditingEvent extends SafeKeyboardEvent {

    static final String EVENT_NAME = "topEndEditing";

    public EndEditingEvent(int viewTag, String text) {
        super(viewTag, EVENT_NAME, text);
    }
}
