/*
 * Holds one editable text cell's settings, filled by Gson from the cell's JSON and handed to that
 * cell when it is bound. Gson keeps a field's initial value when its key is absent, so visible,
 * editable and valid default to true and the rest to false, 0 or null.
 */
package com.torverex.report.module.model;

import com.torverex.text.TextInputView;

/**
 * The state of one editable text cell, read by Gson from the cell's JSON (keys are the field
 * names).
 */
public class TextCellModel {
    private String text;
    /**
     * Optional display text for the value; it may be null.
     */
    private String showText;
    private String placeHolder;
    private boolean multiLine;
    private boolean secureInput;
    private boolean numeric;
    private boolean allowDecimal;
    private boolean allowNegative;
    /**
     * Compared with the TextInputView input mode constants by the two methods below; other values
     * match neither of them.
     */
    private int inputModelType;
    /**
     * Stays true unless the JSON sets it to false.
     */
    private boolean visible = true;
    private boolean editable = true;
    private boolean valid = true;
    private boolean locked;
    private boolean showIconWhenLocked;
    /**
     * Has a setter but no getter here.
     */
    private boolean edited;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShowText() {
        return showText;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public boolean isMultiLine() {
        return multiLine;
    }

    public boolean isSecureInput() {
        return secureInput;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public boolean isAllowDecimal() {
        return allowDecimal;
    }

    public boolean isAllowNegative() {
        return allowNegative;
    }

    public int getInputModelType() {
        return inputModelType;
    }

    /**
     * True only for INPUT_EDIT_AND_SCAN; INPUT_ONLY_SCAN makes isOnlyScan true instead.
     */
    public boolean isEditAndScan() {
        return inputModelType == TextInputView.INPUT_EDIT_AND_SCAN;
    }

    public boolean isOnlyScan() {
        return inputModelType == TextInputView.INPUT_ONLY_SCAN;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowIconWhenLocked() {
        return showIconWhenLocked;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
