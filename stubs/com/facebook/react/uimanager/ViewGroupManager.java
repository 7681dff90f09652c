// Stand-in for React Native's ViewGroupManager (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/** A manager of views that hold React children. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, ReactShadowNodeImpl> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public View getChildAt(T parent, int index) {
        return parent.getChildAt(index);
    }
}
