package com.torverex.base.util;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.torverex.base.R;

/**
 * What the app knows about itself at run time: its flavour and whether it runs in front.
 */
public class ProductInfo {

    private static final String FLAVOR_GOOGLE_PLAY = "googlePlay";

    private static ReactInstanceManager reactInstanceManager;
    private static boolean active;

    /**
     * Keeps the React host's instance manager, whose lifecycle tells whether the app's activity is
     * resumed.
     */
    public static void init(ReactInstanceManager manager) {
        reactInstanceManager = manager;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * True once the app started and while its React activity is resumed.
     */
    public static boolean isAppForeground(Context context) {
        return active && reactInstanceManager != null
                && reactInstanceManager.getLifecycleState() == LifecycleState.RESUMED;
    }

    /**
     * True while the system reports that it runs low on memory.
     */
    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) AppPreferences.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    public static boolean isGooglePlayVersion() {
        return FLAVOR_GOOGLE_PLAY.equals(getProductFlavor());
    }

    /**
     * The build's product flavour, from the string fr_product_flavor.
     */
    public static String getProductFlavor() {
        return AppPreferences.getContext().getString(R.string.fr_product_flavor);
    }
}
