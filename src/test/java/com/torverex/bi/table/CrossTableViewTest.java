/*
 * Drives the cross table from JS props through the FCTCrossTableView manager and checks layout,
 * styling, images, touch events, scroll sync, sticky tree headers and pinch zoom. The table is
 * created at 200x120 dp under root tag 1 and holds four FCTTableView panes, as the box assertions
 * show: top-left frozen corner, bottom-left, top-right, bottom-right. Cells are found by row-major
 * position inside a pane through its layout manager. Every create and update settles the main
 * looper before the checks, and touches are sent to the table in px while the onCellTouch events
 * it sends to JS carry dp.
 */
package com.torverex.bi.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;
import com.torverex.bi.table.bean.Cell;
import com.torverex.bi.table.render.GlobalRecycledViewPool;
import com.torverex.platform.app.AppRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

/** The cross table from JS through FCTCrossTableView, 400x240 px at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CrossTableViewTest {

    private static final int TAG = 3;
    /**
     * An inline data URI, so image cells can load without a network.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    // Row 0 and column 0 frozen; h1 merged over two columns; (1,2) an image, (2,1) an image that fails.
    private static final String GRID = """
            {"defaultStyle":{"textColor":"#ff0000","textAlign":"center","textSize":12},"isRefreshData":%s,
             "frozenRow":1,"frozenCol":1,"widthList":[60,80,80,80],"heightList":[30,50,50],"data":[
             [{"row":0,"col":0,"text":"h0"},{"row":0,"col":1,"colSpan":2,"text":"h1"},{"row":0,"col":2,"colSpan":0},{"row":0,"col":3}],
             [{"row":1,"col":0},{"row":1,"col":1,"text":"b","style":{"textColor":"#00ff00","textAlign":"right","underline":true}},
              {"row":1,"col":2,"type":1,"text":"%s"},{"row":1,"col":3}],
             [{"row":2,"col":0,"text":"e","style":{"leftIcon":"icon://star"}},{"row":2,"col":1,"type":1,"text":"file:///none.png"},
              {"row":2,"col":2},{"row":2,"col":3}]]}""";

    @Rule
    public AppRule app = new AppRule();
    private CrossTableView table;

    @Before
    public void emptySharedPool() {
        // The process-wide holder pool may keep holders that an earlier test inflated at another density.
        GlobalRecycledViewPool.INSTANCE.clearCache();
    }

    /** rows x cols cells "r<row>c<col>" 80x30 dp; row 1 is the parent (layer 0, left icon) of the rows below. */
    private static String tree(int rows, int cols) {
        StringBuilder data = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            // Each row after the first closes the previous one, so only the final row and the
            // outer array stay open; e.g. tree(1, 2) leaves data as [{...},{...} for the return to
            // close with ]].
            data.append(r == 0 ? "[" : "],[");
            for (int c = 0; c < cols; c++) {
                // Layer is -1 for row 0, 0 for row 1 and 1 below it, and only row 1 gets the open
                // icon.
                data.append(c == 0 ? "" : ",").append(String.format("{\"row\":%d,\"col\":%d,\"text\":\"r%dc%d\",\"layer\":%d%s}",
                        r, c, r, c, r == 0 ? -1 : r == 1 ? 0 : 1, r == 1 ? ",\"style\":{\"leftIcon\":\"icon://open\"}" : ""));
            }
        }
        // Every column is 60 dp wide and every row 30 dp high; for cols 2,
        // ",60".repeat(2).substring(1) gives 60,60.
        return "{\"defaultStyle\":{},\"isRefreshData\":true,\"frozenRow\":1,\"frozenCol\":1,\"widthList\":["
                + ",60".repeat(cols).substring(1) + "],\"heightList\":[" + ",30".repeat(rows).substring(1)
                + "],\"data\":[" + data + "]]}";
    }

    private void create(String options, boolean sticky) {
        // Any AsyncTask the table starts now finishes on the calling thread instead of a
        // background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.ui().createView(TAG, "FCTCrossTableView", 1,
                JavaOnlyMap.of("width", 200, "height", 120, "stickyHeader", sticky, "options", options));
        // Attaching under root tag 1 gives the table a parent, so it is measured and laid out at
        // 400x240 px.
        app.ui().setChildren(1, JavaOnlyArray.of(TAG));
        settle();
        table = (CrossTableView) app.ui().resolveView(TAG);
    }

    private void update(String prop, Object value) {
        app.ui().updateView(TAG, "FCTCrossTableView", JavaOnlyMap.of(prop, value));
        settle();
    }

    private static void settle() {
        // Runs everything due on the paused main looper within the next 400 ms of fake time,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private FCTTableView pane(int i) {
        return (FCTTableView) table.getChildAt(i);
    }

    private View cell(int pane, int position) {
        return pane(pane).getLayoutManager().findViewByPosition(position);
    }

    private TextView text(int pane, int position) {
        // Child 0 of a cell is its left icon and child 1 wraps the content, whose first child is
        // the text.
        return (TextView) ((ViewGroup) ((ViewGroup) cell(pane, position)).getChildAt(1)).getChildAt(0);
    }

    /** The image cell (1,2). */
    private ImageView image() {
        // Position 1 of pane 3 is grid cell (1,2), the second cell of the bottom-right pane's
        // first row.
        return (ImageView) ((ViewGroup) ((ViewGroup) cell(3, 1)).getChildAt(1)).getChildAt(0);
    }

    private static String box(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()).toShortString();
    }

    private String scroll(int pane) {
        return pane(pane).computeHorizontalScrollOffset() + "," + pane(pane).computeVerticalScrollOffset();
    }

    /** One touch event on the table, pointers at these x (px) and y. */
    private void touch(int action, float y, float... xs) {
        // Every pointer shares one y and gets id i in x order, so in pinch the second x is pointer
        // 1; down time and event time are the same instant, and the event from obtain is recycled
        // after dispatch.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        table.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A single tap at (x, y) px must send one onCellTouch with this action and the point in dp. */
    private void tap(float x, float y, int action) {
        // Counts earlier events so only the one from this tap is checked; the expected point is
        // halved from px to dp, e.g. tap(80, 210, 0) expects 40.0 and 105.0.
        int before = app.js("onCellTouch").size();
        touch(MotionEvent.ACTION_DOWN, y, x);
        touch(MotionEvent.ACTION_UP, y, x);
        settle();
        List<JSCall> calls = app.js("onCellTouch");
        assertEquals(before + 1, calls.size());
        ReadableMap event = (ReadableMap) calls.get(before).payload;
        assertEquals(TAG, calls.get(before).viewTag);
        assertEquals(action + " " + x / 2 + " " + y / 2,
                event.getInt("action") + " " + event.getDouble("x") + " " + event.getDouble("y"));
    }

    private void pinch() {
        // Puts pointer index 1 into the action, marking the second finger going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, 100, 0);
        touch(second, 100, 0, 600);
        // The gap between the two fingers grows from 600 px to 1400 px before both lift.
        touch(MotionEvent.ACTION_MOVE, 100, 0, 700);
        touch(MotionEvent.ACTION_MOVE, 100, 0, 1400);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0, 1400);
        touch(MotionEvent.ACTION_UP, 100, 0);
        settle();
    }

    @Test
    public void loadSplitsTheGridIntoFourPanesOfStyledCells() throws Exception {
        // The image cell's address serves a 400x100 blue PNG; any other path answers 404.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap blue = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/blue.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            create(String.format(GRID, false, base + "blue.png"), false);
            Bitmap shown = ((BitmapDrawable) image().getDrawable()).getBitmap();
            // The 400x100 PNG is shown at 160x40, keeping its 4:1 shape in the 160 px wide cell,
            // and its centre pixel is still blue.
            assertEquals("160x40 " + Color.BLUE, shown.getWidth() + "x" + shown.getHeight() + " " + shown.getPixel(80, 20));
            // With isRefreshData true and an address that answers 404, the image cell shows the
            // load-failure drawable.
            update("options", String.format(GRID, true, base + "gone.png"));
            assertEquals(R.drawable.public_base_assets_icons_bi_others_image_load_fail, shadowOf(image().getDrawable()).getCreatedFromResId());
        } finally {
            server.stop(0);
        }
        // Frozen column 60 dp and frozen row 30 dp give the 120x60 px corner; the other three
        // panes share the rest of 400x240.
        assertEquals("[0,0][120,60] [0,60][120,240] [120,0][400,60] [120,60][400,240]",
                box(pane(0)) + " " + box(pane(1)) + " " + box(pane(2)) + " " + box(pane(3)));
        // merged h1 spans two columns, the cell it covers takes no room
        assertEquals("[0,0][120,60] [0,0][320,60] [160,0][160,0] [0,0][160,100] [160,0][320,100] [0,100][120,200]",
                box(cell(0, 0)) + " " + box(cell(2, 0)) + " " + box(cell(2, 1)) + " " + box(cell(3, 0))
                        + " " + box(cell(3, 1)) + " " + box(cell(1, 1)));

        TextView h0 = text(0, 0);
        assertEquals("h0", h0.getText().toString());
        assertEquals(0xFFFF0000, h0.getCurrentTextColor());
        assertEquals(Gravity.CENTER, h0.getGravity());
        TextView b = text(3, 0);
        assertEquals("b", b.getText().toString());
        assertEquals(0xFF00FF00, b.getCurrentTextColor());
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, b.getGravity());
        // The default textSize 12 comes out as 24 px at density 2.
        assertEquals(24f, b.getTextSize(), 0);
        assertEquals(1, ((Spanned) b.getText()).getSpans(0, 1, UnderlineSpan.class).length);
        TextView e = text(1, 1);
        assertEquals("e", e.getText().toString());
        // e's own style sets only a left icon yet the text stays the default red, so a cell style
        // is laid over the default rather than replacing it.
        assertEquals(0xFFFF0000, e.getCurrentTextColor());
        // The icon view is visible for e, which has leftIcon, and gone for b, which has none.
        assertEquals(View.VISIBLE, ((ViewGroup) cell(1, 1)).getChildAt(0).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) cell(3, 0)).getChildAt(0).getVisibility());
    }

    @Test
    public void tapsSendTheActionOfWhatWasHitInDp() {
        create(String.format(GRID, false, PNG), false);
        tap(80, 210, 0);   // text of e
        tap(10, 210, 1);   // left icon of e
        // The bottom-right pane starts at x 120 and y 60, so (360, 110) is 240 px in and 50 px
        // down: inside image cell (1,2), which spans 160..320 in that pane.
        tap(360, 110, 2);  // loaded image
        tap(290, 110, 0);  // beside the loaded image
        // (200, 210) is 80 px into the bottom-right pane and 150 px down, inside cell (2,1), whose
        // file URI cannot be loaded.
        tap(200, 210, 3);  // image that failed to load
    }

    @Test
    public void scrollMovesOtherPanesRefreshResetsOnlyOnNewColumnCountBadJsonKeepsTable() {
        create(String.format(GRID, false, PNG), false);
        // Only pane 3 is scrolled; pane 1 follows vertically, pane 2 horizontally, and the corner
        // does not move.
        pane(3).scrollBy(100, 20);
        settle();
        assertEquals("0,0 0,20 100,0 100,20", scroll(0) + " " + scroll(1) + " " + scroll(2) + " " + scroll(3));

        // A refresh that keeps four columns also keeps the vertical offsets.
        update("options", String.format(GRID, true, PNG));
        assertEquals("0,20 100,20", scroll(1) + " " + scroll(3));

        // Five columns instead of four resets every offset; the bottom-right pane then holds 4
        // columns, all but the frozen one.
        update("options", tree(3, 5));
        assertEquals("0,0 0,0 4", scroll(2) + " " + scroll(3) + " " + pane(3).getColCount());
        assertEquals("r1c1", ((Cell) cell(3, 0).getTag()).getText());

        // Options that fail to parse leave the last good data on screen.
        update("options", "{oops");
        assertEquals("r1c1", ((Cell) cell(3, 0).getTag()).getText());
    }

    @Test
    public void stickyHeaderKeepsTheParentRowOnTopOfTheBottomPanes() {
        create(tree(6, 2), true);
        // 120 px is two 30 dp rows at density 2.
        pane(3).scrollBy(0, 120);
        settle();
        table.draw(new Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888)));
        Rect bounds = new Rect();
        for (int i : new int[]{1, 3}) {
            // The sticky height of 60 px is one 30 dp row; i / 2 gives column 0 for pane 1 and
            // column 1 for pane 3, so each pane shows its own part of parent row r1.
            assertEquals(60, pane(i).getHeaderDecoration().getStickyHeight());
            View header = pane(i).getHeaderDecoration().findHeaderViewUnder(pane(i), 10, 10, bounds).itemView;
            assertEquals("r1c" + i / 2, ((Cell) header.getTag()).getText());
            assertEquals("[0,0][120,60]", bounds.toShortString());
        }
        // y 90 is 30 px into the bottom panes, inside the 60 px header, so the header's icon is
        // hit instead of the row scrolled beneath it.
        tap(10, 90, 1);   // the header's left icon, over a row without one
        tap(10, 150, 0);  // below the header
    }

    @Test
    public void cellsWithoutStyleTakeTheConvertedDefaultAndNewDataDropsOldHeaders() {
        create(tree(6, 2).replace("\"defaultStyle\":{}", "\"defaultStyle\":{\"paddingLeft\":5}"), true);
        // paddingLeft 5 dp becomes 10 px at density 2.
        assertEquals(10, cell(2, 0).getPaddingLeft());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888));
        table.draw(canvas);
        // one row without any style: the bottom panes are empty, the top cell is rebound
        update("options", tree(1, 2).replace("\"defaultStyle\":{},", "").replace("r0c1", "new"));
        table.draw(canvas);
        assertEquals("new", text(2, 0).getText().toString());
        // The emptied bottom-left pane keeps no header from the earlier data.
        assertNull(pane(1).getHeaderDecoration().findHeaderViewUnder(pane(1), 10, 10, new Rect()));
    }

    @Test
    public void pinchZoomsUnlessBlockedAndResetScaleReturnsToOne() {
        create(String.format(GRID, false, PNG), false);
        // With block true the same pinch leaves the scale at 1.
        update("block", true);
        pinch();
        assertEquals(1f, pane(3).getScaleX(), 0);

        update("block", false);
        pinch();
        // After the zoom the frozen corner keeps its box while the bottom-right pane's box
        // changes.
        assertEquals("2.0 [0,0][120,60] [240,120][320,180]", pane(3).getScaleX() + " " + box(pane(0)) + " " + box(pane(3)));

        // The command id is looked up in the manager's commands map rather than written as a
        // number.
        int reset = ((CrossTableViewManager) app.ui().getViewManager("FCTCrossTableView")).getCommandsMap().get("resetScale");
        app.ui().dispatchViewManagerCommand(TAG, reset, null);
        settle();
        assertEquals("1.0 [120,60][400,240]", pane(3).getScaleX() + " " + box(pane(3)));
    }
}
