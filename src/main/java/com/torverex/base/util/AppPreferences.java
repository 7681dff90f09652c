package com.torverex.base.util;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Holds the application context for code that has none at hand. MainApplication calls
 * {@link #init(Context)} in onCreate, before any activity starts.
 */
public class AppPreferences extends ContextWrapper {

    private static AppPreferences instance;

    private AppPreferences(Context base) {
        super(base);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context.getApplicationContext());
    }

    /**
     * The application-wide context, e.g. for the shared preferences LocaleUtils reads.
     */
    public static Context getInstance() {
        return instance;
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return instance.getBaseContext();
    }
}
