/*
 * Shows a report as a scrollable, zoomable grid of native cells inside React Native. setSizeInfo
 * and setOptions both rebuild the position index, cells, from the JSON options and the current
 * column count. The adapter reads that index to pick each position's view kind and to bind it,
 * while the layout manager asks the span lookup for each column's and row's pixel size. Touches go
 * through the pinch and double-tap detectors before the normal scrolling, and pinch changes scale
 * and lays the grid out again. Results reach JS as events on this view's id.
 */
package com.torverex.report.module;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.torverex.base.react.NativeRootViewHelper;
import com.torverex.base.util.ImageUtils;
import com.torverex.base.util.ReadableExtKt;
import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.module.cell.EditTextCell;
import com.torverex.report.module.cell.FrescoImageContainer;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.cell.SliceHeaderContainer;
import com.torverex.report.module.cell.WebViewContainer;
import com.torverex.report.module.model.GridSizeInfo;
import com.torverex.report.module.model.TextCellModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The report grid: one cell view per row and column, sized by GridSizeInfo (dp) times the zoom
 * scale; the frozen rows and columns stay in place while the rest scrolls under them. Cells come as a JSON array of objects with
 * "row", "column", "type" and the keys of their kind (see bind).
 */
public class FCTReportView extends RecyclerView {
    /**
     * View types for the adapter; EMPTY covers positions with no cell and cells whose "type" is
     * not one of the five known kinds.
     */
    private static final int EMPTY = 0;
    private static final int TEXT = 1;
    private static final int SLASH = 2;
    private static final int IMAGE = 3;
    private static final int HTML = 4;
    /**
     * An icon cell's view type is ICON plus its iconType.
     */
    private static final int ICON = 100;

