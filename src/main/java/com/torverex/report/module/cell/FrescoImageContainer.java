/*
 * Wraps a single Fresco SimpleDraweeView that fills the frame and forwards image sources,
 * drawables and visibility to it. getHierarchy exposes the drawee's hierarchy so callers can
 * configure it.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageContainer extends FrameLayout {

    private SimpleDraweeView image;

    public FrescoImageContainer(Context context) {
        super(context);
        image = new SimpleDraweeView(context);
        initImage();
    }

    private void initImage() {
        // MATCH_PARENT in both directions makes the image take the container's full size.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(image, layoutParams);
    }

    public void setImageDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public void setImageURI(Uri uri) {
        image.setImageURI(uri);
    }

    public void setImageURI(String uri) {
        image.setImageURI(uri);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return image.getHierarchy();
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden image takes no layout space; the container
        // itself keeps its own visibility.
        image.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
