// Stand-in for React Native's ViewManager (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * Makes and updates the native views of one JS component type (getName()). Props reach the
 * public @ReactProp / @ReactPropGroup setters; props without a setter are ignored.
 */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> extends BaseJavaModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    /** Applies each prop of props to its setter, then onAfterUpdateTransaction. */
    public final void updateProperties(T viewToUpdate, ReadableMap props) {
        Method[] methods = getClass().getMethods();
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method method : methods) {
                if (method.isBridge()) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (prop != null && prop.name().equals(key) && types.length == 2) {
                    setProp(method, key, viewToUpdate, propValue(types[1], props, key, prop.customType(),
                            prop.defaultBoolean(), prop.defaultInt(), prop.defaultFloat(), prop.defaultDouble()));
                }
                ReactPropGroup group = method.getAnnotation(ReactPropGroup.class);
                int index = group == null ? -1 : Arrays.asList(group.names()).indexOf(key);
                if (index >= 0 && types.length == 3) {
                    setProp(method, key, viewToUpdate, index, propValue(types[2], props, key, group.customType(),
                            false, group.defaultInt(), group.defaultFloat(), group.defaultDouble()));
                }
            }
        }
        onAfterUpdateTransaction(viewToUpdate);
    }

    private void setProp(Method method, String key, Object... args) {
        try {
            method.invoke(this, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error while updating prop '" + key + "' of a view managed by "
                    + getName(), e.getCause());
        }
    }

    private static Object propValue(Class<?> type, ReadableMap props, String key, String customType,
                                    boolean defaultBoolean, int defaultInt, float defaultFloat, double defaultDouble) {
        boolean isNull = props.isNull(key);
        boolean color = "Color".equals(customType);
        if (type == boolean.class) {
            return isNull ? defaultBoolean : props.getBoolean(key);
        } else if (type == int.class) {
            return isNull ? defaultInt : color ? (int) (long) props.getDouble(key) : props.getInt(key);
        } else if (type == float.class) {
            return isNull ? defaultFloat : (float) props.getDouble(key);
        } else if (type == double.class) {
            return isNull ? defaultDouble : props.getDouble(key);
        } else if (isNull) {
            return null;
        } else if (type == Boolean.class) {
            return props.getBoolean(key);
        } else if (type == Integer.class) {
            return color ? (int) (long) props.getDouble(key) : props.getInt(key);
        } else if (type == Float.class) {
            return (float) props.getDouble(key);
        } else if (type == Double.class) {
            return props.getDouble(key);
        } else if (type == String.class) {
            return props.getString(key);
        } else if (type == ReadableMap.class) {
            return props.getMap(key);
        } else if (type == ReadableArray.class) {
            return props.getArray(key);
        }
        throw new IllegalArgumentException("Prop '" + key + "' has an unsupported setter type " + type);
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    /** Called when JS removes the view for good. */
    public void onDropViewInstance(T view) {
    }

    /** Command names for JS and the ids receiveCommand gets. */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }
}
