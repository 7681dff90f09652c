/*
 * Chooses a status-bar styling strategy from the API level and the ROM, then applies it to a
 * window. setDarkMode asks createStyler for a new styler on each call and hands it the window. On
 * API 23 and up the bar is made transparent and darkMode switches the light-status-bar flag. Lower
 * levels either set a colour through StatusBarFlags, add the translucent flag on MIUI or Flyme, or
 * only log a warning.
 */
package com.torverex.base.statusbar;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torverex.base.Logger;
import com.torverex.base.util.RomUtils;

public class StatusBarHelper {

    /**
     * Black with alpha 0x66 out of 0xFF, about 40% opacity; the API 21 styler uses it on ROMs
     * other than MIUI and Flyme.
     */
    public static final int translucentColor = Color.parseColor("#66000000");

    public static void setDarkMode(final Window window, boolean darkMode) {
        StatusBarStyler statusBarStyler = createStyler();
        if (statusBarStyler != null) {
            statusBarStyler.applyStyle(window, darkMode);
        }
    }

    private static StatusBarStyler createStyler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Api23StatusBarStyler();
        }
        // On API 21 or 22, a ROM for which isCustomRom is true skips this branch. It falls through
        // to the API 19 styler, which does nothing unless the ROM is MIUI or Flyme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtils.isCustomRom()) {
            return new Api21StatusBarStyler();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new Api19StatusBarStyler();
        }

        // Below API 19 the returned styler only logs, so setDarkMode still gets a styler to call.
        return new StatusBarStyler() {
            @Override
            public void applyStyle(final Window window, boolean darkMode) {
                Logger.warn("API lower than 19, status bar cannot be Customized");
            }
        };
    }

    private static class Api19StatusBarStyler implements StatusBarStyler {
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void applyStyle(final Window window, boolean darkMode) {
            // darkMode is ignored here, and on other ROMs this styler leaves the window unchanged.
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Ignores darkMode. MIUI and Flyme get Color.TRANSPARENT instead of translucentColor.
     */
    private static class Api21StatusBarStyler implements StatusBarStyler {

        @Override
        public void applyStyle(final Window window, boolean darkMode) {
            if (RomUtils.isMiui() || RomUtils.isFlyme()) {
                StatusBarFlags.applyFlags(window, Color.TRANSPARENT);
            } else {
                StatusBarFlags.applyFlags(window, translucentColor);
            }
        }
    }

    private static class Api23StatusBarStyler implements StatusBarStyler {

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void applyStyle(Window window, boolean darkMode) {
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set or
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is missing, so both flags are fixed first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            // 设置状态栏的字体和背景颜色
            if (darkMode) {
                // Starts from the current flags so unrelated bits survive, and clears fullscreen
                // so the bar is shown with dark icons.
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                window.getDecorView().setSystemUiVisibility(systemUiVisibility | StatusBarFlags.LAYOUT_UNDER_STATUS_BAR_FLAGS);
            } else {
                // Replaces every flag, which also drops a light-status-bar bit set by an earlier
                // dark-mode call.
                window.getDecorView().setSystemUiVisibility(StatusBarFlags.LAYOUT_UNDER_STATUS_BAR_FLAGS);
            }
        }
    }

    interface StatusBarStyler {
        void applyStyle(final Window window, boolean darkMode);
    }
}
