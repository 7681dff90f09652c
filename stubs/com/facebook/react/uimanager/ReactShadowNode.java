// Stand-in for React Native's ReactShadowNode (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

/**
 * A view's node in the layout tree. No layout engine runs here (UIManagerModule places views
 * itself), so the type only carries the view managers' generic signatures.
 */
public interface ReactShadowNode<T extends ReactShadowNode> {
}