    private final TableLayoutManager manager = new TableLayoutManager();
    private final CellAdapter adapter = new CellAdapter();
    /**
     * The default has zero rows and columns, so the adapter reports no items until setSizeInfo is
     * called.
     */
    private GridSizeInfo sizeInfo = new GridSizeInfo();
    /**
     * Starts empty so that index() works when setSizeInfo comes before setOptions.
     */
    private JSONArray options = new JSONArray();
    /**
     * The cells of options by position, row * colCount + column.
     */
    private final SparseArray<JSONObject> cells = new SparseArray<>();
    /**
     * Multiplies every dp size in px(); a pinch keeps it within 0.25 to 4, but setGridZoomScale
     * itself takes any value.
     */
    private float scale = 1;
    /**
     * Blocks only the pinch detector; double tap and scrolling still work.
     */
    private boolean scaleGestureBlock;
    /**
     * Blocks both detectors and RecyclerView's own scrolling.
     */
    private boolean gestureBlock;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public FCTReportView(ThemedReactContext context) {
        super(context);
        // Sizes are read again on each layout, so a zoom change only needs requestLayout. Example:
        // a 80 dp column at scale 1.5 is 120 dp, which is 240 px on a density-2 screen.
        manager.setSpanSizeLookup(new TableLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanWidth(int col) {
                return px(sizeInfo.getColWidths().get(col));
            }

            @Override
            public int getSpanHeight(int row) {
                return px(sizeInfo.getRowHeights().get(row));
            }
        });
        setLayoutManager(manager);
        setAdapter(adapter);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running product, e.g. 3 × 1.5 = 4.5 becomes 4. No event is sent while
                // the fingers move, only at onScaleEnd.
                setGridZoomScale(Math.max(0.25f, Math.min(4f, scale * detector.getScaleFactor())), false);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Sends the final scale to JS once per pinch.
                setGridZoomScale(scale, true);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                WritableMap map = Arguments.createMap();
                // The tap point is relative to this view and converted to dp for JS.
                map.putDouble("x", PixelUtil.toDIPFromPixel(e.getX()));
                map.putDouble("y", PixelUtil.toDIPFromPixel(e.getY()));
                emit("onNativeDoubleTap", map);
                return true;
            }
        });
    }

    private int px(float dp) {
        // Scales in dp first and rounds only once, after the conversion to pixels.
        return Math.round(PixelUtil.toPixelFromDIP(dp * scale));
    }

    public void setSizeInfo(GridSizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
        // Frozen rows and columns are set before the reindex and the data change that follows it.
        manager.setFrozen(sizeInfo.getFrozenRow(), sizeInfo.getFrozenCol());
        // Keys depend on the column count, so a new size means new keys.
        index();
    }

    public void setOptions(String options) throws JSONException {
        // Throws on malformed JSON before the assignment, which leaves the old options in place.
        this.options = new JSONArray(options);
        index();
    }

    private void index() {
        // Rebuilt from scratch; if two entries share a row and column, the later one wins the
        // index while both stay in options.
        cells.clear();
        for (int i = 0; i < options.length(); i++) {
            JSONObject cell = options.optJSONObject(i);
            cells.put(position(cell), cell);
        }
        manager.setColCount(sizeInfo.getColCount(), true);
        adapter.notifyDataSetChanged();
    }

    private int position(JSONObject cell) {
        // Example: row 2, column 3 with 5 columns gives 13. A missing "row" or "column" counts as
        // 0. Keys are unique only while every column is below the column count.
        return cell.optInt("row") * sizeInfo.getColCount() + cell.optInt("column");
    }

    /**
     * Puts the keys of the map (with "row" and "column") into that cell, or adds it as a new one.
     */
    public void updateCell(ReadableMap config) throws JSONException {
        // Numbers from JS come through toHashMap as doubles; optInt in position() still reads them
        // as whole numbers.
        JSONObject update = new JSONObject(config.toHashMap());
        int position = position(update);
        JSONObject cell = cells.get(position);
        // A new cell is also appended to options, so a later index() keeps it.
        if (cell == null) {
            options.put(update);
            cells.put(position, update);
        } else {
            // Merges the changed keys only; keys the update omits keep their old values. A new
            // "type" changes the view type at the notifyItemChanged below.
            for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                cell.put(key, update.get(key));
            }
        }
        // Only this position is rebound; getItemViewType runs again for it.
        adapter.notifyItemChanged(position);
    }

    /**
     * Hands a picture ({"row", "column", "type": "uri" or "base64", "data"}) to the text cell
     * shown there, which reads a QR code from it.
     */
    public void postCellMessage(ReadableMap message) {
        // findViewByPosition gives null for a cell that is not laid out, and then the instanceof
        // test skips the scan.
        View cell = manager.findViewByPosition(message.getInt("row") * sizeInfo.getColCount() + message.getInt("column"));
        if (cell instanceof EditTextCell) {
            ((EditTextCell) cell).scan(ImageUtils.decodeFromMap((ReactContext) getContext(), message));
        }
    }

    /**
     * Lays the cells out at the scale (their content keeps its size); notify sends
     * onNativeScaleChange.
     */
    public void setGridZoomScale(float scale, boolean notify) {
        // Only the sizes of the spans change; font sizes in bind() are not multiplied by the
        // scale.
        this.scale = scale;
        requestLayout();
        if (notify) {
            WritableMap map = Arguments.createMap();
            map.putDouble("scale", scale);
            emit("onNativeScaleChange", map);
        }
    }

    public void setScaleGestureBlock(boolean block) {
        scaleGestureBlock = block;
    }

    /**
     * Stops scrolling, pinch and double tap; the cells still take touches.
     */
    public void setGestureBlock(boolean block) {
        gestureBlock = block;
    }

    public void release() {
        setAdapter(null);
    }

    /**
     * Delivers the event to the JS component with this view's id.
     */
    private void emit(String name, WritableMap map) {
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, map);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detectors see every event before super, including events a child cell then takes, and
        // super always runs so the cells keep getting touches.
        if (!gestureBlock) {
            if (!scaleGestureBlock) {
                scaleDetector.onTouchEvent(ev);
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Declines to intercept when blocked, so no drag becomes a scroll.
        return !gestureBlock && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !gestureBlock && super.onTouchEvent(e);
    }

    /**
     * React Native does not lay out native children after requestLayout: the helper does.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        NativeRootViewHelper.of(this).notifyLayoutChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports the end of the layout that requestLayout announced through the same helper.
        NativeRootViewHelper.of(this).notifyLayoutDone();
    }

    /**
     * Cell keys by "type": "text" the TextCellModel fields and "accessoryType"; "icon" "iconType"
     * (11 date, 12 scan, 13 combo), "text", "watermark", "gravity", "enabled", "valid"; "slash"
     * "labels", "backSlash", "fontStyle" (bold, italic, boldItalic); "image" "uri"; "html"
     * "html". Icon and slash take "color" and "fontSize" (dp); all but text take "visible".
     */
    private void bind(View view, JSONObject cell) {
        // Defaults: visible, black when "color" is absent, and 14 dp of text turned into pixels.
        boolean visible = cell.optBoolean("visible", true);
        int color = ReadableExtKt.toColor(cell.optString("color", null), Color.BLACK);
        float fontSize = PixelUtil.toPixelFromDIP((float) cell.optDouble("fontSize", 14));
        if (view instanceof EditTextCell) {
            EditTextCell text = (EditTextCell) view;
            // Hands over the report view id and the cell's place, so the cell can name both in its
            // events.
            text.setCellInfo(getId(), cell.optInt("column"), cell.optInt("row"));
            text.setAccessoryType(cell.optInt("accessoryType"));
            // Gson fills TextCellModel from the whole cell JSON. Keys that do not match a field
            // are ignored, and absent fields keep their initial values, such as visible = true.
            text.setViewModel(new Gson().fromJson(cell.toString(), TextCellModel.class));
        } else if (view instanceof IconTextCell) {
            IconTextCell icon = (IconTextCell) view;
            icon.setViewText(cell.optString("text"));
            icon.setWatermark(cell.optString("watermark"));
            // Android gravity flags; the default centres the text vertically only.
            icon.setTextGravity(cell.optInt("gravity", Gravity.CENTER_VERTICAL));
            icon.setTextColor(color);
            icon.setTextSize(fontSize);
            icon.setEnabled(cell.optBoolean("enabled", true));
            icon.setValid(cell.optBoolean("valid", true));
            icon.setVisible(visible);
        } else if (view instanceof SliceHeaderContainer) {
            SliceHeaderContainer slash = (SliceHeaderContainer) view;
            List<String> labels = new ArrayList<>();
            JSONArray array = cell.optJSONArray("labels");
            // A missing or non-array "labels" gives an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                labels.add(array.optString(i));
            }
            slash.setData(labels);
            slash.setBackSlash(cell.optBoolean("backSlash"));
            slash.setTextColor(color);
            slash.setTextSize(fontSize);
            // Any other value, an absent one included, calls none of the three style setters.
            String style = cell.optString("fontStyle");
            if ("bold".equals(style)) {
                slash.setBold();
            } else if ("italic".equals(style)) {
                slash.setItalic();
            } else if ("boldItalic".equals(style)) {
                slash.setBoldItalic();
            }
            slash.setVisible(visible);
        } else if (view instanceof FrescoImageContainer) {
            ((FrescoImageContainer) view).setImageURI(cell.optString("uri"));
            ((FrescoImageContainer) view).setVisible(visible);
        } else if (view instanceof WebViewContainer) {
            ((WebViewContainer) view).loadData(null, cell.optString("html"), "text/html", "utf-8", null);
            ((WebViewContainer) view).setVisible(visible);
        }
    }

    /**
     * A cell's context. ReportHelper's pool hands cells on to other report views, also after a
     * restart of React: a cell sends its JS events in the context of the report view that bound it
     * last.
     */
    private static class CellContext extends ReactContext {
        /**
         * Set in onBindViewHolder; getJSModule depends on it having been set.
         */
        private ReactContext current;

        CellContext(ReactContext base) {
            super(base);
        }

        @Override
        public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
            // Only JS module lookup is redirected; everything else comes from the base context.
            return current.getJSModule(jsInterface);
        }
    }

    private class CellAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Every slot of the grid is an item, whether or not options holds a cell for it.
            return sizeInfo.getRowCount() * sizeInfo.getColCount();
        }

        @Override
        public int getItemViewType(int position) {
            JSONObject cell = cells.get(position);
            // Example: an icon cell with iconType 12 gets view type 112; a slot with no cell gets
            // EMPTY.
            switch (cell == null ? "" : cell.optString("type")) {
                case "text":
                    return TEXT;
                case "icon":
                    return ICON + cell.optInt("iconType");
                case "slash":
                    return SLASH;
                case "image":
                    return IMAGE;
                case "html":
                    return HTML;
                default:
                    return EMPTY;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view gets its own CellContext, so each view can be pointed at the report view
            // that binds it.
            CellContext context = new CellContext((ReactContext) getContext());
            // Reverses getItemViewType: 112 makes an IconTextCell with iconType 12, and EMPTY
            // makes a blank View.
            View view = viewType == TEXT ? new EditTextCell(context)
                    : viewType == SLASH ? new SliceHeaderContainer(context)
                    : viewType == IMAGE ? new FrescoImageContainer(context)
                    : viewType == HTML ? new WebViewContainer(context)
                    : viewType >= ICON ? new IconTextCell(context, viewType - ICON)
                    : new View(context);
            // ViewHolder is abstract, hence the empty subclass.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((CellContext) holder.itemView.getContext()).current = (ReactContext) getContext();
            // Empty slots keep their blank View and are not bound.
            JSONObject cell = cells.get(position);
            if (cell != null) {
                bind(holder.itemView, cell);
            }
        }
    }
}
