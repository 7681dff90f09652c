// Stand-in for Fresco's com.facebook.imagepipeline.image.CloseableImage.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
package com.facebook.imagepipeline.image;

public abstract class CloseableImage implements ImageInfo {
}
