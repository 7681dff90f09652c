// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
package com.facebook.drawee.backends.pipeline;

import com.facebook.datasource.DataSource;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController {
    private static int sNextId;

    private final String id = String.valueOf(sNextId++);
    private final ImageRequest imageRequest;
    private final BaseControllerListener<? super ImageInfo> controllerListener;
    private GenericDraweeHierarchy hierarchy;

    PipelineDraweeController(ImageRequest imageRequest, BaseControllerListener<? super ImageInfo> controllerListener) {
        this.imageRequest = imageRequest;
        this.controllerListener = controllerListener;
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /**
     * Called by the view the controller is set on: loads the image into the hierarchy (the failure
     * image when it cannot be loaded) and tells the listener.
     */
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        if (dataSource.getFailureCause() == null) {
            CloseableBitmap image = (CloseableBitmap) dataSource.getResult().get();
            hierarchy.setImage(image.getUnderlyingBitmap());
            if (controllerListener != null) {
                controllerListener.onFinalImageSet(id, image, null);
            }
        } else {
            hierarchy.setFailure();
            if (controllerListener != null) {
                controllerListener.onFailure(id, dataSource.getFailureCause());
            }
        }
    }
}
