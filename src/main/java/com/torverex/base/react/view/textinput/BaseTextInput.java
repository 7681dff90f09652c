package com.torverex.base.react.view.textinput;

import android.widget.EditText;

import com.facebook.react.bridge.ReactContext;

/**
 * A text input for React Native views.
 */
public class BaseTextInput extends EditText {

    public BaseTextInput(ReactContext context) {
        super(context);
    }

    public void clearText() {
        setText("");
    }
}
