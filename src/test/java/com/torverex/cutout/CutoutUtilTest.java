package com.torverex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;
import android.view.View;
import android.view.Window;

import com.torverex.base.statusbar.StatusBarHelper;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** The window the start styles: status bar (StatusBarHelper) and cutout (CutoutUtil). */
@RunWith(RobolectricTestRunner.class)
public class CutoutUtilTest {

    @Rule
    public AppRule app = new AppRule();

    /** Status bar colour and system UI flags, in hex. */
    private String style() {
        Window window = app.activity.getWindow();
        return Integer.toHexString(window.getStatusBarColor()) + " " + Integer.toHexString(window.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void startIsTransparentAndFullscreenAndDarkModeSwitchesTheLightStatusBar() {
        // the cutout setup after IFStatusBar.init sets its own flags: LAYOUT_FULLSCREEN | FULLSCREEN
        assertEquals("0 404", style());
        Window window = app.activity.getWindow();
        window.setStatusBarColor(Color.RED);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        StatusBarHelper.setDarkMode(window, true);
        // FULLSCREEN dropped, others kept, LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN | LAYOUT_STABLE added
        assertEquals("0 2502", style());
        StatusBarHelper.setDarkMode(window, false);
        assertEquals("0 500", style());
    }

    /** The window manager reports this cutout to the activity's window (the host reports none). */
    private void reportCutout(DisplayCutout cutout) {
        InsetsController insets = app.activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(insets.getState(), true);
        state.setDisplayCutout(cutout);
        insets.onStateChanged(state);
        AppRule.idle();
    }

    /** hasCutout is computed once in the shared sandbox: compute it for this test's window. */
    private static void computeHasCutout() throws Exception {
        Field lazy = CutoutUtil.class.getDeclaredField("hasCutout$delegate");
        Method compute = CutoutUtil.class.getDeclaredMethod("hasCutout_delegate$lambda$0");
        lazy.setAccessible(true);
        compute.setAccessible(true);
        Field value = lazy.get(null).getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy.get(null), compute.invoke(null));
    }

    @Test
    public void safeAreaComesFromTheWindowsDisplayCutout() throws Exception {
        reportCutout(new DisplayCutout(Insets.of(0, 90, 0, 0), null, new Rect(400, 0, 680, 90), null, null));
        computeHasCutout();
        Rect safe = new Rect();
        CutoutUtil.INSTANCE.getSafeArea(safe);
        assertTrue(CutoutUtil.INSTANCE.getHasCutout());
        assertEquals(new Rect(0, 90, 0, 0), safe);

        reportCutout(DisplayCutout.NO_CUTOUT);
        safe.set(1, 2, 3, 4);
        CutoutUtil.INSTANCE.getSafeArea(safe);
        assertEquals(new Rect(), safe);
    }
}
