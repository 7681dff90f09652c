// Stand-in for React Native's ViewManager (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Makes and updates the native views of one JS component type (getName()). Props reach the
 * public @ReactProp setters; props without a setter are ignored.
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
                Class<?>[] types = method.getParameterTypes();
                ReactProp prop = method.getAnnotation(ReactProp.class);
                if (!method.isBridge() && prop != null && prop.name().equals(key) && types.length == 2) {
                    setProp(method, key, viewToUpdate, propValue(types[1], props, key));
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

    /** A null (removed) prop gives a primitive setter false or 0. */
    private static Object propValue(Class<?> type, ReadableMap props, String key) {
        boolean isNull = props.isNull(key);
        if (type == boolean.class) {
            return !isNull && props.getBoolean(key);
        } else if (type == int.class) {
            return isNull ? 0 : props.getInt(key);
        } else if (isNull) {
            return null;
        } else if (type == String.class) {
            return props.getString(key);
        } else if (type == ReadableMap.class) {
            return props.getMap(key);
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
}
