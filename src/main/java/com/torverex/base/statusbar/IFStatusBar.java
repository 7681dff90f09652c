package com.torverex.base.statusbar;

import android.app.Activity;

/**
 * Styles the status bar of the app's start: transparent, with dark icons over the light theme.
 */
public class IFStatusBar {

    public static void init(Activity activity) {
        StatusBarHelper.setDarkMode(activity.getWindow(), true);
    }
}
