/*
 * Turns a React Native text input into a masked field driven by an in-app keyboard shown in a
 * PopupWindow instead of the system input method. Enabling safe mode suppresses the system
 * keyboard, loads three Keyboard layouts, builds the popup, and hooks focus and touch so the popup
 * slides in on focus or tap and out on blur. Key presses go through KeyActionListener, which edits
 * realValue with the typed characters while the visible text gets a bullet. It sets skipNextChange
 * so the following updateRealValue call leaves realValue alone. Show and hide are reported to
 * JavaScript as keyboardDidShow and keyboardDidHide, and focus changes as focus, blur and
 * end-editing events.
 */
package com.torverex.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.torverex.base.react.view.textinput.BaseTextInput;

import java.lang.reflect.Method;

public class SafeKeyboardEditText extends BaseTextInput {

    // 键盘布局类型枚举
    static final int KEYBOARD_TYPE_NUMBER = 0; // 数字键盘
    /**
     * The type values double as the keyboardType cases in KeyboardHelper.shuffleMatchingKeys.
     */
    static final int KEYBOARD_TYPE_LETTER = 1; // 字母键盘
    static final int KEYBOARD_TYPE_SYMBOL = 2; // 符号键盘

    // 自定义按键编码
    private static final int KEYCODE_SWITCH_SYMBOLS = -1;
    private static final int KEYCODE_DELETE = -2;
    private static final int KEYCODE_SWITCH_LETTERS = -3;
    private static final int KEYCODE_HIDE_KEYBOARD = -4;
    private static final int KEYCODE_SWITCH_NUMBERS = -5;

    // 自定义键盘相关变量
    private PopupWindow keyboardPopup;
    private View keyboardContainer;
    private KeyboardView keyboardView;
    private Keyboard letterKeyboard;  // 字母键盘
    private Keyboard symbolKeyboard;  // 符号键盘
    private Keyboard numberKeyboard;  // 数字键盘
    private boolean safeKeyboardEnabled = false;

    // 标识 EditText 的值
    private String realValue = "";
    private String oldValue = "";
    /**
     * Set right before the bullet text is edited, so the next updateRealValue call only clears the
     * flag instead of overwriting realValue.
     */
    private boolean skipNextChange = false;  // 跳过下次更改

    /**
     * When true, switchKeyboard reshuffles a layout each time it is shown; it takes effect only
     * while safe mode is enabled.
     */
    private boolean useRandomKeys = false;

    // 构造函数
    public SafeKeyboardEditText(ReactContext context) {
        super(context);
    }

    // 设置是否随机排列按键
    public void setUseRandomKeys(boolean use) {
        useRandomKeys = use;
    }

    // 设置是否启用安全键盘模式
    public void setUseSafeKeyboard(boolean enable) {
        // Passing false only clears the flag; views and listeners set up by an earlier true call
        // stay attached.
        safeKeyboardEnabled = enable;
        if (safeKeyboardEnabled) {
            // Order matters: the popup wraps keyboardContainer, so the views must exist first, and
            // the listeners, which call showKeyboard, need the popup.
            disableSystemKeyboard(this);
            initKeyboardViews();
            initPopupWindow();
            attachListeners();
        }
    }

    // 返回是否使用安全键盘
    public boolean isSafeKeyboardEnabled() {
        return safeKeyboardEnabled;
    }

    // 清除文本方法
    @Override
    public void clearText() {
        // In safe mode the real value is cleared, then the bullets, whose text change is skipped.
        // If skipNextChange is still set, updateRealValue only resets the flag.
        if (isSafeKeyboardEnabled()) {
            updateRealValue("");
            skipNextChange = true;
            setText("");
        } else {
            setText("");
        }
    }

