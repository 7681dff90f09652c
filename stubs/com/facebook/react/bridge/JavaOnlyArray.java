// Stand-in for React Native's JavaOnlyArray / WritableNativeArray (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An array for the bridge kept in an ArrayList; reads behave as JavaOnlyMap's do. */
public class JavaOnlyArray implements WritableArray {

    private final List<Object> values = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.values.addAll(Arrays.asList(values));
        return array;
    }

    private Object value(int index, boolean nullable) {
        Object value = values.get(index);
        // React Native's JavaOnlyArray unboxes the stored value directly, so a null boolean or
        // number fails there with a NullPointerException; this stub throws NoSuchKeyException
        // instead.
        if (value == null && !nullable) {
            throw new NoSuchKeyException("Index " + index + " is null");
        }
        return value;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return JavaOnlyMap.cast(value(index, false), Boolean.class, index);
    }

    @Override
    public double getDouble(int index) {
        return JavaOnlyMap.cast(value(index, false), Number.class, index).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return JavaOnlyMap.cast(value(index, false), Number.class, index).intValue();
    }

    @Override
    public String getString(int index) {
        return JavaOnlyMap.cast(value(index, true), String.class, index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return JavaOnlyMap.cast(value(index, true), ReadableArray.class, index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return JavaOnlyMap.cast(value(index, true), ReadableMap.class, index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(JavaOnlyMap.plain(value));
        }
        return list;
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        values.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyArray && values.equals(((JavaOnlyArray) o).values);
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
