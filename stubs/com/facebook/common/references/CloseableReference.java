// Stand-in for Fresco's com.facebook.common.references.CloseableReference.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
// Nothing is pooled here, so the reference only holds its value.
package com.facebook.common.references;

public class CloseableReference<T> {
    private final T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return new CloseableReference<T>(value);
    }

    public T get() {
        return value;
    }
}
