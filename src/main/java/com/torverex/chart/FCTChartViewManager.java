/*
 * Lets React Native show pooled chart web views and send commands to them. A view comes from
 * ChartViewPool when React creates one and goes back on drop. Commands pass a message name and
 * optional data to the view's ProxyVirtualChart, and any exception they raise is logged, not
 * thrown.
 */
package com.torverex.chart;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.torverex.base.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * React Native manager for "FCTChartView". Charts come from ChartViewPool and go back to it when
 * React drops them. The page's messages reach JS as "onReceiveMessage" events.
 */
public class FCTChartViewManager extends SimpleViewManager<FCTChartWebView> {

    private static final int TRIGGER = 1;
    private static final int ON_RECEIVE_MESSAGE = 2;

    @Override
    public String getName() {
        return "FCTChartView";
    }

    @Override
    protected FCTChartWebView createViewInstance(ThemedReactContext reactContext) {
        return ChartViewPool.INSTANCE.create(reactContext);
    }

    @Override
    public void onDropViewInstance(FCTChartWebView view) {
        super.onDropViewInstance(view);
        // recycle clears the view id first, so a pooled chart drops page messages instead of
        // sending them to a tag React no longer has.
        view.recycle();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("trigger", TRIGGER, "onReceiveMessage", ON_RECEIVE_MESSAGE);
    }

    /**
     * Both commands take a name and an optional data string; trigger's data is a JSON object.
     */
    @Override
    public void receiveCommand(FCTChartWebView root, int commandId, ReadableArray args) {
        // A command sent without arguments does nothing.
        if (args == null) {
            return;
        }
        try {
            // A missing or null second argument gives null data: args ["click"] leads to
            // trigger("click", null).
            String data = args.size() > 1 && !args.isNull(1) ? args.getString(1) : null;
            switch (commandId) {
                case TRIGGER:
                    // Data that isn't a JSON object makes JSONObject throw; the catch logs it and
                    // the trigger is skipped.
                    root.getChart().trigger(args.getString(0), data == null ? null : new JSONObject(data));
                    break;
                case ON_RECEIVE_MESSAGE:
                    root.getChart().onReceiveMessage(args.getString(0), data);
                    break;
                default:
                    Logger.info("no register command");
                    break;
            }
        } catch (Exception e) {
            Logger.error("error in chart command", e);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of("onReceiveMessage", MapBuilder.of("registrationName", "onReceiveMessage"));
    }
}
