/*
 * Forwards a border image view's React props to BorderImageView: the source, the slice edges and
 * the source image's original size. Every setter passes its value on unchanged except slice, whose
 * map becomes a Rect.
 */
package com.torverex.borderImage;

import android.graphics.Rect;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.util.ReadableExtKt;

/**
 * React Native manager for "FCTBorderImageView". slice and the original size are in pixels of the
 * source image.
 */
public class BorderImageViewManager extends SimpleViewManager<BorderImageView> {

    @Override
    public String getName() {
        return "FCTBorderImageView";
    }

    @Override
    protected BorderImageView createViewInstance(ThemedReactContext reactContext) {
        // Every React view gets its own new BorderImageView, with no pooling.
        return new BorderImageView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(BorderImageView view, String source) {
        view.setSource(source);
    }

    /**
     * {top, left, bottom, right}: a missing key or map gives 0.
     */
    @ReactProp(name = "slice")
    public void setSlice(BorderImageView view, ReadableMap slice) {
        // Rect's constructor takes left, top, right, bottom, so the keys are read in that order; a
        // map of {top: 10, left: 5} gives Rect(5, 10, 0, 0).
        view.setSlice(new Rect(ReadableExtKt.optInt(slice, "left"), ReadableExtKt.optInt(slice, "top"),
                ReadableExtKt.optInt(slice, "right"), ReadableExtKt.optInt(slice, "bottom")));
    }

    @ReactProp(name = "originalImageWidth")
    public void setOriginalImageWidth(BorderImageView view, int width) {
        view.setOriginalImageWidth(width);
    }

    @ReactProp(name = "originalImageHeight")
    public void setOriginalImageHeight(BorderImageView view, int height) {
        view.setOriginalImageHeight(height);
    }
}
