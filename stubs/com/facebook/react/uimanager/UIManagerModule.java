// Stand-in for React Native's UIManagerModule (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes, updates and drops native views for JS, by tag, through the view managers of the host's
 * packages, on the calling thread. No layout engine runs: a view put under a parent is measured and
 * laid out at its "left"/"top"/"width"/"height" props (dp; left/top default 0, a missing size fills
 * the parent), again when those props change and when the root view lays out.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final EventDispatcher eventDispatcher;
    private final Map<Integer, View> views = new HashMap<>();
    private final Map<Integer, ViewManager> managers = new HashMap<>();
    private final Map<Integer, Integer> rootTags = new HashMap<>();
    private final Map<Integer, ThemedReactContext> rootContexts = new HashMap<>();
    private final Map<Integer, Map<String, Double>> layouts = new HashMap<>();
    private final Map<Integer, Point> rootSizes = new HashMap<>();
    private int nextRootTag = 1;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagerList) {
        super(reactContext);
        for (ViewManager manager : viewManagerList) {
            viewManagers.put(manager.getName(), manager);
        }
        eventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    /** The manager registered under a JS component name, or null. */
    public ViewManager getViewManager(String className) {
        return viewManagers.get(className);
    }

    /** Registers a root view; its tag (1, 11, 21, ...) becomes its id. */
    public int addRootView(ViewGroup rootView) {
        int tag = nextRootTag;
        nextRootTag += 10;
        rootView.setId(tag);
        views.put(tag, rootView);
        rootContexts.put(tag, new ThemedReactContext(getReactApplicationContext(), rootView.getContext()));
        return tag;
    }

    /** Drops every view made under the root and forgets the root. */
    public void removeRootView(int rootViewTag) {
        for (Integer tag : new ArrayList<>(rootTags.keySet())) {
            if (rootTags.get(tag) != null && rootTags.get(tag) == rootViewTag) {
                drop(tag);
            }
        }
        View root = views.remove(rootViewTag);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).removeAllViews();
        }
        rootContexts.remove(rootViewTag);
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void createView(int tag, String className, int rootViewTag, ReadableMap props) {
        ViewManager manager = viewManagers.get(className);
        if (manager == null) {
            throw new IllegalViewOperationException("No ViewManager named " + className);
        }
        ThemedReactContext context = rootContexts.get(rootViewTag);
        if (context == null) {
            throw new IllegalViewOperationException("No root view with tag " + rootViewTag);
        }
        View view = manager.createView(context);
        views.put(tag, view);
        managers.put(tag, manager);
        rootTags.put(tag, rootViewTag);
        view.setId(tag);
        if (props != null) {
            manager.updateProperties(view, props);
            rememberLayout(tag, props);
        }
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void updateView(int tag, String className, ReadableMap props) {
        View view = resolveView(tag);
        ViewManager manager = managers.get(tag);
        if (manager == null || !manager.getName().equals(className)) {
            throw new IllegalViewOperationException("View " + tag + " is not a " + className);
        }
        manager.updateProperties(view, props);
        if (rememberLayout(tag, props)) {
            layoutView(tag);
        }
    }

    /** Puts the views childrenTags, in order, into the view (or root view) viewTag and lays them out. */
    @SuppressWarnings("unchecked")
    @ReactMethod
    public void setChildren(int viewTag, ReadableArray childrenTags) {
        ViewGroup parent = (ViewGroup) resolveView(viewTag);
        ViewManager parentManager = managers.get(viewTag);
        for (int i = 0; i < childrenTags.size(); i++) {
            int childTag = childrenTags.getInt(i);
            View child = resolveView(childTag);
            if (parentManager == null) {
                parent.addView(child, i);
            } else {
                ((ViewGroupManager) parentManager).addView(parent, child, i);
            }
            layoutView(childTag);
        }
    }

    @SuppressWarnings("unchecked")
    @ReactMethod
    public void dispatchViewManagerCommand(int reactTag, int commandId, ReadableArray commandArgs) {
        View view = views.get(reactTag);
        ViewManager manager = managers.get(reactTag);
        if (view == null || manager == null) {
            throw new IllegalViewOperationException("Trying to send command to a non-existing view with tag " + reactTag);
        }
        manager.receiveCommand(view, commandId, commandArgs);
    }

    public View resolveView(int tag) {
        View view = views.get(tag);
        if (view == null) {
            throw new IllegalViewOperationException("No view with tag " + tag);
        }
        return view;
    }

    /** Takes the view out of its parent and drops it and the React views inside it. */
    public void dropView(int tag) {
        View view = resolveView(tag);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        drop(tag);
    }

    @SuppressWarnings("unchecked")
    private void drop(int tag) {
        View view = views.remove(tag);
        ViewManager manager = managers.remove(tag);
        rootTags.remove(tag);
        layouts.remove(tag);
        if (view == null || manager == null) {
            return;
        }
        if (manager instanceof ViewGroupManager) {
            ViewGroupManager groupManager = (ViewGroupManager) manager;
            for (int i = groupManager.getChildCount((ViewGroup) view) - 1; i >= 0; i--) {
                View child = groupManager.getChildAt((ViewGroup) view, i);
                if (views.get(child.getId()) == child) {
                    drop(child.getId());
                }
            }
        }
        manager.onDropViewInstance(view);
    }

    /**
     * The root view laid out at this size: when the size is new, lays out the React views directly
     * inside it. As in React Native, a layout pass of the root at the same size lays out nothing.
     */
    public void updateNodeSize(int rootViewTag, int width, int height) {
        View root = views.get(rootViewTag);
        Point size = new Point(width, height);
        if (!(root instanceof ViewGroup) || size.equals(rootSizes.put(rootViewTag, size))) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (views.get(child.getId()) == child) {
                layoutView(child.getId());
            }
        }
    }

    private boolean rememberLayout(int tag, ReadableMap props) {
        boolean changed = false;
        for (String key : new String[]{"left", "top", "width", "height"}) {
            if (props.hasKey(key)) {
                Map<String, Double> layout = layouts.get(tag);
                if (layout == null) {
                    layout = new HashMap<>();
                    layouts.put(tag, layout);
                }
                layout.put(key, props.isNull(key) ? null : props.getDouble(key));
                changed = true;
            }
        }
        return changed;
    }

    private void layoutView(int tag) {
        View view = views.get(tag);
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        Map<String, Double> layout = layouts.get(tag);
        int left = px(layout, "left", 0);
        int top = px(layout, "top", 0);
        int width = px(layout, "width", parent.getWidth() - left);
        int height = px(layout, "height", parent.getHeight() - top);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(left, top, left + width, top + height);
    }

    private static int px(Map<String, Double> layout, String key, int fallback) {
        Double dp = layout == null ? null : layout.get(key);
        return dp == null ? Math.max(fallback, 0) : Math.round(PixelUtil.toPixelFromDIP(dp));
    }
}
