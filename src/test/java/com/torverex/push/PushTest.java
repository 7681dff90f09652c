/*
 * Exercises the push module end to end: registration through the bridge against fake vendor SDK
 * classes, and shown and clicked messages that arrive as broadcasts or activity intents and are
 * forwarded to JS. Results are read from the callback answers in results, the logs, the fake SDK's
 * static fields, the PUSH_CONFIG preferences, and the pushMessageReceived and pushMessageClicked
 * events. Several of these are static, so reset clears them before each test.
 */
package com.torverex.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.android.mipush.XMPushMessageReceiver;
import com.tencent.android.mzpush.MZPushMessageReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.torverex.platform.app.AppRule;
import com.torverex.platform.app.MainActivity;
import com.torverex.platform.app.R;
import com.torverex.push.vip.PushHelper;
import com.torverex.push.vip.PushReceiverManager;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Each callback answer appends its first argument, so tests check both the count and the order
     * of answers.
     */
    private final List<Object> results = new ArrayList<>();
    private final Callback cb = args -> results.add(args[0]);

    @Before
    public void reset() throws Exception {
        // Process singletons outlive one test's app in the shared sandbox.
        set(PushHelper.class, "registered", false);
        set(PushReceiverManager.class, "instance", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        // This is the static result code of the fake SDK. 0 counts as success here, and one test
        // sets 1 to make registration fail.
        XGPushManager.resultCode = 0;
    }

    @Test
    public void registerFollowsTheChannelAndAnswersOnSuccessOnlyAndUnregisterAnswers() {
        // With the channel "other", registerPush leaves the vendor app id unset.
        XGPushConfig.miPushAppId = null;
        XGPushConfig.otherPush = true;
        setChannel("other");
        app.call("FCTPushManager", "registerPush", "bob", cb);
        assertNull(XGPushConfig.miPushAppId);

        setChannel("vip");
        XGPushManager.resultCode = 1;
        // Channel "vip" with a failing result gives no callback answer, only a logged error that
        // carries the code, and otherPush is switched off.
        app.call("FCTPushManager", "registerPush", "alice", cb);
        assertTrue(results.isEmpty());
        assertTrue(logged("register push error 1"));
        assertFalse(XGPushConfig.otherPush);

        // no meta-data at all: the channel "auto" names
        appInfo().metaData = null;
        XGPushManager.resultCode = 0;
        // A successful registration answers with the alias and success true. It also stores the
        // alias under "alias" in PUSH_CONFIG, turns otherPush back on, and copies the six vendor
        // ids and keys from resources.
        app.call("FCTPushManager", "registerPush", "alice", cb);
        assertEquals(Collections.singletonList(JavaOnlyMap.of("name", "alice", "success", true)), results);
        assertEquals("alice", alias());
        assertTrue(XGPushConfig.otherPush);
        assertVendorStrings();

        // Unregister answers with the same name and removes the stored alias.
        app.call("FCTPushManager", "unregisterPush", cb);
        assertEquals(2, results.size());
        assertEquals(JavaOnlyMap.of("name", "alice", "success", true), results.get(1));
        assertNull(alias());
    }

    @Test
    public void shownAndClickedMessagesReachJs() {
        app.call("FCTPushManager", "registerPush", "alice", cb);
        app.call("FCTPushManager", "checkNeedShowMessage", cb);
        // While the activity is resumed, a shown message only reaches JS. Once the activity is
        // paused, the same event also starts MainActivity in a new task.
        show(content(1));
        assertNull(shadowOf(app.activity.getApplication()).getNextStartedActivity());
        app.controller.pause();
        show(content(2));
        Intent launch = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        app.controller.resume();

        // Clicks arrive by three routes, each giving one clicked event: a view intent to the
        // running activity, an XM receiver broadcast with the content in its extras map, and an MZ
        // receiver broadcast with the content string.
        app.controller.newIntent(click("{\"id\":3}"));
        AppRule.idle();
        broadcast(new Intent(XMPushMessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra(XMPushMessageReceiver.EXTRA_MESSAGE,
                new MiPushMessage("t", "d", "c", new HashMap<>(Collections.singletonMap("__content__", "{\"id\":4}")))));
        broadcast(new Intent(MZPushMessageReceiver.ACTION_NOTIFICATION_CLICKED).putExtra(MZPushMessageReceiver.EXTRA_SELF_DEFINE_CONTENT, content(5)));

        // Malformed content, a messageShow broadcast and a bad click link follow. The logs must
        // hold both error messages, and no ids beyond 1 to 5 may appear in either list.
        show("abc");
        broadcast(new Intent("messageShow").putExtra("messageItem", "{\"id\":6}"));
        app.controller.newIntent(click("oops"));
        AppRule.idle();
        assertTrue(logged("parse messageItem err") && logged("Handle click notification error"));
        assertEquals(List.of(1, 2), ids("pushMessageReceived"));
        assertEquals(List.of(3, 4, 5), ids("pushMessageClicked"));
    }

    @Test
    public void clickAtStartWaitsUntilJsAsks() {
        // A fresh host and an activity launched by a click: the click is held back until
        // checkNeedShowMessage, which answers true and then sends id 7.
        app.host().clear();
        Robolectric.buildActivity(MainActivity.class, click("{\"id\":7}")).setup();
        AppRule.idle();
        assertTrue(ids("pushMessageClicked").isEmpty());
        app.call("FCTPushManager", "checkNeedShowMessage", cb);
        assertEquals(List.of(true), results);
        assertEquals(List.of(7), ids("pushMessageClicked"));
    }

    /**
     * Writes a private static field; passing null resets a singleton holder.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Intent click(String json) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("torverex://push?__content__=" + Uri.encode(json)));
    }

    private static String content(int id) {
        // Builds custom content whose __content__ is itself a JSON string; content(1) gives
        // {"__content__":"{\"id\":1}"}.
        return "{\"__content__\":\"{\\\"id\\\":" + id + "}\"}";
    }

    private void show(String customContent) {
        broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
    }

    private void broadcast(Intent intent) {
        // Limits the broadcast to the app's own package, then runs the looper so receivers and the
        // JS emit finish before the caller asserts.
        app.context().sendBroadcast(intent.setPackage(app.context().getPackageName()));
        AppRule.idle();
    }

    private List<Integer> ids(String event) {
        List<Integer> ids = new ArrayList<>();
        // Collects the payload id of each event, in the order JS received them.
        for (JSCall call : app.js(event)) ids.add(((ReadableMap) call.payload).getInt("id"));
        return ids;
    }

    private String alias() {
        return app.context().getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE).getString("alias", null);
    }

    private void setChannel(String channel) {
        appInfo().metaData.putString("com.torverex.push.channel", channel);
    }

    private ApplicationInfo appInfo() {
        // Returns the shadow package manager's live ApplicationInfo, so edits to its meta-data are
        // what the module sees on its next call.
        return shadowOf(app.context().getPackageManager()).getInternalMutablePackageInfo(app.context().getPackageName()).applicationInfo;
    }

    private void assertVendorStrings() {
        // Pairs each vendor resource with the static field it should have been copied into, in the
        // same order.
        int[] ids = {R.string.xiaomiAppId, R.string.xiaomiAppKey, R.string.meizuAppId, R.string.meizuAppKey, R.string.oppoAppKey, R.string.oppoAppSecret};
        String[] expected = new String[ids.length];
        for (int i = 0; i < ids.length; i++) expected[i] = app.context().getString(ids[i]);
        assertArrayEquals(expected, new String[]{XGPushConfig.miPushAppId, XGPushConfig.miPushAppKey, XGPushConfig.mzPushAppId,
                XGPushConfig.mzPushAppKey, XGPushConfig.oppoPushAppId, XGPushConfig.oppoPushAppKey});
    }

    private static boolean logged(String message) {
        // Matches a substring against every message logged so far in the test.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(message));
    }
}
