// Stand-in for Fresco's com.facebook.common.executors.CallerThreadExecutor.
// The served Fresco 1.13.0 fails under Robolectric (decoding a data: image throws
// UnsatisfiedLinkError: NativeMemoryChunk.nativeAllocate), so this is our own small stand-in,
// written from the project's callers, with only the members they use.
package com.facebook.common.executors;

import java.util.concurrent.Executor;

public class CallerThreadExecutor implements Executor {
    private static final CallerThreadExecutor sInstance = new CallerThreadExecutor();

    private CallerThreadExecutor() {
    }

    public static CallerThreadExecutor getInstance() {
        return sInstance;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
