/*
 * Puts a plain white full-screen dialog over an activity and takes it away on request. One static
 * dialog is kept, so show replaces any splash already up and hide clears it. Both touch the dialog
 * on the UI thread, except hide with a null activity.
 */
package com.torverex.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

/**
 * A full-screen splash over the activity while React Native starts. JS hides it through
 * SplashScreenModule once its first screen is ready.
 */
public class SplashScreen {

    /**
     * The one splash on screen, or null; shared by every caller in the process.
     */
    private static Dialog splashDialog;

    public static void show(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity cannot show a dialog, so nothing is shown.
                if (activity.isFinishing()) {
                    return;
                }
                // Drops any earlier splash so only one is up at a time.
                hideDialog();
                View view = new View(activity);
                view.setBackgroundColor(Color.WHITE);
                splashDialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
                splashDialog.setContentView(view);
                // Back cannot dismiss it; only hide() removes it.
                splashDialog.setCancelable(false);
                splashDialog.show();
            }
        });
    }

    public static void hide(Activity activity) {
        // With no activity the dialog is dismissed on the calling thread.
        if (activity == null) {
            hideDialog();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    private static void hideDialog() {
        if (splashDialog != null) {
            // Clears the field even when the dialog is no longer showing.
            if (splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
            splashDialog = null;
        }
    }
}
