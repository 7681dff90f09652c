/*
 * Lists the app's own React Native modules and view managers, which MainApplication's host
 * registers next to OptionalModuleUtil. Each call builds new instances: seven modules, each bound
 * to the given application context, and six view managers made without arguments.
 */
package com.torverex.platform.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.base.react.view.scrollview.FCTScrollViewManager;
import com.torverex.bi.table.CrossTableViewManager;
import com.torverex.borderImage.BorderImageViewManager;
import com.torverex.chart.FCTChartViewManager;
import com.torverex.chart.FCTFRChartCacheModule;
import com.torverex.exceptionreporter.FCTExceptionReporter;
import com.torverex.keyboard.SafeKeyboardEditTextManager;
import com.torverex.oem.FCTConfigurationManager;
import com.torverex.push.vip.FCTPushManager;
import com.torverex.report.FCTReportComponentManager;
import com.torverex.snapshot.FCTSnapshotManager;
import com.torverex.splashscreen.SplashScreenModule;
import com.torverex.vpn.FCTVpnManager;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own native modules and view managers.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so entries can't be added to it afterwards; a new
        // module goes in this argument list.
        return Arrays.<NativeModule>asList(
                new FCTFRChartCacheModule(reactContext),
                new FCTExceptionReporter(reactContext),
                new FCTConfigurationManager(reactContext),
                new FCTPushManager(reactContext),
                new FCTSnapshotManager(reactContext),
                new FCTVpnManager(reactContext),
                new SplashScreenModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // JS finds each native view through its manager's getName, such as FCTChartView for
        // FCTChartViewManager or FCTCrossTableView for CrossTableViewManager, so renaming one
        // breaks the JS side.
        return Arrays.<ViewManager>asList(
                new FCTReportComponentManager(),
                new CrossTableViewManager(),
                new BorderImageViewManager(),
                new SafeKeyboardEditTextManager(),
                new FCTChartViewManager(),
                new FCTScrollViewManager());
    }
}
