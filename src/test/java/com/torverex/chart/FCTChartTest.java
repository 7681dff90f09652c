/*
 * Tests the chart web view pools and the message path between a chart page and JS. initCache on
 * the FCTFRChartCacheManager native module fills ChartViewPool and SecondaryChartViewPool with
 * preloaded FCTChartWebView instances. Creating an FCTChartView takes one from the primary pool,
 * and dropping the view gives it back. The pools' queue field is read by reflection to watch their
 * contents, and low memory is simulated through the shadow ActivityManager.
 */
package com.torverex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.gzsll.jsbridge.WVJBWebView;
import com.torverex.platform.app.AppRule;
import com.torverex.platform.app.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class FCTChartTest {

    private static final String A = "http://127.0.0.1:8075/webroot/chart", B = "http://127.0.0.1:8075/v10/chart";

    @Rule
    public AppRule app = new AppRule();

    @SuppressWarnings("unchecked")
    private static Queue<FCTChartWebView> queue(BaseChartPool<?> pool) throws Exception {
        // Both pools keep their charts in BaseChartPool's queue field, so one reflective read
        // serves either pool.
        Field field = BaseChartPool.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (Queue<FCTChartWebView>) field.get(pool);
    }

    private void initCache(String url, boolean v10) {
        app.call("FCTFRChartCacheManager", "initCache", JavaOnlyMap.of("baseUrl", url, "isV10", v10));
    }

    private void lowMemory(boolean low) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.lowMemory = low;
        shadowOf(app.activity.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    @Test
    public void cacheFillsBothPoolsWhichHandOutAndTakeBackCharts() throws Exception {
        ChartViewPool pool = ChartViewPool.INSTANCE;
        Queue<FCTChartWebView> q = queue(pool), q2 = queue(SecondaryChartViewPool.INSTANCE);
        initCache(A, true);
        // A repeat call with the same url and flag leaves the pool at 5, not 10.
        initCache(A, true);
        assertEquals(5, q.size());
        FCTChartWebView old = q.peek();
        // A new base url destroys the charts loaded for the old one and refills the pool to 5.
        initCache(B, false);
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertEquals(5, q.size());
        assertEquals(5, q2.size());
        assertEquals(B + "?isV10=false", shadowOf(q2.peek()).getLastLoadedUrl());

        FCTChartWebView head = q.peek();
        // Loading another page first shows that handing the chart out loads the pool url again.
        head.loadUrl("about:blank");
        app.ui().createView(10, "FCTChartView", 1, null);
        assertSame(head, app.ui().resolveView(10));
        assertEquals(B + "?isV10=false", shadowOf(head).getLastLoadedUrl());
        app.ui().dropView(10);
        assertTrue(q.contains(head));

        lowMemory(true);
        // Under low memory the pool hands out a chart that is not from the queue, and recycling it
        // destroys it instead of queueing it.
        FCTChartWebView fresh = pool.create(app.activity);
        assertFalse(q.contains(fresh));
        fresh.recycle();
        assertTrue(shadowOf(fresh).wasDestroyCalled());
        assertEquals(5, q.size());
        lowMemory(false);

        List<FCTChartWebView> out = new ArrayList<>();
        // 11 requests drain the 5 queued charts and create 6 more; taking all back fills the queue
        // to 10, and the 11th, returned last, is destroyed.
        for (int i = 0; i < 11; i++) out.add(pool.create(app.activity));
        assertTrue(q.isEmpty());
        for (FCTChartWebView chart : out) chart.recycle();
        assertEquals(10, q.size());
        assertTrue(shadowOf(out.get(10)).wasDestroyCalled());
        assertFalse(shadowOf(out.get(9)).wasDestroyCalled());

        // Destroying the activity empties both pools and destroys the charts in them.
        app.controller.pause().stop().destroy();
        assertTrue(q.isEmpty());
        assertTrue(q2.isEmpty());
        assertTrue(shadowOf(out.get(0)).wasDestroyCalled());

        initCache(A, true); // no activity now: the next one to resume fills the cache
        assertTrue(q.isEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRule.idle();
        assertEquals(A + "?isV10=true", shadowOf(q.peek()).getLastLoadedUrl());
        assertEquals(5, q2.size());
    }

    @Test
    public void chartViewCarriesMessagesBetweenPageAndJs() throws Exception {
        initCache(A, true);
        app.ui().createView(10, "FCTChartView", 1, null);
        FCTChartWebView view = (FCTChartWebView) app.ui().resolveView(10);
        WVJBWebView.JavascriptBridge page = (WVJBWebView.JavascriptBridge) shadowOf(view).getJavascriptInterface("WVJBInterface");
        // The filter returns true only for zoom, and zoom is the one event that never reaches
        // onReceiveMessage.
        view.getChart().setProxyChartEventFilter((name, data, extra) -> "zoom".equals(name));
        page.call("postMessage", "{\"name\":\"hitItem\",\"data\":\"p1\",\"dataType\":\"dataPoint\"}");
        page.call("postMessage", "{\"name\":\"hitItem\",\"data\":\"p2\",\"dataType\":\"dataPoint\"}");
        page.call("postMessage", "{\"name\":\"zoom\",\"data\":\"2\"}");
        page.call("postMessage", "{\"name\":\"hitItem\",\"data\":\"s\",\"dataType\":\"series\"}");
        AppRule.idle();
        List<JSCall> events = app.js("onReceiveMessage");
        // Two events arrive: p2 alone from the two dataPoint hits, then the series hit; p1 and the
        // filtered zoom do not.
        assertEquals(2, events.size());
        assertEquals(10, events.get(0).viewTag);
        assertEquals("p2", ((ReadableMap) events.get(0).payload).getString("data"));
        assertEquals("series", ((ReadableMap) events.get(1).payload).getString("dataType"));

        app.ui().dispatchViewManagerCommand(10, 1, JavaOnlyArray.of("select", "{\"a\":1}"));
        // Commands are posted to the main looper, so nothing is evaluated until it runs.
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        AppRule.idle();
        // Command 1 wraps its two arguments as a trigger message whose data is the inner name/data
        // JSON as a string, and the page script receives it JSON-quoted.
        String sent = new JSONObject().put("name", "trigger").put("data", "{\"name\":\"select\",\"data\":{\"a\":1}}").toString();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(JSONObject.quote(sent)));
        app.ui().dispatchViewManagerCommand(10, 2, JavaOnlyArray.of("resize", "full"));
        AppRule.idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains(JSONObject.quote("{\"name\":\"resize\",\"data\":\"full\"}")));
        // A non-JSON argument to command 1 evaluates nothing new, so the last script is still the
        // resize one.
        app.ui().dispatchViewManagerCommand(10, 1, JavaOnlyArray.of("select", "not json"));
        AppRule.idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("resize"));

        app.ui().dropView(10);
        // Once the view is dropped, page messages no longer reach JS.
        page.call("postMessage", "{\"name\":\"click\"}");
        AppRule.idle();
        assertEquals(2, app.js("onReceiveMessage").size());
    }
}
