package com.torverex.keyboard;

import android.text.Editable;
import android.text.TextWatcher;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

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

    /**
     * Each text change reaches updateRealValue, which drops the one a key press made (that press
     * already changed the real value) and takes any other change as the new real value. A real
     * value that differs from the one before goes to JS as onRealValueChange.
     */
    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, final SafeKeyboardEditText view) {
        final EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.updateRealValue(s.toString());
                if (!view.getRealValue().equals(view.getOldValue())) {
                    eventDispatcher.dispatchEvent(new RealValueChangeEvent(view.getId(), view.getRealValue()));
                }
            }
        });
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
                EndEditingEvent.EVENT_NAME, MapBuilder.of("registrationName", "onEndEditing"),
                RealValueChangeEvent.EVENT_NAME, MapBuilder.of("registrationName", "onRealValueChange"));
    }
}
