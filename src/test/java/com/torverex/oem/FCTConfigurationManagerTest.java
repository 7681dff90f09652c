/*
 * Checks the constants the configuration module gives JS, both before and after the package
 * carries OEM meta-data, and checks the flavor answers. The OEM case edits the shadow package
 * info, then clears the React host and builds a new context, so a fresh module instance builds its
 * constants from the changed package.
 */
package com.torverex.oem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.Callback;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCTConfigurationManagerTest {

    @Rule
    public AppRule app = new AppRule();

    private Map<String, Object> constants() {
        return ((BaseJavaModule) app.context().getCatalystInstance().getNativeModule("FCTConfigurationManager")).getConstants();
    }

    @Test
    public void constantsCarryTheOemConfigWithStringsLocalized() {
        String buildTime = app.context().getString(R.string.fr_build_time);
        Map<String, Object> plain = constants();
        // Without OEM meta-data, currentVersion is the package's versionName and packageTime is
        // the fr_build_time string.
        assertEquals(false, plain.get("isOEM"));
        assertEquals(buildTime, plain.get("packageTime"));
        assertEquals("1.0", plain.get("currentVersion"));

        PackageInfo info = shadowOf(app.activity.getPackageManager()).getInternalMutablePackageInfo(app.activity.getPackageName());
        info.versionName = "10.4.2";
        // The resPrefix fr_ is put before names in @string/ references. The JSON holds a
        // reference, a plain string and a nested array with a reference inside.
        info.applicationInfo.metaData.putString("com.torverex.oemConfig.resPrefix", "fr_");
        info.applicationInfo.metaData.putString("com.torverex.oemConfig.oemPackageInfo",
                "{\"flavor\":\"@string/product_flavor\",\"name\":\"Acme\",\"n\":{\"a\":[\"@string/build_time\",\"@string/none\",3]}}");
        // Constants from the first context would be stale; clearing the host and rebuilding makes
        // a new module read the edited package.
        app.host().clear();
        app.host().getReactInstanceManager().createReactContextInBackground();

        Map<String, Object> oem = constants();
        assertEquals(true, oem.get("isOEM"));
        assertEquals("10.4.2", oem.get("currentVersion"));
        assertEquals(buildTime, oem.get("packageTime"));
        assertEquals(flavor(), oem.get("flavor"));
        assertEquals("Acme", oem.get("name"));
        // References are resolved inside nested arrays too: @string/build_time becomes the
        // fr_build_time text, @string/none is kept as written, and the number 3 passes through
        // unchanged.
        assertEquals("[\"" + buildTime + "\",\"@string/none\",3]",
                ((JSONObject) oem.get("n")).getJSONArray("a").toJSONString());
    }

    private String flavor() {
        return app.context().getString(com.torverex.base.R.string.fr_product_flavor);
    }

    @Test
    public void productInfoFollowsTheFlavor() {
        List<Object> answers = new ArrayList<>();
        Callback cb = args -> answers.add(args[0]);
        app.call("FCTConfigurationManager", "isGooglePlayVersion", cb);
        app.call("FCTConfigurationManager", "getProductFlavor", cb);
        // isGooglePlayVersion answers whether the flavor string equals googlePlay, and the two
        // callback answers arrive in call order.
        assertEquals(List.of("googlePlay".equals(flavor()), flavor()), answers);
    }
}
