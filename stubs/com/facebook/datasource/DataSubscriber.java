// Stand-in for Fresco's com.facebook.datasource.DataSubscriber.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
