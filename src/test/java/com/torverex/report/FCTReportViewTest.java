/*
 * Robolectric tests that drive the report grid through the React Native UI manager and check what
 * it lays out, draws and sends to JS. Each test starts from show(): a 400x320 report with three
 * columns and four rows, filled with cells of every kind by command 5. The tests then issue
 * further view-manager commands, synthetic touches or focus changes. They read back cell views by
 * adapter position and the calls recorded under onSendCellMessage, onNativeScaleChange and
 * onNativeDoubleTap. command() and drag() run the main looper for 50 ms after acting, so layout
 * has settled before any assertion.
 */
package com.torverex.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.text.InputType.*;
import static android.view.MotionEvent.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.InputDevice;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.JSCall;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torverex.platform.app.AppRule;
import com.torverex.platform.app.MainActivity;
import com.torverex.report.module.FCTReportView;
import com.torverex.report.module.cell.EditTextCell;
import com.torverex.report.module.cell.FrescoImageContainer;
import com.torverex.report.module.cell.IconTextCell;
import com.torverex.report.module.cell.SliceHeaderContainer;
import com.torverex.report.module.cell.WebViewContainer;
import com.torverex.report.module.utils.ReportHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Legacy graphics: the only mode with a Linux Arm runtime; its canvas records draw calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FCTReportViewTest {
    /**
     * Gives access to the UI manager, the activity, the React context and the JS calls recorded
     * during a test.
     */
    @Rule
    public AppRule app = new AppRule();
    /**
     * React tag of the report under test, created under root tag 1; every event sent to JS is
     * expected to carry it.
     */
    private static final int TAG = 20;
    /**
     * Column widths and row heights in dp, matching sizeInfo in show(); summed to get the expected
     * cell origins.
     */
    private static final int[] W = {160, 120, 100}, H = {160, 40, 50, 60};
    private FCTReportView report;
    /**
     * Event time for synthetic touches, advanced 60 ms per event so the two taps in doubleTap()
     * fall close enough together to count as a double tap.
     */
    private long time;

    @Before
    public void setUp() {
        // The recycled view pool outlives a single report, as the restart test shows, so cells
        // left by an earlier test would otherwise be reused here.
        ReportHelper.Companion.getRecycledViewPool().clear();
        show();
    }

    /**
     * Builds the report and fills it; it is called again after the activity restart to get a
     * second report under the same tag.
     */
    private void show() {
        // sizeInfo is passed as a JSON string, with single quotes turned into double quotes by
        // json().
        app.ui().createView(TAG, "FCTReportView", 1, JavaOnlyMap.of("width", 400.0, "height", 320.0, "sizeInfo",
                json("{'colCount':3,'rowCount':4,'frozenCol':0,'frozenRow':0,'colWidth':[160,120,100],'rowHeight':[160,40,50,60]}")));
        // Attaches the report under root view 1 so that it is measured and laid out.
        app.ui().setChildren(1, JavaOnlyArray.of(TAG));
        // Sends eleven cells; (2,2) is left out, so position 8 holds a plain View in the first
        // test.
        command(5, json("[{'row':0,'column':0,'type':'slash','labels':['A','B','C'],'backSlash':true},"
                + "{'row':0,'column':1,'type':'image','uri':'android.resource://" + app.context().getPackageName() + "/" + R.mipmap.fr_text_edit_normal + "'},"
                + "{'row':0,'column':2,'type':'html','html':'<b>x</b>'},"
                + "{'row':1,'column':0,'type':'text','text':'7','showText':'seven','accessoryType':3},"
                + "{'row':1,'column':1,'type':'text','secureInput':true,'accessoryType':3},"
                + "{'row':1,'column':2,'type':'text','numeric':true,'allowDecimal':true},"
                + "{'row':2,'column':0,'type':'text','multiLine':true},{'row':2,'column':1,'type':'text','locked':true},"
                + "{'row':3,'column':0,'type':'icon','iconType':11,'text':'d'},{'row':3,'column':1,'type':'icon','iconType':12,'enabled':false},"
                + "{'row':3,'column':2,'type':'icon','iconType':13,'valid':false}]"));
        report = (FCTReportView) app.ui().resolveView(TAG);
    }

    @Test
    public void showsEachCellKindAtTheGridSizes() {
        // Expected classes in position order row*3+column; the locked text cell at (2,1) is still
        // an EditTextCell.
        Class<?>[] kinds = {SliceHeaderContainer.class, FrescoImageContainer.class, WebViewContainer.class, EditTextCell.class,
                EditTextCell.class, EditTextCell.class, EditTextCell.class, EditTextCell.class, View.class,
                IconTextCell.class, IconTextCell.class, IconTextCell.class};
        for (int p = 0; p < 12; p++) {
            View v = cell(p / 3, p % 3);
            assertEquals(kinds[p], v.getClass());
            // Expected origin is the sum of the earlier widths and heights, e.g. p=5 is row 1,
            // column 2: x = 160+120 = 280 dp, y = 160 dp.
            int x = 0, y = 0;
            for (int c = 0; c < p % 3; c++) x += W[c];
            for (int r = 0; r < p / 3; r++) y += H[r];
            // Layout is in pixels, so the dp values are converted and rounded by px().
            assertEquals(px(x), v.getLeft());
            assertEquals(px(y), v.getTop());
            assertEquals(px(W[p % 3]), v.getWidth());
            assertEquals(px(H[p / 3]), v.getHeight());
        }
        ShadowLegacyCanvas slash = draw(cell(0, 0));
        assertEquals(3, slash.getTextHistoryCount());
        assertEquals(px(160), slash.getDrawnLine(0).startY, 0);
        assertNotNull(((ImageView) ((FrescoImageContainer) cell(0, 1)).getChildAt(0)).getDrawable());
        // The HTML cell loads its markup through loadDataWithBaseURL.
        assertEquals("<b>x</b>", shadowOf((WebView) ((WebViewContainer) cell(0, 2)).getChildAt(0)).getLastLoadDataWithBaseURL().data);
        assertEquals("seven", edit(1, 0).getText().toString());
        // Input types follow the flags: plain text, secureInput adds the password variation,
        // numeric with allowDecimal gives a decimal number, and multiLine adds the multi-line
        // flag.
        assertEquals(TYPE_CLASS_TEXT, edit(1, 0).getInputType());
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, edit(1, 1).getInputType());
        assertEquals(TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, edit(1, 2).getInputType());
        assertEquals(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE, edit(2, 0).getInputType());
        // The secure cell with accessoryType 3 shows the password selector icon, and the locked
        // cell shows no icon.
        assertEquals(R.drawable.fr_text_password_selector, shadowOf(textIcon(1, 1).getDrawable()).getCreatedFromResId());
        assertNull(textIcon(2, 1).getDrawable());
        assertEquals("d", ((TextView) cell(3, 0).findViewById(R.id.fr_cell_noview_icon_text)).getText().toString());
        // Icon cells 11, 12 and 13 are checked against the date, disabled scan and error combo
        // images; the three cells differ in being plain, enabled false and valid false.
        int[] icons = {R.mipmap.fr_text_date_normal, R.mipmap.fr_text_scan_disable, R.mipmap.fr_text_combo_error};
        for (int c = 0; c < 3; c++) {
            // The top-left pixel of the shown bitmap is compared with that of the decoded
            // resource.
            Bitmap shown = ((BitmapDrawable) ((ImageView) cell(3, c).findViewById(R.id.fr_cell_noview_icon)).getDrawable()).getBitmap();
            assertEquals(BitmapFactory.decodeResource(app.context().getResources(), icons[c]).getPixel(0, 0), shown.getPixel(0, 0));
        }
    }

    @Test
    public void editingATextCellSendsItsEvents() {
        // Clicking the secure cell's icon first adds no message: all four messages checked below
        // belong to (1,0).
        textIcon(1, 1).performClick();
        // Clicking the icon of (1,0) starts editing, which replaces showText with the raw text.
        textIcon(1, 0).performClick();
        assertEquals("7", edit(1, 0).getText().toString());
        edit(1, 0).setText("8");
        // The done action ends the edit and produces the last two messages.
        edit(1, 0).onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<JSCall> sent = app.js("onSendCellMessage");
        // The second message carries no "event" key; it holds the itemType.
        String[] events = {"beforeedit", null, "afteredit", "stopedit"};
        int[] at = new int[2];
        // screenOffset is the report's window position in dp plus the cell's offset; cell (1,0) is
        // in column 0 (left +0) and below row 0 (top +160 dp).
        report.getLocationInWindow(at);
        assertEquals(4, sent.size());
        for (int i = 0; i < 4; i++) {
            ReadableMap event = (ReadableMap) sent.get(i).payload, data = event.getMap("data");
            assertEquals(TAG, sent.get(i).viewTag);
            assertEquals(events[i], data.hasKey("event") ? data.getString("event") : null);
            assertEquals(1, event.getInt("row"));
            assertEquals(0, event.getInt("column"));
            assertEquals(PixelUtil.toDIPFromPixel(at[0]), event.getMap("screenOffset").getDouble("left"), 0.01);
            assertEquals(PixelUtil.toDIPFromPixel(at[1]) + 160, event.getMap("screenOffset").getDouble("top"), 0.01);
        }
        // itemType is the cell's accessoryType 3, sent as a string.
        assertEquals("3", data(sent, 1).getString("itemType"));
        assertEquals("8", data(sent, 2).getString("newText"));
        assertEquals("8", data(sent, 3).getString("finalText"));
        assertEquals("8", data(sent, 3).getString("newText"));
    }

    @Test
    public void postCellMessageScansIntoThatTextCell() throws Exception {
        // Encodes "T-42" as a 120x120 QR code and converts it to PNG bytes; command 6 of type
        // base64 sends them Base64-encoded with default flags.
        BitMatrix qr = new QRCodeWriter().encode("T-42", BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) pixels[i] = qr.get(i % 120, i / 120) ? 0xFF000000 : 0xFFFFFFFF;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        command(6, JavaOnlyMap.of("row", 1.0, "column", 0.0, "type", "base64", "data", Base64.encodeToString(png.toByteArray(), 0)));
        // A type "none" message for row 2 gets an answer with an empty iconType.
        command(6, JavaOnlyMap.of("row", 2.0, "column", 0.0, "type", "none"));
        List<JSCall> sent = app.js("onSendCellMessage");
        // The answers arrive after the main thread has been left, so this polls up to 100 times,
        // 20 ms apart, idling the app's loopers each round until two messages are in.
        for (int i = 0; i < 100 && sent.size() < 2; i++, sent = app.js("onSendCellMessage")) {
            Thread.sleep(20);
            AppRule.idle();
        }
        assertEquals(2, sent.size());
        assertEquals("scan", data(sent, 0).getString("iconType"));
        assertEquals(1, ((ReadableMap) sent.get(0).payload).getInt("row"));
        // The decoded text is written into the text cell at the posted row and column.
        assertEquals("T-42", edit(1, 0).getText().toString());
        assertEquals("", data(sent, 1).getString("iconType"));
        assertEquals(2, ((ReadableMap) sent.get(1).payload).getInt("row"));
    }

    @Test
    public void updateCellChangesOneCell() {
        // Command 1 changes only the fields it names: (1,2) keeps its decimal number input while
        // its text becomes "9".
        command(1, JavaOnlyMap.of("row", 1.0, "column", 2.0, "text", "9"));
        command(1, JavaOnlyMap.of("row", 2.0, "column", 2.0, "type", "icon", "iconType", 11.0));
        assertEquals("9", edit(1, 2).getText().toString());
        assertEquals(TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, edit(1, 2).getInputType());
        // The neighbouring cell (2,0) keeps its empty text.
        assertEquals("", edit(2, 0).getText().toString());
        // Sending a type changes the cell kind: the empty position (2,2) becomes an icon cell.
        assertEquals(IconTextCell.class, cell(2, 2).getClass());
        report.setItemAnimator(null); // the updated cell is bound again in the same view
        command(1, JavaOnlyMap.of("row", 1.0, "column", 0.0, "locked", true));
        // Locking removes the accessory icon, and unlocking brings back the plain text selector.
        assertNull(textIcon(1, 0).getDrawable());
        command(1, JavaOnlyMap.of("row", 1.0, "column", 0.0, "locked", false));
        assertEquals(R.drawable.fr_text_selector, shadowOf(textIcon(1, 0).getDrawable()).getCreatedFromResId());
        for (int n : new int[]{2, 5}) {
            // "ABCDE".substring(0, n).split("") gives n single letters, e.g. n=2 gives "A" and
            // "B"; n labels are drawn with n-1 lines, and with backSlash false the first line
            // starts at the top.
            command(1, JavaOnlyMap.of("row", 0.0, "column", 0.0, "labels", JavaOnlyArray.of((Object[]) "ABCDE".substring(0, n).split("")), "backSlash", false));
            ShadowLegacyCanvas slash = draw(cell(0, 0));
            assertEquals(n, slash.getTextHistoryCount());
            assertEquals(n - 1, slash.getLinePaintHistoryCount());
            assertEquals(0, slash.getDrawnLine(0).startY, 0);
        }
    }

    @Test
    public void zoomScalesTheGridAndTellsJs() {
        command(2, 2.0, true);
        // At scale 2, column 1 starts at 160*2 = 320 dp and is 120*2 = 240 dp wide.
        assertEquals(px(320), cell(0, 1).getLeft());
        assertEquals(px(240), cell(0, 1).getWidth());
        assertEquals(2.0, ((ReadableMap) app.js("onNativeScaleChange").get(0).payload).getDouble("scale"), 0);
        assertEquals(TAG, app.js("onNativeScaleChange").get(0).viewTag);
        command(2, 1.0, false);
        assertEquals(1, app.js("onNativeScaleChange").size());
    }

    @Test
    public void frozenRowAndColumnStayAndCoverTheScrolledCells() {
        // Freezes the first row and column, then zooms to 2 and scrolls 100 px each way.
        app.ui().updateView(TAG, "FCTReportView", JavaOnlyMap.of("sizeInfo",
                json("{'colCount':3,'rowCount':4,'frozenCol':1,'frozenRow':1,'colWidth':[160,120,100],'rowHeight':[160,40,50,60]}")));
        command(2, 2.0, false);
        report.scrollBy(px(100), px(100));
        frame();
        // The frozen row moves only sideways: (0,1) left is 320-100 dp and its top stays 0.
        assertEquals(px(320) - px(100), cell(0, 1).getLeft());
        assertEquals(0, cell(0, 1).getTop());
        // The frozen column moves only up and down: (2,0) top is (160+40)*2 - 100 dp and its left
        // stays 0.
        assertEquals(0, cell(2, 0).getLeft());
        assertEquals(px(400) - px(100), cell(2, 0).getTop());
        assertEquals(px(320) - px(100), cell(2, 1).getLeft());
        assertEquals(px(400) - px(100), cell(2, 1).getTop());
        // The frozen corner cell is the last child, so it is drawn over everything else.
        assertSame(cell(0, 0), report.getChildAt(report.getChildCount() - 1));
        // Scrolled cells are clipped to start where the frozen panes end, at 160*2 = 320 dp on
        // both axes.
        assertEquals(new Rect(px(320), px(320), cell(2, 1).getRight(), cell(2, 1).getBottom()), shown(cell(2, 1)));
        assertEquals(new Rect(px(320), 0, cell(0, 1).getRight(), px(320)), shown(cell(0, 1)));
        // This tap at (350, 310) dp lies inside (2,1), whose top is at 300 dp, but in its
        // clipped-off strip under the frozen row; it must neither focus that cell nor send a
        // message.
        touch(ACTION_DOWN, px(350), px(310));
        touch(ACTION_UP, px(350), px(310));
        assertFalse(edit(2, 1).hasFocus());
        assertTrue(app.js("onSendCellMessage").isEmpty());
    }

    @Test
    public void pooledCellsSendTheirEventsToTheReportAfterARestart() {
        // These cells are kept so that their identity can be checked after the restart.
        List<View> old = Arrays.asList(cell(1, 0), cell(1, 1), cell(1, 2), cell(2, 0), cell(2, 1));
        command(2, 4.0, false); // only cell (0,0) stays in sight: the rest go to the shared pool
        // Closing the app and building a new activity destroys this report; show() then makes a
        // new one under the same tag.
        app.call("FCTExceptionReporter", "closeApp");
        Robolectric.buildActivity(MainActivity.class).setup();
        show();
        // Cell (1,0) of the new report is one of the pooled views of the old one.
        assertTrue(old.contains(cell(1, 0)));
        edit(1, 0).requestFocus();
        edit(1, 0).clearFocus();
        // Focus gained and lost on the reused cell reach JS as two messages from the new report.
        assertEquals(2, app.js("onSendCellMessage").size());
    }

    @Test
    public void blockingCommandsStopGestures() {
        // The zoom to 2 is not reported, so the first onNativeScaleChange entry below comes from a
        // pinch.
        command(2, 2.0, false);
        // With command 3 on, pinch, double tap and drag all do nothing: no scroll, the scale stays
        // 2 (column 1 still at 320 dp), and no double tap is sent.
        command(3, true);
        pinch();
        doubleTap();
        drag();
        assertEquals(0, report.computeVerticalScrollOffset());
        assertEquals(px(320), cell(0, 1).getLeft());
        command(3, false);
        // With only command 4 on, the pinch changes nothing, but the double tap is still sent once
        // and the drag scrolls.
        command(4, true);
        pinch();
        doubleTap();
        drag();
        assertTrue(app.js("onNativeScaleChange").isEmpty());
        assertEquals(1, app.js("onNativeDoubleTap").size());
        assertTrue(report.computeVerticalScrollOffset() > 0);
        command(4, false);
        // With both off, spreading the fingers raises the scale above 2 and reports it.
        pinch();
        assertTrue(((ReadableMap) app.js("onNativeScaleChange").get(0).payload).getDouble("scale") > 2);
    }

    @Test
    public void badInputIsLoggedAndIgnored() {
        // sizeInfo is cut-off JSON, 99 is not a registered command, and "[oops" is not a valid
        // cell list.
        app.ui().updateView(TAG, "FCTReportView", JavaOnlyMap.of("sizeInfo", "{'colCount':1"));
        command(99);
        command(5, "[oops");
        // The grid keeps its 12 cells and (1,1) stays at 160 dp, so none of the bad input changed
        // the view.
        assertEquals(12, report.getAdapter().getItemCount());
        assertEquals(px(160), cell(1, 1).getLeft());
        // Each failure is expected in the log under the "Torverex" tag with exactly this message.
        for (String message : new String[]{"error in parse size info", "no register command", "error in report command"}) {
            assertTrue(message, ShadowLog.getLogsForTag("Torverex").stream().anyMatch(log -> log.msg.equals(message)));
        }
    }

    /**
     * Two-finger spread: the second pointer goes down near the first, then both move apart, from
     * about 28 px to 340 px diagonal.
     */
    private void pinch() {
        touch(ACTION_DOWN, 100, 100);
        // The pointer index is shifted into the action so that pointer 1 is the one going down.
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 100, 100, 120, 120);
        touch(ACTION_MOVE, 50, 50, 200, 200);
        touch(ACTION_MOVE, 20, 20, 260, 260);
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 20, 20, 260, 260);
        touch(ACTION_UP, 20, 20);
    }

    /**
     * Moves one finger 100 px up to scroll the content down, then lets the scroll settle.
     */
    private void drag() {
        touch(ACTION_DOWN, 150, 150);
        touch(ACTION_MOVE, 150, 50);
        touch(ACTION_UP, 150, 50);
        frame();
    }

    private void doubleTap() {
        for (int i = 0; i < 2; i++) {
            touch(ACTION_DOWN, 50, 50);
            touch(ACTION_UP, 50, 50);
        }
    }

    /**
     * Takes x,y pairs, one per pointer, and gives pointers ids 0 to n-1 in that order.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] ids = new PointerProperties[n];
        PointerCoords[] at = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new PointerProperties();
            ids[i].id = i;
            at[i] = new PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        time += 60;
        // Down time is 0 and event time grows; meta state, buttons, device, edge flags and flags
        // are 0, precision is 1, and the source is the touchscreen.
        report.dispatchTouchEvent(obtain(0, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static ReadableMap data(List<JSCall> sent, int i) {
        return ((ReadableMap) sent.get(i).payload).getMap("data");
    }

    private void command(int id, Object... args) {
        // Arguments are wrapped as they come, so the command id decides how the report reads them.
        app.ui().dispatchViewManagerCommand(TAG, id, JavaOnlyArray.of(args));
        // Runs one frame so layout and posted work from the command are done before assertions.
        frame();
    }

    private View cell(int row, int column) {
        // Adapter position is row*3+column for three columns; the result is null if that cell is
        // not laid out.
        return report.getLayoutManager().findViewByPosition(row * 3 + column);
    }

    private EditText edit(int row, int column) {
        // The text cell's views use ids from the text module's resources.
        return cell(row, column).findViewById(com.torverex.text.R.id.fr_text_edit_text);
    }

    private ImageView textIcon(int row, int column) {
        return cell(row, column).findViewById(com.torverex.text.R.id.fr_text_image_view);
    }

    private static Rect shown(View v) {
        // Clip bounds are in the view's own coordinates; offsetting by left and top puts them in
        // the report's coordinates.
        Rect r = new Rect(v.getClipBounds());
        r.offset(v.getLeft(), v.getTop());
        return r;
    }

    /**
     * In legacy graphics the canvas shadow records drawn text and lines, so tests count them
     * instead of reading pixels.
     */
    private static ShadowLegacyCanvas draw(View v) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return (ShadowLegacyCanvas) shadowOf(canvas);
    }

    private static void frame() {
        // Advances the main looper clock by 50 ms, running anything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Rounds the pixel value, as layout uses whole pixels.
     */
    private static int px(float dp) {
        return Math.round(PixelUtil.toPixelFromDIP(dp));
    }

    /**
     * Lets JSON be written with single quotes inside Java strings.
     */
    private static String json(String s) {
        return s.replace('\'', '"');
    }
}
