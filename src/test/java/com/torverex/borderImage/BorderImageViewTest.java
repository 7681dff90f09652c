/*
 * Checks that FCTBorderImageView turns its source image and slice insets into a nine-patch
 * background sized to the view, and leaves the area inside the slices out when drawing. A
 * transparent 400x200 PNG is written to the cache folder, and the view is created at 200x100 under
 * the root at the default density.
 */
package com.torverex.borderImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.torverex.platform.app.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BorderImageViewTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void sourceBecomesANinePatchBorderWithItsCentreClipped() throws Exception {
        File png = new File(app.activity.getCacheDir(), "border.png");
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB), "png", png);
        JavaOnlyMap slice = JavaOnlyMap.of("top", 40, "left", 80, "bottom", 40, "right", 80);
        app.ui().createView(20, "FCTBorderImageView", 1, JavaOnlyMap.of("source", Uri.fromFile(png).toString(),
                "slice", slice, "originalImageWidth", 400, "originalImageHeight", 200,
                "width", 200, "height", 100));
        app.ui().setChildren(1, JavaOnlyArray.of(20));
        AppRule.idle();

        BorderImageView view = (BorderImageView) app.ui().resolveView(20);
        NinePatchDrawable background = (NinePatchDrawable) view.getBackground();
        // The nine-patch takes the view's 200x100 size, not the image's 400x200.
        assertEquals("200x100", background.getIntrinsicWidth() + "x" + background.getIntrinsicHeight());

        Rect clip = new Rect();
        // Records the rectangle of any DIFFERENCE clip, the region the drawing must leave out;
        // only clipRect(Rect, Region.Op) is intercepted.
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(Rect rect, Region.Op op) {
                if (op == Region.Op.DIFFERENCE) clip.set(rect);
                return super.clipRect(rect, op);
            }
        });
        // The slices scale by 200/400 = 0.5: left 80 becomes 40 and top 40 becomes 20, so the
        // clipped centre runs 40..160 across and 20..80 down.
        assertEquals(new Rect(40, 20, 160, 80), clip);

        app.ui().updateView(20, "FCTBorderImageView", JavaOnlyMap.of("source", ""));
        // An empty source leaves no work queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
