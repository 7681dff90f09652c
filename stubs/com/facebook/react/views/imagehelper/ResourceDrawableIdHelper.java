// Stand-in for React Native's ResourceDrawableIdHelper (npm react-native 0.59 cannot run here: JNI maps and a JS engine). Written from this project's callers.
package com.facebook.react.views.imagehelper;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Finds a drawable resource id by the name JS gives (lower case, '-' as '_'); 0 if none. */
public class ResourceDrawableIdHelper {

    private static ResourceDrawableIdHelper instance;
    private final Map<String, Integer> ids = new HashMap<>();

    public static synchronized ResourceDrawableIdHelper getInstance() {
        if (instance == null) {
            instance = new ResourceDrawableIdHelper();
        }
        return instance;
    }

    public synchronized int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        name = name.toLowerCase(Locale.ROOT).replace("-", "_");
        Integer id = ids.get(name);
        if (id == null) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            ids.put(name, id);
        }
        return id;
    }
}
