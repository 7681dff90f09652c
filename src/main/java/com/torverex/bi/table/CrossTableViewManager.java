package com.torverex.bi.table;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.bi.table.holder.CellHolder;
import com.torverex.bi.table.render.GlobalRecycledViewPool;
import com.torverex.bi.table.render.InitTableOptionsTask;

import java.util.Map;

/**
 * React Native manager for "FCTCrossTableView". Props: "options" (the table JSON, loaded or
 * refreshed as its isRefreshData says), "stickyHeader", "block" (pinch zoom and touch scrolling
 * off). Command "resetScale". Event "onCellTouch" (action, x, y in dp).
 */
public class CrossTableViewManager extends SimpleViewManager<CrossTableView> {

    private static final int RESET_SCALE = 1;

    // The shared holder pool is warmed once per process, by the first table created.
    private static boolean cacheWarmed;

    @Override
    public String getName() {
        return "FCTCrossTableView";
    }

    @Override
    protected CrossTableView createViewInstance(ThemedReactContext reactContext) {
        if (!cacheWarmed) {
            cacheWarmed = true;
            GlobalRecycledViewPool.INSTANCE.initCache(reactContext);
        }
        CellHolder.Companion.setReactContext(reactContext);
        return new CrossTableView(reactContext);
    }

    @Override
    public void onDropViewInstance(CrossTableView view) {
        super.onDropViewInstance(view);
        view.clearAdapters();
    }

    @ReactProp(name = "options")
    public void setOptions(CrossTableView view, String options) {
        new InitTableOptionsTask(view).execute(options);
    }

    @ReactProp(name = "stickyHeader")
    public void setStickyHeader(CrossTableView view, boolean stickyHeader) {
        view.setStickyHeader(stickyHeader);
    }

    @ReactProp(name = "block")
    public void setBlock(CrossTableView view, boolean block) {
        view.setBlock(block);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("resetScale", RESET_SCALE);
    }

    @Override
    public void receiveCommand(CrossTableView root, int commandId, ReadableArray args) {
        if (commandId == RESET_SCALE) {
            root.resetScale();
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of(CellHolder.EVENT_NAME,
                MapBuilder.of("registrationName", CellHolder.EVENT_NAME));
    }
}