    // 初始化键盘视图和布局
    public void initKeyboardViews() {
        // Inflated with no parent because it becomes the popup's content in initPopupWindow.
        keyboardContainer = LayoutInflater.from(getContext()).inflate(R.layout.fr_keyboard_soft_keyboard_view, null);
        keyboardView = keyboardContainer.findViewById(R.id.view_keyboard);
        letterKeyboard = new Keyboard(getContext(), R.xml.fr_keyboard_lowercase_keyboardlayout);
        symbolKeyboard = new Keyboard(getContext(), R.xml.fr_keyboard_symbol_keyboardlayout);
        numberKeyboard = new Keyboard(getContext(), R.xml.fr_keyboard_number_keyboardlayout);

        // With previews off, no enlarged key image appears while a key is held.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(new KeyActionListener());
    }

    // 初始化弹出窗口
    public void initPopupWindow() {
        // Full width, wrapped height. Not focusable, so the EditText keeps focus while keys are
        // tapped; touchable, so the keyboard view receives touches.
        keyboardPopup = new PopupWindow(keyboardContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        keyboardPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        keyboardPopup.setTouchable(true);
        keyboardPopup.setFocusable(false);
    }

    // 添加焦点和触摸事件监听
    public void attachListeners() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The React focus events go out before the popup is shown or hidden.
                dispatchFocusEvent(hasFocus);
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each tap release asks to show the keyboard, which does nothing while it is
                // already showing; returning false leaves the touch to the EditText's normal
                // handling, such as placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard();
                }
                return false;
            }
        });
    }

    // 显示安全键盘
    public void showKeyboard() {
        // Needs the popup built by setUseSafeKeyboard(true). Opening always starts on the letter
        // layout, which is reshuffled if random keys are on.
        if (!keyboardPopup.isShowing()) {
            // 默认显示字母键盘
            switchKeyboard(letterKeyboard, KEYBOARD_TYPE_LETTER);

            // Offsets are in pixels: the container starts one pixel more than its height below its
            // place and ends one pixel down, so it slides up over 400 ms.
            Animation slideIn = new TranslateAnimation(1, 1, keyboardContainer.getHeight() + 1, 1);
            slideIn.setDuration(400);
            slideIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Emitted when the slide ends, so the reported coordinates come from the
                    // laid-out container.
                    emitKeyboardVisibility(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Shown at the bottom edge of the window that holds this view.
            keyboardPopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
            keyboardContainer.startAnimation(slideIn);
        }
    }

    // 隐藏安全键盘
    public void hideKeyboard() {
        if (keyboardPopup.isShowing()) {
            // Reverse of the show slide: from one pixel down to one pixel more than the
            // container's height.
            Animation slideOut = new TranslateAnimation(1, 1, 1, keyboardContainer.getHeight() + 1);
            slideOut.setDuration(400);
            keyboardContainer.startAnimation(slideOut);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hide is reported when the slide starts, while show is reported when it ends.
                    emitKeyboardVisibility(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The popup is dismissed only after the slide-out completes.
                    keyboardPopup.dismiss();
                    keyboardView.setKeyboard(letterKeyboard); // 重置为默认键盘布局
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    // The popup is dismissed with the view, so it does not outlive its window.
    @Override
    protected void onDetachedFromWindow() {
        // The popup is null unless safe mode was enabled.
        if (keyboardPopup != null && keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    // 输出软键盘显示或隐藏的事件
    private void emitKeyboardVisibility(boolean isShow) {
        if (isShow) {
            WritableMap params = Arguments.createMap();
            WritableMap endCoordinates = Arguments.createMap();
            // Pixel values are converted to density-independent units, e.g. 600 px at density 2
            // becomes 300; screenY is the container's bottom edge within the popup.
            endCoordinates.putDouble("screenY", PixelUtil.toDIPFromPixel(keyboardContainer.getBottom()));
            endCoordinates.putDouble("screenX", PixelUtil.toDIPFromPixel(keyboardContainer.getLeft()));
            endCoordinates.putDouble("width", PixelUtil.toDIPFromPixel(keyboardContainer.getWidth()));
            endCoordinates.putDouble("height", PixelUtil.toDIPFromPixel(keyboardContainer.getHeight()));
            params.putMap("endCoordinates", endCoordinates);
            ((ReactContext) getContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("keyboardDidShow", params);
        } else {
            ((ReactContext) getContext()).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("keyboardDidHide", null);
        }
    }

    // 发送焦点事件
    private void dispatchFocusEvent(boolean hasFocus) {
        // Assumes the context is a ReactContext with the UIManager module registered.
        EventDispatcher eventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        if (hasFocus) {
            eventDispatcher.dispatchEvent(new FocusEvent(getId()));
        } else {
            eventDispatcher.dispatchEvent(new BlurEvent(getId()));
            // End-editing carries getText(), which in safe mode is the bullet text rather than
            // realValue.
            eventDispatcher.dispatchEvent(new EndEditingEvent(getId(), getText().toString()));
        }
    }

    // 请求焦点时隐藏系统软键盘
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus is taken first, then any system soft input on this window is hidden.
        boolean result = super.requestFocus(direction, previouslyFocusedRect);
        if (safeKeyboardEnabled) {
            hideSoftInput(this);
        }
        return result;
    }

    // 隐藏软键盘输入
    private void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the system keyboard up if it was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 禁用系统键盘
    private void disableSystemKeyboard(EditText editText) {
        // On API 10 and below the input type is set to TYPE_NULL instead of calling a method.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) { // API 10 及以下
            editText.setInputType(InputType.TYPE_NULL); // 禁用输入类型
        } else {
            // Later versions look the method up by reflection under two names; each has its own
            // try, so a failure is logged and the other name is still tried.
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                Log.e("disabledKeyboardError", e.getMessage());
            }

            try {
                Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                Log.e("disabledKeyboardError", e.getMessage());
            }
        }
    }

    // 更新真实文本值
    public void updateRealValue(String newRealValue) {
        // When a key handler set skipNextChange, the incoming value is ignored because realValue
        // was already updated directly; either way the flag is cleared, so only one call is
        // skipped.
        if (!skipNextChange) {
            oldValue = realValue;
            realValue = newRealValue;
        }
        skipNextChange = false;
    }

    // 在光标处插入文本
    private void insertTextAt(int position, String text) {
        oldValue = realValue;  // 保存旧值
        StringBuilder stringBuilder = new StringBuilder(realValue);
        // position is the cursor index from getSelectionStart, so realValue and the bullets must
        // have the same length for indices to line up; e.g. "ab" with position 1 and text "x"
        // gives "axb".
        stringBuilder.insert(position, text);
        realValue = stringBuilder.toString();
    }

    // 删除光标前一个字符
    private void deleteCharAt(int position) {
        oldValue = realValue;  // 保存旧值
        StringBuilder stringBuilder = new StringBuilder(realValue);
        // Removes the character just before position, e.g. "abc" with position 2 becomes "ac"; the
        // caller ensures position is above 0.
        stringBuilder.delete(position - 1, position);
        realValue = stringBuilder.toString();
    }

    // 震动感
    private void vibrate() {
        Vibrator vb = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A fixed 50 ms pulse on every key press, function keys included.
        vb.vibrate(50);
    }

    // 内部类：实现键盘的按键事件监听器
    class KeyActionListener implements KeyboardView.OnKeyboardActionListener {

        @Override
        public void onKey(int keyCode, int[] keyCodes) {
            // 获取当前编辑框内容和光标位置
            Editable editable = getText();
            // A selection is treated as a cursor at its start.
            int cursorPosition = getSelectionStart();
            vibrate();
            switch (keyCode) {
                case KEYCODE_DELETE:
                    // 删除键逻辑：先删除realValue中的字符，再删除显示的圆点
                    if (editable != null && editable.length() > 0 && cursorPosition > 0) {
                        // The flag is set before the bullet is removed, so the next
                        // updateRealValue call leaves realValue as deleteCharAt set it.
                        skipNextChange = true;
                        deleteCharAt(cursorPosition);  // 删除realValue的字符
                        editable.delete(cursorPosition - 1, cursorPosition);  // 删除显示的圆点
                    }
                    break;
                case KEYCODE_SWITCH_SYMBOLS:
                    // 切换到符号键盘
                    switchKeyboard(symbolKeyboard, KEYBOARD_TYPE_SYMBOL);
                    break;
                case KEYCODE_SWITCH_NUMBERS:
                    // 切换到数字键盘
                    switchKeyboard(numberKeyboard, KEYBOARD_TYPE_NUMBER);
                    break;
                case KEYCODE_SWITCH_LETTERS:
                    // 切换到字母键盘
                    switchKeyboard(letterKeyboard, KEYBOARD_TYPE_LETTER);
                    break;
                case KEYCODE_HIDE_KEYBOARD:
                    // 隐藏键盘
                    hideKeyboard();
                    // Clearing focus also sends blur and end-editing events through the focus
                    // listener.
                    clearFocus();
                    break;
                case KeyboardHelper.KEYCODE_SHIFT:
                    // 切换为大写
                    KeyboardHelper.setLetterCase(letterKeyboard, false);
                    keyboardView.setKeyboard(letterKeyboard);
                    break;
                case KeyboardHelper.KEYCODE_SHIFT_PRESS:
                    // 切换为小写
                    KeyboardHelper.setLetterCase(letterKeyboard, true);
                    keyboardView.setKeyboard(letterKeyboard);
                    break;
                default:
                    // 插入新的字符到 realValue 和文本框
                    String label = Character.toString((char) keyCode);
                    insertTextAt(cursorPosition, label);  // 插入实际值
                    skipNextChange = true;
                    // Only a bullet reaches the visible text; the typed character lives in
                    // realValue.
                    editable.insert(cursorPosition, "•");  // 显示为圆点
                    break;
            }
        }

        @Override
        public void onText(CharSequence text) {
            // 获取当前编辑框内容和光标位置
            Editable editable = getText();
            int cursorPosition = getSelectionStart();
            // KeyboardView calls onText for keys that output text, and the whole string goes into
            // realValue.
            skipNextChange = true;
            // 插入新的字符串到 realValue 和文本框
            insertTextAt(cursorPosition, text.toString());  // 插入实际值
            editable.insert(cursorPosition, "•");  // 显示为圆点
            vibrate();
        }

        // 以下方法为实现接口所必须的空实现
        @Override
        public void onPress(int keyCode) {}

        @Override
        public void onRelease(int keyCode) {}

        @Override
        public void swipeLeft() {}

        @Override
        public void swipeRight() {}

        @Override
        public void swipeDown() {}

        @Override
        public void swipeUp() {}
    }

    // 切换键盘的辅助方法
    private void switchKeyboard(Keyboard keyboard, int keyboardType) {
        // Shuffling changes the shared Keyboard objects, so each switch reshuffles and that order
        // stays until the next switch.
        if (isSafeKeyboardEnabled() && useRandomKeys) {
            // The number layout gets two passes: the symbol filter first shuffles its labelled
            // keys that are neither number labels nor function codes among themselves, then the
            // number filter shuffles the number labels, so the two groups never mix.
            if (keyboardType == KEYBOARD_TYPE_NUMBER) {
                KeyboardHelper.shuffleMatchingKeys(keyboard, KEYBOARD_TYPE_SYMBOL);
            }
            KeyboardHelper.shuffleMatchingKeys(keyboard, keyboardType);
        }
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Returns the typed characters, not the bullets shown in the field.
     */
    public String getRealValue() {
        return realValue;
    }

    public String getOldValue() {
        return oldValue;
    }
}
