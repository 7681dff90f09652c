/*
 * Turns a capture callback into an RxJava stream: a null bitmap becomes an error, otherwise the
 * one bitmap is emitted and the stream completes.
 */
package com.torverex.snapshot

import android.annotation.SuppressLint
import android.graphics.Bitmap
import io.reactivex.ObservableEmitter

class EmitterCaptureListener(private val emitter: ObservableEmitter<Bitmap>) : SnapshotCompat.OnCaptureListener {

    @SuppressLint("CheckResult")
    override fun onCapture(bitmap: Bitmap?) {
        if (bitmap == null) {
            emitter.onError(NullPointerException())
        } else {
            emitter.onNext(bitmap)
            emitter.onComplete()
        }
    }
}
