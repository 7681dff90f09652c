package com.torverex.snapshot

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Bound service that captures one screen frame through MediaProjection, with the grant that the
 * binding intent carries in its "code" and "data" extras.
 */
class CaptureService : Service() {

    private var resultCode = 0
    private var resultData: Intent? = null
    private var mediaProjectionManager: MediaProjectionManager? = null
    private var mediaProjection: MediaProjection? = null
    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private val handler = Handler(Looper.getMainLooper())

    inner class CaptureBinder : Binder() {
        fun getService(): CaptureService = this@CaptureService

        fun setMediaProjectionManager(manager: MediaProjectionManager) {
            mediaProjectionManager = manager
        }
    }

    override fun onBind(intent: Intent): IBinder {
        resultCode = intent.getIntExtra("code", 0)
        resultData = intent.getParcelableExtra("data")
        return CaptureBinder()
    }

    /**
     * Emits the first frame of the screen cropped by options, then completes. With show (the
     * permission prompt was on screen) capture starts a little later, once the prompt has gone.
     */
    fun startCapture(show: Boolean, options: SnapshotOptions): Observable<Bitmap> = Observable.create<Bitmap> { emitter ->
        startForeground()
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val projection = mediaProjectionManager!!.getMediaProjection(resultCode, resultData!!)
        mediaProjection = projection
        // Android 14 wants a callback registered before the virtual display is made.
        projection.registerCallback(object : MediaProjection.Callback() {}, handler)
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        imageReader = reader
        reader.setOnImageAvailableListener({
            val image = it.acquireLatestImage() ?: return@setOnImageAvailableListener
            it.setOnImageAvailableListener(null, null)
            try {
                // Rows may be padded, so the bitmap is as wide as a row and the crop drops the pad.
                val plane = image.planes[0]
                val frame = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
                frame.copyPixelsFromBuffer(plane.buffer)
                emitter.onNext(SnapshotCompat.resizeImage(frame, width, height, options))
                emitter.onComplete()
            } catch (e: RuntimeException) {
                emitter.onError(e)
            } finally {
                image.close()
            }
        }, handler)
        virtualDisplay = projection.createVirtualDisplay("snapshot", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler)
    }.delaySubscription(if (show) 500L else 0L, TimeUnit.MILLISECONDS)

    fun stopCapture() {
        virtualDisplay?.release()
        virtualDisplay = null
        imageReader?.close()
        imageReader = null
        mediaProjection?.stop()
        mediaProjection = null
        stopForeground(true)
    }

    /**
     * From Android 10 a projection may only run in a foreground service of the media projection type.
     */
    private fun startForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW))
        startForeground(1, Notification.Builder(this, TAG).setSmallIcon(android.R.drawable.ic_menu_camera).build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    }

    companion object {
        private const val TAG = "CaptureService"
    }
}
