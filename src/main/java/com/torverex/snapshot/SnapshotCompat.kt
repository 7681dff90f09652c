/*
 * Captures the current React activity's screen as a Bitmap, cropped to the rectangle in
 * SnapshotOptions, and passes it to an OnCaptureListener. The implementation is chosen once, at
 * construction: API 21 and later use the media-projection one, and older versions read the view's
 * drawing cache. The projection path asks for consent with startActivityForResult and keeps the
 * result as extras on a service intent. It then binds CaptureService and emits to its subscriber
 * only once the binding connects; that subscriber starts capture and unbinds when the capture
 * stream ends. Failures report null to the listener.
 */
package com.torverex.snapshot

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.view.View
import io.reactivex.schedulers.Schedulers
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext

class SnapshotCompat(private val reactContext: ReactApplicationContext) {

  interface OnCaptureListener {
    fun onCapture(capture: Bitmap?)
  }

  private var impl: SnapshotCompatImpl =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        LollipopSnapshotCompatImpl(reactContext) else BaseSnapshotCompatImpl()

  fun capturePicture(listener: OnCaptureListener, options: SnapshotOptions) {
    impl.capturePicture(reactContext, listener, options)
  }

  internal interface SnapshotCompatImpl {
    fun capturePicture(reactContext: ReactApplicationContext, listener: OnCaptureListener, options: SnapshotOptions)
  }

  private open class BaseSnapshotCompatImpl : SnapshotCompatImpl {
    override fun capturePicture(reactContext: ReactApplicationContext, listener: OnCaptureListener, options: SnapshotOptions) {
      // With no current activity, or no content view, the listener gets null and nothing is
      // thrown.
      val activity: Activity = reactContext.currentActivity ?: run {
        listener.onCapture(null)
        return
      }

      val window = activity.window

      val snapView: View = (window.decorView.findViewById<View>(android.R.id.content)) ?: run {
        listener.onCapture(null)
        return
      }

      // A view with zero width or height has nothing to copy, so null is reported instead of
      // cropping.
      if (snapView.width == 0 || snapView.height == 0) {
        listener.onCapture(null)
        return
      }

      // The drawing cache is on only while the crop is taken, then switched off again.
      snapView.isDrawingCacheEnabled = true
      val bitmap = snapView.drawingCache
      val capture = resizeImage(bitmap, bitmap.width, bitmap.height, options)
      snapView.isDrawingCacheEnabled = false

      listener.onCapture(capture)
    }
  }

  companion object {
    /**
     * Negative offsets clamp to 0, and the size is capped by the pixels left after the offset. For
     * example, with a 1080-wide bitmap, x = 100 and width = 2000, the crop is 980 wide.
     */
    fun resizeImage(bitmap: Bitmap, bitmapWidth: Int, bitmapHeight: Int, options: SnapshotOptions): Bitmap {
      val x = Math.max(0, options.x)
      val y = Math.max(0, options.y)
      return Bitmap.createBitmap(bitmap, x, y,
              Math.min(options.width, bitmapWidth - x),
              Math.min(options.height, bitmapHeight - y))
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private class LollipopSnapshotCompatImpl(private val reactContext: ReactApplicationContext)
          : BaseSnapshotCompatImpl(), ActivityEventListener {

    /**
     * The intent's "code" and "data" extras hold the consent result, so later captures on this
     * instance bind directly without prompting again.
     */
    private val intent = Intent(reactContext, CaptureService::class.java)
    private val mediaProjectionManager = reactContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    private var captureService: CaptureService? = null
    /**
     * Each requestPermission subscription replaces this emitter. It completes when the service
     * connects and errors when consent is refused.
     */
    private var permissionEmitter: Emitter<Boolean>? = null
    private var showPermissionPrompt = true

    private var serviceConnection: ServiceConnection = object : ServiceConnection {
      override fun onServiceConnected(name: ComponentName, service: IBinder) {
        val captureBinder = service as CaptureService.CaptureBinder
        captureService = captureBinder.getService()
        captureBinder.setMediaProjectionManager(mediaProjectionManager)
        // Emitting only after the binding connects means captureService is set before the
        // subscriber calls startCapture.
        permissionEmitter?.onNext(showPermissionPrompt)
        permissionEmitter?.onComplete()
      }

      override fun onServiceDisconnected(name: ComponentName) {
        captureService = null
      }
    }

    /**
     * Registration lets onActivityResult receive the consent response.
     */
    init {
      reactContext.addActivityEventListener(this)
    }

    @SuppressLint("CheckResult")
    override fun capturePicture(reactContext: ReactApplicationContext, listener: OnCaptureListener, options: SnapshotOptions) {
      // Without the media-projection option, the drawing-cache capture from the base class is
      // used.
      if (!options.useMediaProjection) {
        super.capturePicture(reactContext, listener, options)
        return
      }

      // doFinally stops capture and unbinds after success or error, so the next capture binds
      // again. Capture runs on the io scheduler, so the listener may be called off the main
      // thread.
      requestPermission().subscribe(Consumer<Boolean> { show ->
        showPermissionPrompt = show; captureService!!.startCapture(show, options)
              .doFinally { captureService!!.stopCapture(); reactContext.unbindService(serviceConnection) }
              .subscribeOn(Schedulers.io())
              .subscribe(Consumer<Bitmap> { capture -> listener.onCapture(capture) }, Consumer<Throwable> { listener.onCapture(null) })
      }, Consumer<Throwable> { listener.onCapture(null) })
    }

    private fun requestPermission(): Observable<Boolean> {
      return Observable.create { emitter ->
        permissionEmitter = emitter
        // A stored "data" extra means consent was granted earlier.
        if (intent.hasExtra("data")) {
          reactContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
          // request code 2 identifies the screen capture permission result in onActivityResult
          reactContext.currentActivity!!.startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 2)
        }
      }
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
      when (requestCode) {
        // Other request codes are ignored. A refused or empty result errors the emitter, and
        // capturePicture turns that into a null capture.
        2 -> if (resultCode == Activity.RESULT_OK && data != null) {
          intent.putExtra("code", resultCode)
          intent.putExtra("data", data)
          reactContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } else {
          permissionEmitter?.onError(IllegalStateException())
        }
      }
    }

    override fun onNewIntent(intent: Intent?) {}
  }
}
