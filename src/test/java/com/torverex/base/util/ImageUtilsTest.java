/*
 * Exercises ImageUtils: base64 and URI decoding with sampling, QR scanning off the calling thread,
 * callback loaders that report on the main looper, and file download into a folder. Test images
 * are written with AWT's ImageIO into the activity's cache folder. Asynchronous results are
 * bridged into CompletableFutures that the test waits on for up to 20 seconds, so a callback that
 * never fires shows up as a timeout.
 */
package com.torverex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import com.torverex.base.callback.ResultCallback;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Writes an all-black RGB PNG named after its size, e.g. 40x20.png, into the cache folder and
     * returns the file.
     */
    private File png(int w, int h) throws Exception {
        File file = new File(app.activity.getCacheDir(), w + "x" + h + ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private String base64Png() throws Exception {
        return Base64.encodeToString(Files.readAllBytes(png(40, 20).toPath()), Base64.NO_WRAP);
    }

    @Test
    public void decodesAtTheAskedSize() throws Exception {
        String base64 = base64Png();
        assertEquals(40, ImageUtils.decodeBase64Bitmap(base64).getWidth());
        // Sampling by 2 halves each side of the 40x20 source, giving height 10, and the requested
        // RGB_565 config is kept.
        Bitmap sampled = ImageUtils.decodeBase64Sampled(base64, 2, Bitmap.Config.RGB_565);
        assertEquals(10, sampled.getHeight());
        assertEquals(Bitmap.Config.RGB_565, sampled.getConfig());
        assertNull(ImageUtils.decodeBase64Sampled("", 2, null));
        assertNull(ImageUtils.decodeBase64Bitmap("not base64"));

        String uri = Uri.fromFile(png(1000, 3000)).toString();
        Bitmap fit = ImageUtils.decodeFromMap(app.context(), JavaOnlyMap.of("type", "uri", "data", uri));
        // The 1000x3000 file comes back as 250x750, a quarter of each side.
        assertEquals("250x750", fit.getWidth() + "x" + fit.getHeight());
        assertEquals(20, ImageUtils.decodeFromMap(app.context(), JavaOnlyMap.of("type", "base64", "data", base64)).getHeight());
        // The type url is not decoded here: null comes back even though the data is a valid file
        // URI.
        assertNull(ImageUtils.decodeFromMap(app.context(), JavaOnlyMap.of("type", "url", "data", uri)));
    }

    static String scan(String text, String charset) throws Exception {
        // When text is null the array stays all zeros, so the bitmap holds no code at all.
        int[] pixels = new int[200 * 200];
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, Map.of(EncodeHintType.CHARACTER_SET, charset));
            // Index i maps to x = i % 200 and y = i / 200, matching the row-major layout
            // Bitmap.createBitmap expects; set modules become opaque black and the rest opaque
            // white.
            for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        CompletableFuture<String> result = new CompletableFuture<>();
        ImageUtils.scanQrAsync(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888), result::complete);
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void scansQrCodes() throws Exception {
        // The GB2312 bytes of 报表 are carried as ISO-8859-1 characters, so the QR code holds those
        // raw bytes and the scanner must still turn them back into 报表.
        assertEquals("报表", scan(new String("报表".getBytes(Charset.forName("GB2312")), "ISO-8859-1"), "ISO-8859-1"));
        assertEquals("销售报表", scan("销售报表", "UTF-8"));
        // A bitmap with no code yields null rather than an exception.
        assertNull(scan(null, null));
    }

    @Test
    public void loadsAndCallsBackOnTheUiThread() throws Exception {
        List<String> results = new ArrayList<>();
        ResultCallback<Bitmap> callback = new ResultCallback<Bitmap>() {
            public void onSuccess(Bitmap bitmap) { results.add(bitmap.getWidth() + "x" + bitmap.getHeight()); }
            public void onFailure() { results.add("failed"); }
        };
        String base64 = base64Png();
        ImageUtils.loadBase64Scaled(base64, 20, 20, callback);
        ImageUtils.loadBase64("data:image/png;base64," + base64, callback);
        ImageUtils.loadUriScaled("data:image/png;base64," + base64, 30, 10, callback);
        // No result exists until the main looper runs, so all three loaders deliver their
        // callbacks through it.
        assertTrue(results.isEmpty());
        AppRule.idle();
        ImageUtils.loadBase64Scaled("A", 20, 20, callback);
        ImageUtils.loadUriScaled("data:image/png;base64,A", 20, 20, callback);
        AppRule.idle();
        // The 40x20 source scaled into 20x20 or 30x10 comes out 20x10 (half of each side fits both
        // boxes), the unscaled load keeps 40x20, and both undecodable "A" payloads fail, all in
        // call order.
        assertEquals(List.of("20x10", "40x20", "20x10", "failed", "failed"), results);
    }

    @Test
    public void downloadsIntoDirOrReportsError() throws Exception {
        // Port 0 lets the system pick a free port; any path without a context gets a 404 from the
        // server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.pdf", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("%PDF-1.4".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
            File file = download(base + "report.pdf");
            assertEquals(new File(app.activity.getCacheDir(), "dl/report.pdf"), file);
            assertEquals("%PDF-1.4", new String(Files.readAllBytes(file.toPath())));
            // gone.pdf has no handler, so its 404 has to reach onError, which download turns into
            // null.
            assertNull(download(base + "gone.pdf"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Completes with the saved file, or with null on error; a cancel leaves the future open, so it
     * would surface as a 20-second timeout.
     */
    private File download(String url) throws Exception {
        CompletableFuture<File> result = new CompletableFuture<>();
        ImageUtils.downloadFile(app.activity, Uri.parse(url), app.activity.getCacheDir() + "/dl", new ImageUtils.DownloadCallback() {
            public void onSuccess(File file) { result.complete(file); }
            public void onError(Throwable e) { result.complete(null); }
            public void onCancel() { }
        });
        return result.get(20, TimeUnit.SECONDS);
    }
}
