/*
 * Exposes FCTReportView to React Native as the native component "FCTReportView". Each new view
 * gets its recycled view pool from ReportHelper, and a dropped view is released. Layout arrives as
 * the JSON string prop "sizeInfo", which is parsed into a GridSizeInfo. Later changes arrive as
 * commands named in getCommandsMap, which receiveCommand passes to the view. Three bubbling
 * events, for cell messages, double taps and scale changes, are registered so JavaScript handlers
 * can receive them.
 */
package com.torverex.report;

import android.support.v7.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.Logger;
import com.torverex.report.module.FCTReportView;
import com.torverex.report.module.model.GridSizeInfo;
import com.torverex.report.module.utils.JsonListUtils;
import com.torverex.report.module.utils.ReportHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCTReportComponentManager extends SimpleViewManager<FCTReportView> {

    /**
     * Command ids shared by getCommandsMap and the receiveCommand switch; each must stay unique
     * and match in both places.
     */
    private static final int UPDATE_CELL=1;
    private static final int GRID_SCALE=2;
    private static final int GESTURE_BLOCK=3;
    private static final int SCALE_GESTURE_BLOCK=4;
    private static final int INIT_DATA=5;
    private static final int POST_CELL_MESSAGE=6;



    @Override
    protected FCTReportView createViewInstance(ThemedReactContext reactContext) {
        // The pool comes from ReportHelper's companion rather than being created per view.
        RecyclerView.RecycledViewPool recycledViewPool = ReportHelper.Companion.getRecycledViewPool();
        FCTReportView fctReportView = new FCTReportView(reactContext);
        fctReportView.setRecycledViewPool(recycledViewPool);
        return fctReportView;
    }

    @Override
    public void onDropViewInstance(FCTReportView view) {
        // release runs after the superclass cleanup when React Native drops the view.
        super.onDropViewInstance(view);
        view.release();

    }

    @Override
    public String getName() {
        return "FCTReportView";
    }

    @ReactProp(name = "sizeInfo")
    public void setSizeInfo(FCTReportView view, String sizeInfoValue) {
        // The prop must be a JSON object with int fields colCount, rowCount, frozenCol and
        // frozenRow, and int arrays colWidth and rowHeight, e.g.
        // {"colCount":2,"rowCount":1,"frozenCol":0,"frozenRow":0,"colWidth":[80,120],"rowHeight":[40]}.
        // A missing or mistyped field throws JSONException, which is logged, and the view is not
        // updated.
        try {
            JSONObject jsonObject = new JSONObject(sizeInfoValue);
            GridSizeInfo sizeInfo = new GridSizeInfo();
            sizeInfo.setColCount(jsonObject.getInt("colCount"));
            sizeInfo.setRowCount(jsonObject.getInt("rowCount"));
            sizeInfo.setFrozenCol(jsonObject.getInt("frozenCol"));
            sizeInfo.setFrozenRow(jsonObject.getInt("frozenRow"));
            JSONArray colList = jsonObject.getJSONArray("colWidth");
            JSONArray rowList = jsonObject.getJSONArray("rowHeight");

            ArrayList<Integer> colWidth = new ArrayList<Integer>();
            ArrayList<Integer> rowHeight = new ArrayList<Integer>();
            sizeInfo.setColWidths(colWidth);
            sizeInfo.setRowHeights(rowHeight);

            // Widths and heights are read from the JSON arrays into the two lists created above.
            JsonListUtils.readIntegers(colList,colWidth);
            JsonListUtils.readIntegers(rowList,rowHeight);

            view.setSizeInfo(sizeInfo);
        } catch (JSONException e) {
            Logger.error("error in parse size info", e);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // JavaScript dispatches commands by these names; each maps to one of the id constants.
        return MapBuilder.of("updateCell",UPDATE_CELL,
                "setGridZoomScale",GRID_SCALE,
                "setScaleGestureBlocked",SCALE_GESTURE_BLOCK,
                "setGesturesBlocked",GESTURE_BLOCK,
                "initData",INIT_DATA,
                "postCellMessage",POST_CELL_MESSAGE
                );
    }

    @Override
    public void receiveCommand(FCTReportView root, int commandId, ReadableArray args) {
        // A command without an argument array is ignored before the switch.
        if(args==null){
            return;
        }
        // Each case reads its arguments by position: setGridZoomScale with [1.5, true] calls
        // setGridZoomScale(1.5f, true). A missing or wrongly typed argument throws and is only
        // logged by the catch.
        try {
            switch (commandId) {
                case UPDATE_CELL:
                    ReadableMap config = args.getMap(0);
                    root.updateCell(config);
                    break;
                case GRID_SCALE:
                    root.setGridZoomScale((float) args.getDouble(0), args.getBoolean(1));
                    break;
                case SCALE_GESTURE_BLOCK:
                    root.setScaleGestureBlock(args.getBoolean(0));
                    break;
                case GESTURE_BLOCK:
                    root.setGestureBlock(args.getBoolean(0));
                    break;
                case INIT_DATA:
                    // initData passes its first argument to setOptions as a string.
                    root.setOptions(args.getString(0));
                    break;
                case POST_CELL_MESSAGE:
                    root.postCellMessage(args.getMap(0));
                    break;
                // Unknown ids are logged and otherwise ignored.
                default:
                    Logger.info("no register command");
                    break;
            }
        } catch (Exception e) {
            Logger.error("error in report command", e);
        }

    }

    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        // Each event lists a bubbled and a captured handler name, e.g. onSendCellMessage and
        // onSendCellMessageCapture, so JavaScript can listen in either phase.
        return MapBuilder.<String, Object>builder()
                .put("onSendCellMessage",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSendCellMessage",
                                        "captured", "onSendCellMessageCapture")))
                .put("onNativeDoubleTap",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNativeDoubleTap",
                                        "captured", "onNativeDoubleTapCapture")))
                .put("onNativeScaleChange",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNativeScaleChange",
                                        "captured", "onNativeScaleChangeCapture")))
                .build();
    }
}
