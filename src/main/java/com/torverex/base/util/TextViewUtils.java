package com.torverex.base.util;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * Sets the text only when it differs, so an unchanged cell is not laid out again.
     */
    public static void setText(TextView textView, String text) {
        if (!TextUtils.equals(textView.getText(), text)) {
            textView.setText(text);
        }
    }
}
