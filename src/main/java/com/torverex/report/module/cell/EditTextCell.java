/*
 * Binds a text-cell model to an input view inside a React Native table and reports editing
 * activity back to JavaScript. setViewModel picks the icon selector and input mode from the
 * model's flags, then pushes placeholder, visibility, editability and text into the inherited
 * input view. The focus, blur, submit, accessory and scan callbacks each build a data map and hand
 * it to emitEvent. emitEvent adds the row and column stored by setCellInfo and the on-screen
 * offset, then sends a single onSendCellMessage event to the view identified by reactTag.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.report.module.model.TextCellModel;
import com.torverex.text.R;
import com.torverex.text.TextInputView;

public class EditTextCell extends TextInputView {
    private TextCellModel model;
    /**
     * When both row and column are -1, setCellInfo has not placed the cell yet, and
     * putCellPosition leaves the position out of events.
     */
    private int row = -1;
    private int column = -1;
    private ImageView icon;
    private int reactTag;
    /**
     * Resource id last given to the icon, or 0 after the icon was cleared; updateIcon compares
     * against it.
     */
    private int currentIconRes = 0;
    /**
     * Reused by putScreenOffset for every event, so getLocationInWindow always fills the same
     * array.
     */
    private int[] screenLocation = new int[2];//相对于窗口左上角的坐标

    public EditTextCell(Context context) {
        super(context);
        // The icon is looked up in the hierarchy the superclass constructor has built, and every
        // other method here assumes it was found.
        icon = findViewById(R.id.fr_text_image_view);
    }

    /**
     * cell所在位置
     */
    public void setCellInfo(int reactTag, int column, int row) {
        this.reactTag = reactTag;
        this.column = column;
        this.row = row;
    }

    /**
     * table中控制可编辑性的方法
     */
    @Override
    public void setDisabled(boolean disabled) {
        super.setDisabled(disabled);
        icon.setEnabled(!disabled);
    }

    /**
     * 设置数据模型
     */
    public void setViewModel(TextCellModel model) {
        this.model = model;
        // The icon is chosen before the input mode, and its selector has its own precedence, which
        // ignores the multi-line flag.
        applyModel(model);
        // Only one input mode is applied, by precedence: multi-line, then secure, then numeric,
        // else plain text. A model that is both multi-line and secure gets only setMultiLine.
        if (model.isMultiLine()) {
            setMultiLine(model.isMultiLine());
        } else if (model.isSecureInput()) {
            setSecureInput(model.isSecureInput());
            // Secure and numeric modes reset the accessory type to 0, while multi-line and plain
            // text leave it as it was.
            setAccessoryType(0);
        } else if (model.isNumeric()) {
            setAllowDecimal(model.isAllowDecimal());
            setAllowNegative(model.isAllowNegative());
            setNumeric(model.isNumeric());
            setAccessoryType(0);
        } else {
            setTextType(true);
        }
        setInputModelType(model.getInputModelType());
        setPlaceHolder(model.getPlaceHolder());
        setViewInvisible(!model.isVisible());
        // Editability goes through the overridden setDisabled, which also enables or disables the
        // icon.
        setDisabled(!model.isEditable());
        setShowText(model.getShowText());
        setText(model.getText());
        // Only editable cells get their icon state set; a non-editable cell keeps whatever image
        // state it already had.
        if (model.isEditable()) {
            if (model.isValid()) {
                // An empty extra state clears the error look, while the error attribute lets the
                // selector drawable show its error image.
                icon.setImageState(new int[]{}, true);
            } else {
                icon.setImageState(new int[]{R.attr.fr_state_error}, true);
            }
        }
    }

    @Override
    protected void onTextBlurred() {
        WritableMap params = Arguments.createMap();
        WritableMap map = Arguments.createMap();
        map.putString("event", "stopedit");
        // finalText is always sent. newText is added only when getNewText returns a non-empty
        // string, so null or "" leaves the key out.
        map.putString("finalText", getText());
        String newText = getNewText(getText());
        if (!TextUtils.isEmpty(newText)) {
            map.putString("newText", newText);
        }
        map.putBoolean("onTextFocus", false);
        params.putMap("data", map);
        emitEvent(params);
    }

    /**
     * 点击了键盘右下角的按钮
     */
    @Override
    protected void onSubmitEditing() {
        // This relies on setViewModel having set model before the user submits. The model keeps
        // the submitted text and is marked as edited.
        model.setEdited(true);
        model.setText(getText());
        WritableMap params = Arguments.createMap();
        WritableMap map = Arguments.createMap();
        map.putString("newText", getText());
        map.putString("event", "afteredit");
        params.putMap("data", map);
        emitEvent(params);
    }

    /**
     * 键盘icon的点击事件发送
     */
    @Override
    protected void onAccessoryClick(String iconType) {
        WritableMap params = Arguments.createMap();
        WritableMap map = Arguments.createMap();
        // Unlike the edit events, this map carries itemType and has no event key.
        map.putString("itemType", iconType);
        params.putMap("data", map);
        emitEvent(params);
    }

    /**
     * 向js发送cell事件
     */
    private void emitEvent(WritableMap params) {
        // Every outgoing map gets the cell position and screen offset here. The view's context
        // must be a ReactContext, or the cast below throws ClassCastException.
        putCellPosition(params);
        putScreenOffset(params);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, "onSendCellMessage", params);
    }

    /**
     * 传递cell对应的行、列信息
     */
    private void putCellPosition(WritableMap params) {
        // Position is left out only when both values are -1. If just one is -1, both keys are
        // still written; for example, row 4 and column -1 sends column -1.
        if ((column == -1) && (row == -1)) {
            return;
        }
        params.putInt("row", row);
        params.putInt("column", column);
    }

    /**
     * 传递cell相对于窗口左上角的offset
     */
    private void putScreenOffset(WritableMap params) {
        WritableMap screenOffset = Arguments.createMap();
        getLocationInWindow(screenLocation);
        // Window pixels are converted to density-independent units for JavaScript; for example,
        // 300 px at density 2 becomes 150.
        screenOffset.putDouble("left", PixelUtil.toDIPFromPixel(screenLocation[0]));
        screenOffset.putDouble("top", PixelUtil.toDIPFromPixel(screenLocation[1]));
        params.putMap("screenOffset", screenOffset);
    }

    private void applyModel(TextCellModel model) {
        // Collects the lock flag, the show-when-locked flag and the selector, then lets updateIcon
        // decide whether to draw or clear the icon.
        boolean viewLock = isLocked(model);
        boolean showWhenLocked = model.isShowIconWhenLocked();
        int drawableRes = selectorFor(model);
        updateIcon(drawableRes, viewLock, showWhenLocked);
    }

    private boolean isLocked(TextCellModel model) {
        return model.isLocked();
    }

    private int selectorFor(TextCellModel model) {
        // The selector is chosen by precedence: secure, then numeric, then edit-and-scan, then
        // only-scan, else the plain selector. A model that is both secure and numeric gets the
        // password icon.
        return model.isSecureInput()
                ? R.drawable.fr_text_password_selector
                : model.isNumeric()
                ? R.drawable.fr_text_number_selector
                : model.isEditAndScan()
                ? R.drawable.fr_text_edit_and_scan_selector
                : model.isOnlyScan()
                ? R.drawable.fr_text_only_scan_selector
                : R.drawable.fr_text_selector;
    }

    private void updateIcon(int drawableRes, boolean viewLock, boolean showWhenLocked) {
        // The cached resource id prevents reloading when the selector is unchanged. A locked cell
        // shows no icon unless showWhenLocked is set; clearing it also clears the cached id.
        if (!viewLock || showWhenLocked) {
            if (currentIconRes != drawableRes) {
                currentIconRes = drawableRes;
                icon.setImageResource(drawableRes);
            }
        } else {
            currentIconRes = 0;
            icon.setImageDrawable(null);
        }
    }

    /**
     * 二维码识别结束后向js发送识别情况，识别不成功时iconType为空
     */
    @Override
    protected void onScanFinished() {
        // Editing is ended and the keyboard hidden before the scan result is reported.
        super.onScanFinished();
        endEditing();
        com.torverex.base.keyboard.KeyboardUtils.hide(this);
        WritableMap params = Arguments.createMap();
        String scanResult = isScanSucceeded() ? "scan" : "";
        WritableMap map = Arguments.createMap();
        map.putString("iconType", scanResult);
        params.putMap("data", map);
        emitEvent(params);
    }

    /**
     * 键盘icon的点击事件处理完毕，此处不做处理
     */
    @Override
    protected void onAccessoryClickHandled() {

    }

    /**
     * 获得焦点时向js发送beforeedit事件
     */
    @Override
    protected void onTextFocused() {
        // Unlike onSubmitEditing, this checks model for null, so focus before setViewModel still
        // emits beforeedit. Focusing an editable cell clears any error state on the icon.
        if (model != null && model.isEditable()) {
            icon.setImageState(new int[]{}, true);
        }
        WritableMap params = Arguments.createMap();
        WritableMap map = Arguments.createMap();
        map.putString("event", "beforeedit");
        map.putBoolean("onTextFocus", true);
        params.putMap("data", map);
        emitEvent(params);
    }
}
