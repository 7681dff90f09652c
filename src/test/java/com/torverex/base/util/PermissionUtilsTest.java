package com.torverex.base.util;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Rule
    public AppRule app = new AppRule();

    private final List<Integer> results = new ArrayList<>();

    /** JS starts the VPN, which asks for READ_PHONE_STATE; the system answers (no grants: cancelled). */
    private void initVpnAndAnswer(int requestCode, int... grants) {
        app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", 443,
                (Callback) args -> results.add(((ReadableMap) args[0]).getInt("result")));
        ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
        assertEquals(PermissionUtils.REQUEST_CODE, asked.requestCode);
        shadowOf(app.activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, grants.length == 0 ? new String[0] : asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
    }

    @Test
    public void requestCompletesWithTheResultForItsCodeThroughBaseActivity() {
        initVpnAndAnswer(1, PERMISSION_GRANTED);
        assertEquals("[]", results.toString());
        initVpnAndAnswer(PermissionUtils.REQUEST_CODE, PERMISSION_DENIED);
        initVpnAndAnswer(PermissionUtils.REQUEST_CODE);
        initVpnAndAnswer(PermissionUtils.REQUEST_CODE, PERMISSION_GRANTED);
        assertEquals("[-2, -2, 1]", results.toString());
    }
}
