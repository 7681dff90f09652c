// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
// It decodes at once with BitmapFactory (data:, file:, content: and android.resource: URIs, and
// http:/https: ones fetched with URLConnection on the caller's thread), shrinks the image to fit
// the request's resize options, and returns a finished data source.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImagePipeline {
    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest imageRequest, Object callerContext) {
        try {
            Bitmap bitmap = decode(imageRequest.getSourceUri());
            if (bitmap == null) {
                throw new IOException("Cannot decode " + imageRequest.getSourceUri());
            }
            ResizeOptions resizeOptions = imageRequest.getResizeOptions();
            if (resizeOptions != null) {
                float scale = Math.min((float) resizeOptions.width / bitmap.getWidth(),
                        (float) resizeOptions.height / bitmap.getHeight());
                if (scale < 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
            }
            return new DataSource<CloseableReference<CloseableImage>>(
                    CloseableReference.<CloseableImage>of(new CloseableBitmap(bitmap)), null);
        } catch (Exception e) {
            return new DataSource<CloseableReference<CloseableImage>>(null, e);
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        if ("data".equals(uri.getScheme())) {
            String dataUri = uri.toString();
            byte[] bytes = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // URLConnection opens http: and https: URIs (an error status throws), the content resolver
        // file:, content: and android.resource: ones.
        InputStream in = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                ? new URL(uri.toString()).openStream() : context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
