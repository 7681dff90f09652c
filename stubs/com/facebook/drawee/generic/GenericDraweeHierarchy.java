// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
// It keeps a scale type and a failure image, shows them on its ImageView and reports the drawn
// image's bounds.
package com.facebook.drawee.generic;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private final ImageView view;
    private ScalingUtils.ScaleType actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
    private Drawable failureImage;
    private ScalingUtils.ScaleType failureImageScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
    private boolean failed;

    public GenericDraweeHierarchy(ImageView view) {
        this.view = view;
        view.setScaleType(actualImageScaleType.imageViewScaleType);
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        actualImageScaleType = scaleType;
        if (!failed) {
            view.setScaleType(scaleType.imageViewScaleType);
        }
    }

    /** Throws Resources.NotFoundException for an unknown id, as the real one does. */
    public void setFailureImage(int resourceId, ScalingUtils.ScaleType scaleType) {
        failureImage = view.getContext().getDrawable(resourceId);
        failureImageScaleType = scaleType;
    }

    /** The bounds of the drawn image inside the view's padding; empty when nothing is drawn. */
    public void getActualImageBounds(RectF outBounds) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            outBounds.setEmpty();
            return;
        }
        outBounds.set(drawable.getBounds());
        view.getImageMatrix().mapRect(outBounds);
    }

    public void setImage(Bitmap bitmap) {
        failed = false;
        view.setScaleType(actualImageScaleType.imageViewScaleType);
        view.setImageBitmap(bitmap);
    }

    public void setFailure() {
        failed = true;
        view.setScaleType(failureImageScaleType.imageViewScaleType);
        view.setImageDrawable(failureImage);
    }

    public void reset() {
        failed = false;
        view.setScaleType(actualImageScaleType.imageViewScaleType);
        view.setImageDrawable(null);
    }
}
