/*
 * Registers FCTScrollView with React Native. getName gives the component name that JS uses, and
 * createViewInstance builds a new view on the themed context each time React asks for one.
 */
package com.torverex.base.react.view.scrollview;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * React Native manager for "FCTScrollView".
 */
public class FCTScrollViewManager extends ViewGroupManager<FCTScrollView> {

    @Override
    public String getName() {
        return "FCTScrollView";
    }

    @Override
    protected FCTScrollView createViewInstance(ThemedReactContext reactContext) {
        return new FCTScrollView(reactContext);
    }
}
