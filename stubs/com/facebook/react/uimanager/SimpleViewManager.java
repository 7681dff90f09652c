// Stand-in for React Native's SimpleViewManager (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

import android.view.View;

/** A manager of views without React children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, ReactShadowNodeImpl> {
}
