// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
// initialize(context) must run before the first load, as with the real Fresco.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static ImagePipeline sImagePipeline;

    private Fresco() {
    }

    public static void initialize(Context context) {
        sImagePipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        if (sImagePipeline == null) {
            throw new NullPointerException("Fresco was not initialized");
        }
        return sImagePipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
