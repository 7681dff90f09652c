/*
 * Checks that package class names listed, comma separated, in the fr_optional_modules string are
 * loaded, and that each loaded package's native modules and view managers reach the running React
 * host. App supplies that string with empty entries, a class that does not exist and Probe, which
 * is both a package and its own view manager. The fresh rule runs outside AppRule: it clears
 * OptionalModuleUtil's static modules field before the app starts, so the list is read for this
 * app, and clears it again afterwards so Probe does not leak into later tests.
 */
package com.torverex.base.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.base.R;
import com.torverex.platform.app.AppRule;
import com.torverex.platform.app.MainApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = OptionalModuleUtilTest.App.class)
public class OptionalModuleUtilTest {

    /** Built with fr_optional_modules holding a blank entry, a bad name and a package. */
    public static class App extends MainApplication {
        @Override
        public Resources getResources() {
            // Wraps the real resources so that only getString(int) for fr_optional_modules is
            // answered here; every other id, and every other lookup method, goes to the base
            // Resources.
            Resources res = super.getResources();
            return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Split on commas this gives an empty entry, an unknown class, another empty
                    // entry and Probe; the test expects exactly one failure log line, so the empty
                    // entries have to be skipped without logging.
                    return id == R.string.fr_optional_modules ? ",no.such.Package,," + Probe.class.getName() : super.getString(id);
                }
            };
        }
    }

    /** An optional package with a module "Probe" and itself as view manager "ProbeView". */
    public static class Probe extends SimpleViewManager<View> implements ReactPackage {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext context) {
            return Collections.singletonList(new ReactContextBaseJavaModule(context) {
                @Override
                public String getName() {
                    return "Probe";
                }
            });
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext context) {
            // The package hands back itself, so the Probe instance the loader creates is also the
            // one view manager, registered under ProbeView.
            return Collections.singletonList(this);
        }

        @Override
        public String getName() {
            return "ProbeView";
        }

        @Override
        protected View createViewInstance(ThemedReactContext context) {
            return new View(context);
        }
    }

    /** Packages load once per process: forget them before this app starts and after it. */
    @Rule(order = 0)
    public ExternalResource fresh = new ExternalResource() {
        @Override
        protected void before() throws ReflectiveOperationException {
            // The field is static, so set(null, null) clears it for the whole process and the next
            // use reads the package list again.
            Field modules = OptionalModuleUtil.class.getDeclaredField("modules");
            modules.setAccessible(true);
            modules.set(null, null);
        }

        @Override
        protected void after() {
            try {
                // after() may not throw checked exceptions, hence the AssertionError wrapper
                // around the reflective reset.
                before();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    };

    @Rule(order = 1)
    public AppRule app = new AppRule();

    @Test
    public void namedPackageReachesTheHostAfterABadNameIsLoggedAndSkipped() {
        assertNotNull(app.context().getCatalystInstance().getNativeModule("Probe"));
        assertNotNull(app.ui().getViewManager("ProbeView"));
        StringBuilder failed = new StringBuilder();
        // Only failure lines are gathered, each ended by ';', so the expected string means exactly
        // one name failed and the empty entries logged nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("can not load module")) failed.append(item.msg).append(';');
        }
        assertEquals("can not load module no.such.Package;", failed.toString());
    }
}
