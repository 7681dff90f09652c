/*
 * Checks that a cross table created through the UI manager but never given a parent still gets
 * laid out, and that a later layout request is served on the next main-looper frame rather than at
 * once.
 */
package com.torverex.base.react;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.base.ViewTraversalsKt;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NativeRootViewHelperTest {

    private static final String GRID = "{\"defaultStyle\":{},\"frozenRow\":1,\"frozenCol\":1,\"widthList\":[40,50],"
            + "\"heightList\":[20,30],\"data\":[[{\"row\":0,\"col\":0},{\"row\":0,\"col\":1}],[{\"row\":1,\"col\":0},{\"row\":1,\"col\":1}]]}";

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void crossTableIsLaidOutOnTheNextFrameAfterItsDataArrives() {
        // AsyncTask work now runs inline on the calling thread, so the table's options are applied
        // without waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // made by JS but placed nowhere, so nothing but the helper lays it out
        app.ui().createView(3, "FCTCrossTableView", 1, JavaOnlyMap.of("options", GRID));
        ViewGroup table = (ViewGroup) app.ui().resolveView(3);
        View topRight = table.getChildAt(2);
        AppRule.idle();
        // Child 2 is the top-right pane, so its left edge equals the one frozen column of width
        // 40.
        assertEquals(40, topRight.getLeft());

        table.setRight(300);
        ViewTraversalsKt.scheduleTraversals(table);
        // The right edge stays 0 until the looper runs the scheduled traversal, which is what the
        // next idle does.
        assertEquals(0, topRight.getRight());
        AppRule.idle();
        assertEquals(300, topRight.getRight());
    }
}
