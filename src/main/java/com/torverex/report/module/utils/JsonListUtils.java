package com.torverex.report.module.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public class JsonListUtils {

    /**
     * Appends every element of the array as an int; a value that is not a number throws.
     */
    public static void readIntegers(JSONArray array, List<Integer> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getInt(i));
        }
    }
}
