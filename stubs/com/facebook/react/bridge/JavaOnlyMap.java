// Stand-in for React Native's JavaOnlyMap / WritableNativeMap (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map for the bridge kept in a LinkedHashMap. Reads behave as the native maps do on a device: a
 * missing key throws NoSuchKeyException, a primitive read of null throws it too, a wrong type throws
 * UnexpectedNativeTypeException; numbers are read with Number's int/double conversion.
 */
public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** A map from alternating keys and values, e.g. of("a", 1.0, "b", "x"). */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // An odd number of arguments makes this stub drop the last key without an error, unlike
        // React Native's JavaOnlyMap.of, which throws IllegalArgumentException when keys and
        // values do not pair up.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private Object value(String name, boolean nullable) {
        if (!values.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        Object value = values.get(name);
        if (value == null && !nullable) {
            throw new NoSuchKeyException(name + " is null");
        }
        return value;
    }

    static <T> T cast(Object value, Class<T> type, Object where) {
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + where + " is a "
                    + value.getClass().getSimpleName() + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }

    /** Nested maps and arrays become HashMap / ArrayList, as toHashMap gives them. */
    static Object plain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return values.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return cast(value(name, false), Boolean.class, name);
    }

    @Override
    public double getDouble(String name) {
        return cast(value(name, false), Number.class, name).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return cast(value(name, false), Number.class, name).intValue();
    }

    @Override
    public String getString(String name) {
        return cast(value(name, true), String.class, name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return cast(value(name, true), ReadableArray.class, name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return cast(value(name, true), ReadableMap.class, name);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), plain(entry.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyMap && values.equals(((JavaOnlyMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
