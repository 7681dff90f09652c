// Stand-in for Fresco's com.facebook.datasource.DataSource.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
// The stand-in pipeline decodes at once, so a data source is finished when made: it holds a
// result or a failure cause.
package com.facebook.datasource;

import java.util.concurrent.Executor;

public class DataSource<T> {
    private final T result;
    private final Throwable failureCause;

    public DataSource(T result, Throwable failureCause) {
        this.result = result;
        this.failureCause = failureCause;
    }

    public T getResult() {
        return result;
    }

    public Throwable getFailureCause() {
        return failureCause;
    }

    public void subscribe(final DataSubscriber<T> dataSubscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (failureCause == null) {
                    dataSubscriber.onNewResult(DataSource.this);
                } else {
                    dataSubscriber.onFailure(DataSource.this);
                }
            }
        });
    }
}
