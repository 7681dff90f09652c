/*
 * Robolectric tests of the snapshot native module, called through the app rule with a callback
 * that puts each result map into a blocking queue. Plain snapshots crop the content view and write
 * numbered files to the storage dir. The media projection path asks for permission and, once
 * granted, binds the capture service, which creates a virtual display. Long screenshots scroll a
 * view screen by screen while the main looper clock is advanced, then restore the scroll.
 * FLAG_SECURE is toggled by the screenshot switch.
 */
package com.torverex.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.torverex.base.util.PathUtils;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FCTSnapshotManagerTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Results can arrive off the test thread, so a blocking queue hands them over and lets
     * result() wait.
     */
    private final BlockingQueue<ReadableMap> results = new LinkedBlockingQueue<>();
    private final Callback callback = args -> results.add((ReadableMap) args[0]);

    /**
     * Options are flattened key/value pairs, e.g. "x", 10, "y", 20.
     */
    private void take(Object... options) {
        app.call("FCTSnapshotManager", "takeSnapshot", JavaOnlyMap.of(options), callback);
    }

    private ReadableMap shot(Object... options) throws InterruptedException {
        take(options);
        return result();
    }

    private ReadableMap result() throws InterruptedException {
        // Waits up to five seconds; null means no answer came.
        ReadableMap result = results.poll(5, TimeUnit.SECONDS);
        Thread.sleep(200); // JS gets the result a bridge hop later, after the io thread has let go of the callback
        return result;
    }

    /**
     * Starts a long screenshot without waiting for the result: x and y are 0, scrollTag is the
     * view scrolled and captureTag the view captured. It then advances the main looper clock by
     * millis so the scroll steps run.
     */
    private void longShot(int scrollTag, int captureTag, int height, long millis) {
        take("isLongScreenShot", true, "scrollViewID", scrollTag, "captureViewID", captureTag, "x", 0, "y", 0, "height", height);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap image(ReadableMap result) {
        return BitmapFactory.decodeFile(result.getString("uri").substring(7));
    }

    @Test
    public void takeSnapshotWritesTheCroppedContentView() throws Exception {
        // A 100x50 crop at (10, 20) is written as share0.png, and its reported height is the crop
        // height.
        ReadableMap result = shot("isLongScreenShot", false, "x", 10, "y", 20, "width", 100, "height", 50, "format", "png");
        assertEquals(0, result.getInt("resultCode"));
        assertEquals("file://" + PathUtils.getStorageDir(app.context()) + "/share0.png", result.getString("uri"));
        assertEquals("100x50", image(result).getWidth() + "x" + image(result).getHeight());
        assertEquals(50, result.getInt("height"));
        byte[] png = Files.readAllBytes(Paths.get(result.getString("uri").substring(7)));
        // Bytes 1 to 3 of a PNG file are the letters "PNG".
        assertEquals("PNG", new String(png, 1, 3));

        int contentWidth = app.activity.findViewById(android.R.id.content).getWidth();
        // The file counter goes on to share1; a crop from x=-5 with width 5000 is cut to the
        // content view's width.
        result = shot("isLongScreenShot", false, "x", -5, "y", 0, "width", 5000, "height", 30, "format", "jpg");
        assertTrue(result.getString("uri").endsWith("/share1.jpg"));
        assertEquals(contentWidth, image(result).getWidth());
    }

    @Test
    public void noViewOrZeroSizeViewGivesNoViewCode() throws Exception {
        // Result codes exposed to JS; 2 is the no-view code checked below.
        assertEquals(Map.of("SHOT_SUCCESS", 0, "SHOT_FAIL_PERMISSION", 1, "SHOT_FAIL_NOVIEW", 2,
                "SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT", 3, "SHOT_FAIL_UNKNOWN", 10),
                app.context().getNativeModule(FCTSnapshotManager.class).getConstants());
        View content = app.activity.findViewById(android.R.id.content);
        // A content view laid out with height 0 counts as no view.
        content.getLayoutParams().height = 0;
        content.requestLayout();
        AppRule.idle();
        assertEquals(2, shot("isLongScreenShot", false, "width", 10, "height", 10).getInt("resultCode"));

        // After the activity is destroyed, there is no view to capture either.
        app.controller.pause().stop().destroy();
        assertEquals(2, shot("isLongScreenShot", false, "width", 10, "height", 10).getInt("resultCode"));
    }

    @Test
    public void mediaProjectionAsksPermissionAndOnGrantBindsCaptureServiceToProjectTheScreen() throws Exception {
        ShadowActivity activity = shadowOf(app.activity);
        take("isLongScreenShot", false, "useMediaProjection", true, "width", 100, "height", 50);
        // Asking for media projection starts the permission screen under request code 2.
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        // Cancelling the request answers resultCode 2.
        activity.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, result().getInt("resultCode"));

        // A grant whose projection token answers as a projection; Robolectric runs the real bound service.
        List<String> projectionCalls = new CopyOnWriteArrayList<>();
        // The token answers any interface query with a proxy that records each method name;
        // methods returning int get 0 and all others get null.
        Binder token = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class},
                        (proxy, method, args) -> projectionCalls.add(method.getName()) && method.getReturnType() == int.class ? 0 : null);
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        Intent grant = new Intent().putExtras(extras);
        take("isLongScreenShot", false, "useMediaProjection", true, "width", 100, "height", 50);
        // Makes Robolectric run the real bound service; the finally block clears it so later tests
        // are unaffected.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, grant);
            AppRule.idle();
            // The started service gets the permission result code and the whole grant intent.
            Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(CaptureService.class.getName(), bound.getComponent().getClassName());
            assertEquals(Activity.RESULT_OK, bound.getIntExtra("code", 0));
            assertEquals(grant, bound.getParcelableExtra("data"));
            DisplayManager displays = (DisplayManager) app.activity.getSystemService(Context.DISPLAY_SERVICE);
            // The display is created away from the main looper, so this waits up to 50 rounds of
            // 100 ms for a second display.
            for (int i = 0; i < 50 && displays.getDisplays().length < 2; i++) {
                Thread.sleep(100);
                AppRule.idle();
            }
            // The virtual display is named "snapshot" and is as wide as the default display.
            assertEquals("snapshot", displays.getDisplays()[1].getName());
            assertEquals(displays.getDisplay(0).getWidth(), displays.getDisplays()[1].getWidth());
            assertTrue(projectionCalls.contains("start"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void screenShotEnabledClearsAndSetsFlagSecure() {
        app.call("FCTSnapshotManager", "setScreenShotEnabled", false);
        // Turning screenshots off sets FLAG_SECURE on the window, and turning them on clears it.
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        app.call("FCTSnapshotManager", "setScreenShotEnabled", true);
        assertEquals(0, app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void longScreenShotOfResizedScrollViewStitchesEveryScreenAndStopRestoresTheScroll() {
        // The scroll view is created 200 tall and resized to 250 before the long shot; its child
        // is 900 tall.
        app.ui().createView(20, "FCTScrollView", 1, JavaOnlyMap.of("width", 300, "height", 200));
        app.ui().createView(21, "FCTCrossTableView", 1, JavaOnlyMap.of("width", 300, "height", 900));
        app.ui().setChildren(1, JavaOnlyArray.of(20));
        app.ui().setChildren(20, JavaOnlyArray.of(21));
        app.ui().updateView(20, "FCTScrollView", JavaOnlyMap.of("height", 250));
        AppRule.idle();
        ViewGroup scroll = (ViewGroup) app.ui().resolveView(20);
        assertEquals(900, scroll.getChildAt(0).getHeight());
        // Scrolling to 400 shows the view can scroll; the shot then starts from 150.
        scroll.scrollTo(0, 400);
        assertEquals(400, scroll.getScrollY());
        scroll.scrollTo(0, 150);

        // Ten seconds of looper time lets the whole shot finish.
        longShot(20, 1, 250, 10000);
        ReadableMap result = results.poll();
        assertEquals(0, result.getInt("resultCode"));
        // The reported height covers the whole 900 content, and the stitched image is half of it,
        // 450 px; both allow a few pixels of rounding.
        assertEquals(900, result.getInt("height"), 3);
        assertEquals(450, image(result).getHeight(), 2);
        // The scroll is back where it was before the shot.
        assertEquals(150, scroll.getScrollY());

        // After 1600 ms the shot is stopped at scrollY 249.
        longShot(20, 1, 250, 1600);
        assertEquals(249, scroll.getScrollY());
        app.call("FCTSnapshotManager", "stopLongScreenShot");
        // Stopping answers code 2 and restores the scroll to 150; five more seconds bring no
        // further result or scroll change.
        assertEquals(2, results.poll().getInt("resultCode"));
        assertEquals(150, scroll.getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(150, scroll.getScrollY());
        assertNull(results.poll());
    }

    @Test
    public void longScreenShotOfCrossTableScrollsBothPanesScreenByScreen() throws Exception {
        // 40 rows of two text cells, each row 30 tall, gives 1200 of content.
        StringBuilder rows = new StringBuilder(), heights = new StringBuilder();
        for (int r = 0; r < 40; r++) {
            rows.append(r == 0 ? "[" : ",[").append(String.format("{\"row\":%d,\"col\":0,\"rowSpan\":1,\"colSpan\":1,\"text\":\"a\"},"
                    + "{\"row\":%d,\"col\":1,\"rowSpan\":1,\"colSpan\":1,\"text\":\"b\"}]", r, r));
            heights.append(r == 0 ? "30" : ",30");
        }
        app.ui().createView(20, "FCTCrossTableView", 1, JavaOnlyMap.of("height", 300, "options", "{\"defaultStyle\":{},"
                + "\"frozenRow\":1,\"frozenCol\":1,\"widthList\":[100,200],\"heightList\":[" + heights + "],\"data\":[" + rows + "]}"));
        app.ui().setChildren(1, JavaOnlyArray.of(20));
        ViewGroup table = (ViewGroup) app.ui().resolveView(20);
        // Child 1 and child 3 of the table are the left and right recycler views.
        RecyclerView left = (RecyclerView) table.getChildAt(1), right = (RecyclerView) table.getChildAt(3);
        // Waits up to 100 rounds of 10 ms for the right pane to get its first rows.
        for (int i = 0; i < 100 && right.getChildCount() == 0; i++) {
            Thread.sleep(10);
            AppRule.idle();
        }
        // Scrolling the right pane by 100 also scrolls the left pane by 100.
        right.smoothScrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100, left.computeVerticalScrollOffset());

        longShot(20, 20, 300, 10000);
        ReadableMap result = results.poll();
        assertEquals(0, result.getInt("resultCode"));
        // The shot covers the full 1200 content height, with an image of half that, 600 px;
        // afterwards both panes are back at their scroll of 100.
        assertEquals(1200, result.getInt("height"), 3);
        assertEquals(600, image(result).getHeight(), 2);
        assertEquals(100, right.computeVerticalScrollOffset());
        assertEquals(100, left.computeVerticalScrollOffset());
    }
}
