package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window and system UI flags behind a coloured status bar that the content is drawn under.
 */
public class StatusBarFlags {

    /**
     * Lays the content out under the status bar, keeping the insets stable.
     */
    public static final int LAYOUT_UNDER_STATUS_BAR_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyFlags(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(LAYOUT_UNDER_STATUS_BAR_FLAGS);
    }
}
