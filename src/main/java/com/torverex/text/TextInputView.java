package com.torverex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.util.ImageUtils;

/**
 * A text input with a trailing icon (fr_text_image_view). Subclasses hear focus, blur, submit,
 * icon clicks and scan results through the protected hooks.
 */
public class TextInputView extends LinearLayout {
    public static final int INPUT_EDIT_AND_SCAN = 1;
    public static final int INPUT_ONLY_SCAN = 2;

    private final EditText editText;
    /**
     * 0: the icon is not clickable; otherwise a click focuses the input and reports this number.
     */
    private int accessoryType;
    private boolean allowDecimal;
    private boolean allowNegative;
    /**
     * The value; showText, when set, is shown in its place while the input is not focused.
     */
    private String text = "";
    private String showText;
    private String startText = "";
    private String scanResult;

    public TextInputView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fr_text_input_view, this);
        editText = (EditText) findViewById(R.id.fr_text_edit_text);
        // Focusable itself, so that clearing the input's focus does not hand it straight back.
        setFocusableInTouchMode(true);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startText = text;
                    editText.setText(text);
                    onTextFocused();
                } else {
                    text = editText.getText().toString();
                    display();
                    onTextBlurred();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSubmitEditing();
                endEditing();
                return false;
            }
        });
        findViewById(R.id.fr_text_image_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessoryType != 0) {
                    editText.requestFocus();
                    onAccessoryClick(String.valueOf(accessoryType));
                    onAccessoryClickHandled();
                }
            }
        });
    }

    private void display() {
        editText.setText(TextUtils.isEmpty(showText) ? text : showText);
    }

    public String getText() {
        return editText.hasFocus() ? editText.getText().toString() : text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (!editText.hasFocus()) {
            display();
        }
    }

    public void setShowText(String showText) {
        this.showText = showText;
        if (!editText.hasFocus()) {
            display();
        }
    }

    /**
     * The text if it differs from the value the editing started with, else null.
     */
    protected String getNewText(String text) {
        return text.equals(startText) ? null : text;
    }

    public void setPlaceHolder(String placeHolder) {
        editText.setHint(placeHolder);
    }

    public void setDisabled(boolean disabled) {
        editText.setEnabled(!disabled);
    }

    public void setViewInvisible(boolean invisible) {
        setVisibility(invisible ? INVISIBLE : VISIBLE);
    }

    public void setAccessoryType(int accessoryType) {
        this.accessoryType = accessoryType;
    }

    public void setTextType(boolean textType) {
        if (textType) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setMultiLine(boolean multiLine) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (multiLine ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0));
    }

    public void setSecureInput(boolean secureInput) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (secureInput ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
    }

    public void setAllowDecimal(boolean allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    /**
     * Takes the decimal and negative flags set before it.
     */
    public void setNumeric(boolean numeric) {
        editText.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER
                | (allowDecimal ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0)
                | (allowNegative ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0) : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Only-scan input takes no typing; set it after the input type, which brings typing back.
     */
    public void setInputModelType(int inputModelType) {
        if (inputModelType == INPUT_ONLY_SCAN) {
            editText.setKeyListener(null);
        }
    }

    public void endEditing() {
        editText.clearFocus();
    }

    /**
     * Reads a QR code from the bitmap (null fails) and reports through onScanFinished.
     */
    public void scan(Bitmap bitmap) {
        ImageUtils.scanQrAsync(bitmap, new ImageUtils.ScanCallback() {
            @Override
            public void onResult(final String result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        scanResult = result;
                        onScanFinished();
                    }
                });
            }
        });
    }

    public boolean isScanSucceeded() {
        return !TextUtils.isEmpty(scanResult);
    }

    /**
     * A code that was read becomes the value.
     */
    protected void onScanFinished() {
        if (isScanSucceeded()) {
            text = scanResult;
            editText.setText(scanResult);
        }
    }

    protected void onTextFocused() {
    }

    protected void onTextBlurred() {
    }

    protected void onSubmitEditing() {
    }

    protected void onAccessoryClick(String iconType) {
    }

    protected void onAccessoryClickHandled() {
    }
}
