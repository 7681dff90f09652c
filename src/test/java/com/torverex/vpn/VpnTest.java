/*
 * Robolectric tests of the VPN native module, called from JS with callbacks that record their
 * first argument in lists. Init asks for READ_PHONE_STATE and answers only once that request is
 * answered under the expected request code. Login runs against a local server socket, and logout,
 * status and cancel follow. Each test resets the VPN singletons first, so state from another
 * test's app cannot leak in.
 */
package com.torverex.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.sangfor.ssl.SangforAuthManager;
import com.torverex.base.util.PermissionUtils;
import com.torverex.platform.app.AppRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Answers to init and login/logout calls, in the order the module sent them.
     */
    private final List<Object> init = new ArrayList<>();
    private final List<Object> auth = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        // Process singletons outlive one test's app in the shared sandbox.
        for (Class<?> type : new Class<?>[]{SangforVpnController.class, SangforAuthManager.class}) {
            // Each class keeps its singleton in a static field named "instance"; setting it to
            // null makes the next use build a fresh one.
            Field f = type.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void constantsNameTheResultCodes() {
        Map<String, Object> constants = app.context().getNativeModule(FCTVpnManager.class).getConstants();
        // Each result code from -2 to 5 appears among the constants under the name describeResult
        // gives it.
        for (int result : new int[]{-2, -1, 0, 1, 2, 3, 4, 5}) {
            assertEquals(VpnResultCallback.describeResult(result), result, constants.get(VpnResultCallback.describeResult(result)));
        }
    }

    @Test
    public void initNeedsPhoneStateAndAnActivity() {
        app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", 4433, rec(init));
        // An answer under another request code is ignored, so init stays unanswered.
        answerPermission(1, PackageManager.PERMISSION_GRANTED);
        assertTrue(init.isEmpty());
        // Denying the permission answers -2, and so does cancelling (an answer with no grants).
        answerPermission(PermissionUtils.REQUEST_CODE, PackageManager.PERMISSION_DENIED);
        assertEquals(-2, result(init, 0));

        app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", 4433, rec(init));
        answerPermission(PermissionUtils.REQUEST_CODE);
        assertEquals(-2, result(init, 1));

        app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", 4433, rec(init));
        answerPermission(PermissionUtils.REQUEST_CODE, PackageManager.PERMISSION_GRANTED);
        // With the permission granted, init succeeds with result 1, reports the offline status and
        // authType 17.
        assertEquals(JavaOnlyMap.of("result", 1, "description", "RESULT_VPN_INIT_SUCCESS, current vpn status is VPNOFFLINE",
                "authType", 17), init.get(2));

        app.controller.pause().stop().destroy();
        app.context().callNativeModule("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", 4433, rec(init));
        // After the activity is destroyed, init answers -2.
        assertEquals(-2, result(init, 3));
    }

    @Test
    public void loginReachesTheServerAndLogsOut() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Port 0 takes a free local port, with a backlog of one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", server.getLocalPort(), rec(init));
            assertEquals(1, result(init, 0));
            app.call("FCTVpnManager", "vpnLogin", "u", "p", rec(auth));
            // Login answers after the server has been reached, so this waits for the first answer.
            await(auth, 1);
            assertEquals(JavaOnlyMap.of("result", 2, "description", "RESULT_VPN_AUTH_SUCCESS", "authType", 1), auth.get(0));
        }
        // The status stays online after the socket is closed.
        assertEquals("VPNONLINE", status());
        app.call("FCTVpnManager", "vpnLogin", "u", "other", rec(auth));
        // A second login while online answers 2 again.
        assertEquals(2, result(auth, 1));

        // Logout answers 3 and the status goes back to offline.
        app.call("FCTVpnManager", "vpnLogout", rec(auth));
        assertEquals(3, result(auth, 2));
        assertEquals("VPNOFFLINE", status());

        app.call("FCTVpnManager", "vpnLogin", "u", "p", rec(auth));
        // With the server gone, the new login fails with -1 and a connect error.
        await(auth, 4);
        assertEquals(JavaOnlyMap.of("result", -1, "description", "RESULT_VPN_AUTH_FAIL, error is SF_ERROR_CONNECT_VPN_FAILED",
                "authType", 1), auth.get(3));
        // Init ran only once in this test.
        assertEquals(1, init.size());
    }

    @Test
    public void missingServerAndCancelAnswerCallbacksWaitingOnThePermission() throws Exception {
        // A null server answers -2 with "error url" at once, while the login has no answer yet.
        app.call("FCTVpnManager", "vpnInitWithParams", null, 0, rec(init));
        app.call("FCTVpnManager", "vpnLogin", "u", "p", rec(auth));
        assertEquals(JavaOnlyMap.of("result", -2, "description", "vpn-event: error url", "authType", 17), init.get(0));
        assertTrue(auth.isEmpty());
        answerPermission(PermissionUtils.REQUEST_CODE, PackageManager.PERMISSION_DENIED);

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            app.call("FCTVpnManager", "vpnInitWithParams", "127.0.0.1", server.getLocalPort(), rec(init));
            app.context().callNativeModule("FCTVpnManager", "vpnLogin", "u", "p", rec(auth));
            // Cancelling answers both the pending init and the pending login with 5.
            app.call("FCTVpnManager", "vpnCancelLogin");
            assertEquals(5, result(init, 1));
            assertEquals(5, result(auth, 0));
            // The pause and idle give any late callback a chance to arrive; the counts below then
            // show no extra answers.
            Thread.sleep(200);
            AppRule.idle();
        }
        assertEquals("VPNOFFLINE", status());
        assertEquals(2, init.size());
        assertEquals(1, auth.size());
    }

    private static Callback rec(List<Object> into) {
        return args -> into.add(args[0]);
    }

    private static int result(List<Object> results, int index) {
        return ((JavaOnlyMap) results.get(index)).getInt("result");
    }

    private String status() {
        List<Object> status = new ArrayList<>();
        // The status is answered before call returns, so its first argument can be read right
        // away.
        app.call("FCTVpnManager", "getVpnStatus", rec(status));
        return (String) status.get(0);
    }

    /** The system answers the READ_PHONE_STATE request under this code; no grants: cancelled. */
    private void answerPermission(int requestCode, int... grants) {
        ShadowActivity activity = shadowOf(app.activity);
        // The last permission request must be for READ_PHONE_STATE alone.
        String[] asked = activity.getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked);
        // Delivers the result as the platform does for requestPermissions; names are left empty
        // when no grants are given, which counts as cancelled.
        activity.internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, grants.length == 0 ? new String[0] : asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        AppRule.idle();
    }

    private static void await(List<Object> results, int size) throws InterruptedException {
        // Waits up to 500 rounds of 20 ms, about ten seconds, for the list to reach the expected
        // size.
        for (int i = 0; i < 500 && results.size() < size; i++) {
            Thread.sleep(20);
            AppRule.idle();
        }
        assertEquals(size, results.size());
    }
}
