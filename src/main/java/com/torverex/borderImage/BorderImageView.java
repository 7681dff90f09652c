/*
 * Shows an image as a nine-patch border around the view with the middle left undrawn. Setting the
 * source or slice calls loadImage, which loads a bitmap sized to the view after a post.
 * processBitmap shrinks that bitmap to fit and records the ratio in scale, and the result becomes
 * a NinePatchDrawable background. draw clips away the inner rectangle, and both steps turn slice
 * into pixels by multiplying by scale.
 */
package com.torverex.borderImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.widget.ImageView;

import com.torverex.base.Logger;
import com.torverex.base.callback.ResultCallback;
import com.torverex.base.util.ImageUtils;
import com.torverex.base.util.StringUtils;
import com.torverex.borderImage.util.NinePatchUtils;

@SuppressLint("AppCompatCustomView")
public class BorderImageView extends ImageView {

    private String source;
    /**
     * Each side is an inset from the matching edge of the original image, not a coordinate. With
     * the default empty Rect all insets are zero, so draw's clip covers the whole view.
     */
    private Rect slice = new Rect();

    private int originalImageHeight;
    private int originalImageWidth;
    /**
     * Stays 1 until a load succeeds, and draw reads it either way.
     */
    private float scale = 1;

    private final Rect clipRect = new Rect();


    public BorderImageView(Context context) {
        super(context);
    }

    public void setSlice(Rect slice) {
        this.slice = slice;
        loadImage();
    }

    public void setSource(String source) {
        this.source = source;
        loadImage();
    }

    public void loadImage() {
        if (StringUtils.isEmpty(source)) {
            return;
        }

        // Posting defers the size read until the runnable runs on the UI thread rather than at
        // call time.
        post(new Runnable() {
            @Override
            public void run() {
                int height = getHeight(), width = getWidth();
                ImageUtils.loadUriScaled(source, width, height, new ResultCallback<Bitmap>() {

                    @Override
                    public void onSuccess(Bitmap data) {
                        final Bitmap scaledImageBitmap = processBitmap(data);

                        // Example: a 100x50 bitmap, scale 0.5 and slice left 20, top 10, right 20,
                        // bottom 10 give nine-patch bounds left 10, top 5, right 90, bottom 45.
                        final int top = (int) (slice.top * scale);
                        final int left = (int) (slice.left * scale);
                        final int right = (int) (scaledImageBitmap.getWidth() - slice.right * scale);
                        final int bottom = (int) (scaledImageBitmap.getHeight() - slice.bottom * scale);

                        NinePatchDrawable ninePatchDrawable = NinePatchUtils.createDrawable(getResources(),
                                scaledImageBitmap, top, left, bottom, right, null);
                        setBackground(ninePatchDrawable);
                    }

                    @Override
                    public void onFailure() {
                        Logger.warn("load image cause error");
                    }
                });
            }
        });
    }

    private Bitmap processBitmap(Bitmap originalImageBitmap) {
        if (originalImageBitmap == null) {
            return null;
        }
        final int originalImageWidth = originalImageBitmap.getWidth();
        final int originalImageHeight = originalImageBitmap.getHeight();

        // The locals shadow the fields; taking the smaller ratio keeps the whole bitmap inside the
        // view.
        final float scale = Math.min((float) getWidth() / originalImageWidth, (float) getHeight() / originalImageHeight);
        Bitmap scaledImageBitmap = scaleBitmap(originalImageBitmap, originalImageWidth, originalImageHeight, scale);

        updateScale(scaledImageBitmap);
        return scaledImageBitmap;
    }

    private void updateScale(Bitmap scaledImageBitmap) {
        int scaledImageWidth = scaledImageBitmap.getWidth();
        int scaledImageHeight = scaledImageBitmap.getHeight();
        // The denominators are the fields set through the setters, not the loaded bitmap, so slice
        // is measured against that declared size. A declared 200x100 with a 100x50 bitmap gives
        // 0.5.
        this.scale = Math.min((float) scaledImageWidth / originalImageWidth, (float) scaledImageHeight / originalImageHeight);
    }

    private Bitmap scaleBitmap(Bitmap originalImageBitmap, int originalImageWidth, int originalImageHeight, float scale) {
        // Only shrinks; a bitmap already within the view is returned as is.
        if (scale >= 1) {
            return originalImageBitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(originalImageBitmap, 0, 0, originalImageWidth, originalImageHeight, matrix, true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exclude the inner area so only the border part is drawn
        updateClipRect();

        canvas.save();
        // save and restore keep this clip from reaching later drawing on the same canvas.
        canvas.clipRect(clipRect, Region.Op.DIFFERENCE);
        super.draw(canvas);
        canvas.restore();
    }

    private void updateClipRect() {
        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        // Same inset arithmetic as the nine-patch bounds, but measured against the view size
        // instead of the bitmap's.
        clipRect.left = (int) (slice.left * scale);
        clipRect.right = (int) (viewWidth - slice.right * scale);
        clipRect.top = (int) (slice.top * scale);
        clipRect.bottom = (int) (viewHeight - slice.bottom * scale);
    }


    public void setOriginalImageHeight(int originalImageHeight) {
        this.originalImageHeight = originalImageHeight;
    }

    public void setOriginalImageWidth(int originalImageWidth) {
        this.originalImageWidth = originalImageWidth;
    }
}
