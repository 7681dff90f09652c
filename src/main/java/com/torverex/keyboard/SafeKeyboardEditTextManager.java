package com.torverex.keyboard;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * React Native manager for "FCTSafeKeyboardEditText". Prop and event names here must match the
 * names used on the JS side.
 */
public class SafeKeyboardEditTextManager extends SimpleViewManager<SafeKeyboardEditText> {

    @Override
    protected SafeKeyboardEditText createViewInstance(ThemedReactContext reactContext) {
        return new SafeKeyboardEditText(reactContext);
    }

    @Override
    public String getName() {
        return "FCTSafeKeyboardEditText";
    }

    @ReactProp(name = "useSafeKeyboard")
    public void setUseSafeKeyboard(SafeKeyboardEditText view, boolean enable) {
        view.setUseSafeKeyboard(enable);
    }

    @ReactProp(name = "useRandomKeys")
    public void setUseRandomKeys(SafeKeyboardEditText view, boolean use) {
        view.setUseRandomKeys(use);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of(
                FocusEvent.EVENT_NAME, MapBuilder.of("registrationName", "onFocus"),
                BlurEvent.EVENT_NAME, MapBuilder.of("registrationName", "onBlur"),
                EndEditingEvent.EVENT_NAME, MapBuilder.of("registrationName", "onEndEditing"));
    }
}
