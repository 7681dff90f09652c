/*
 * Checks that the native exception reporter hands a Java stack trace to a JS callback, once per
 * registration, for a failing native module call and for an uncaught exception on another thread.
 * It also checks that closeApp ends the activity and the React host. The first test replaces the
 * process-wide default uncaught handler and restores it in finally, so later tests in the same
 * sandbox get the old handler back.
 */
package com.torverex.exceptionreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FCTExceptionReporterTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void nativeCallAndThreadExceptionsReachTheJsHandler() throws Exception {
        // These are copy-on-write lists because the callback and the earlier handler run on the
        // worker thread while the test reads the lists on the main thread.
        List<Object> traces = new CopyOnWriteArrayList<>();
        Callback handler = args -> traces.add(args[0]);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> earlier = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.add(e));
        try {
            app.call("FCTExceptionReporter", "setHandlerForNativeException", handler);
            // initCache with this baseUrl fails inside the module. While a handler is registered,
            // the failure arrives as one trace string that names the module method, and the call
            // itself does not throw.
            app.call("FCTFRChartCacheManager", "initCache", JavaOnlyMap.of("baseUrl", "http://127.0.0.1/"));
            assertEquals(1, traces.size());
            String trace = (String) traces.get(0);
            assertTrue(trace, trace.contains("isV10") && trace.contains("\tat com.torverex.chart.FCTFRChartCacheModule.initCache"));

            // The handler is spent after one report, so it is registered again before the thread
            // failure.
            app.call("FCTExceptionReporter", "setHandlerForNativeException", handler);
            failInThread();
            assertEquals(2, traces.size());
            assertTrue(((String) traces.get(1)).startsWith("java.lang.IllegalStateException: worker failed\n\tat "));

            // JS got its one report: the next exceptions go where they went before
            failInThread();
            assertEquals(2, traces.size());
            // The unreported third failure went to the handler that was installed before. With no
            // JS handler left, initCache's failure now surfaces from the call as a
            // RuntimeException.
            assertEquals("worker failed", earlier.get(0).getMessage());
            assertThrows(RuntimeException.class, () -> app.call("FCTFRChartCacheManager", "initCache", JavaOnlyMap.of("baseUrl", "http://127.0.0.1/")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private static void failInThread() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        // join returns only after the dying thread has run its uncaught handler, so both lists are
        // final when the asserts read them.
        thread.start();
        thread.join();
    }

    @Test
    public void closeAppFinishesTheActivityAndClearsTheHost() {
        app.call("FCTExceptionReporter", "closeApp");
        assertTrue(app.activity.isFinishing());
        assertFalse(app.host().hasInstance());
    }
}
