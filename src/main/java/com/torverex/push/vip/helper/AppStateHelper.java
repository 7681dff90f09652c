package com.torverex.push.vip.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last resumed and brings the app back when a push message arrives in the
 * background.
 */
public class AppStateHelper {
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void updateActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Starts the package's launch activity in a new task.
     */
    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
