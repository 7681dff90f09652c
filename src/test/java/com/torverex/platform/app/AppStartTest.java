/*
 * Starts the app once and checks what the start produced: the runApplication call JS received
 * first, the native modules and view managers the React context exposes, the splash dialog until
 * JS hides it, and the window and foreground state. The println lines only list what was found.
 */
package com.torverex.platform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.torverex.base.util.ProductInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void startRunsTheAppWithItsModulesAndViewManagers() {
        // The start sends runApplication before any other JS call, with the app key and
        // initialProps, which must include language.
        JSCall run = app.context().getJSCalls().get(0);
        assertEquals("runApplication", run.method);
        assertEquals("Torverex", run.name);
        ReadableMap initialProps = ((ReadableMap) run.payload).getMap("initialProps");
        assertTrue(initialProps.hasKey("language"));

        System.out.println("Launch options: " + initialProps.toHashMap());
        for (String module : new String[]{"FCTFRChartCacheManager", "FCTExceptionReporter", "FCTConfigurationManager",
                "FCTPushManager", "FCTSnapshotManager", "FCTVpnManager", "SplashScreen"}) {
            // Looks up each module by name; the assert message names any module that is missing.
            assertNotNull(module, app.context().getCatalystInstance().getNativeModule(module));
        }
        for (NativeModule module : app.context().getCatalystInstance().getNativeModules()) {
            System.out.println("Native module: " + module.getName());
        }
        UIManagerModule ui = app.ui();
        for (String view : new String[]{"FCTReportView", "FCTCrossTableView", "FCTBorderImageView",
                "FCTSafeKeyboardEditText", "FCTChartView", "FCTScrollView"}) {
            assertNotNull(view, ui.getViewManager(view));
            System.out.println("View manager: " + view);
        }

        // The splash is the latest dialog shown at start, and a SplashScreen.hide call from JS
        // dismisses it.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        app.call("SplashScreen", "hide");
        assertFalse(splash.isShowing());

        // The window lays out into the short-edge cutout area, and the started activity counts as
        // the foreground app.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                app.activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ProductInfo.isAppForeground(app.activity));
    }
}
