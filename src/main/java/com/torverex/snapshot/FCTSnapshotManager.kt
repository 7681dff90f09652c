/*
 * React Native module that captures the screen, saves the image to a file and returns it to
 * JavaScript through a callback. takeSnapshot stores the callback and then takes one of two paths.
 * A long capture goes to LongScreenShotCompat, whose listener saves the result. A single capture
 * runs through an Rx chain that captures on the main thread and writes the file on an IO thread.
 * Every result path ends in invokeCallback, which reports the uri, the result code and the height
 * in dp, then drops the callback. Only one callback is held, so a new call replaces one that has
 * not finished.
 */
package com.torverex.snapshot

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.PixelUtil
import com.torverex.base.util.PathUtils
import com.torverex.base.util.optString
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class FCTSnapshotManager(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    private val snapshot: SnapshotCompat = SnapshotCompat(reactContext)
    /**
     * The reported height is the bitmap height divided by the capture scale, so a 2000 px bitmap
     * at scale 2 gives 1000 px before the dp conversion. The format defaults to jpg.
     */
    private val onCaptureListener = LongScreenShotCompat.OnCaptureListener { bitmap, options, scale ->
        if (bitmap == null) {
            invokeCallback(SHOT_FAIL_NO_VIEW, "", 0f)
        } else {
            val uri = image2Uri(options.optString("format", "jpg"), bitmap)
            invokeCallback(SHOT_SUCCESS, "file://$uri", bitmap.height / scale)
        }
    }
    private val longScreenShotCompat = LongScreenShotCompat(reactContext, onCaptureListener)
    /**
     * Counter appended to file names, giving share0, share1 and so on. It lives only in this
     * instance, so names restart at 0 when the module is recreated, and existing files are
     * overwritten.
     */
    private var fileTag: Int = 0
    private var lastSavedFileName: String = ""

    /**
     * Callback of the latest takeSnapshot call, cleared after it is invoked once.
     */
    private var callback: Callback? = null

    /**
     * 对外暴露的常量
     */
    override fun getConstants(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["SHOT_SUCCESS"] = SHOT_SUCCESS
        map["SHOT_FAIL_PERMISSION"] = SHOT_FAIL_PERMISSION
        map["SHOT_FAIL_NOVIEW"] = SHOT_FAIL_NO_VIEW
        map["SHOT_FAIL_UNKNOWN"] = SHOT_FAIL_UNKNOWN
        map["SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT"] = SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT
        return map
    }

    override fun getName(): String {
        return "FCTSnapshotManager"
    }

    @ReactMethod
    private fun stopLongScreenShot() {
        this.longScreenShotCompat.stopLongScreenShot()
    }

    @ReactMethod
    private fun setScreenShotEnabled(enable: Boolean) {
        // Passing false adds the secure flag and passing true clears it. Both run on the UI
        // thread, and nothing happens when no activity is attached.
        val currentActivity: Activity? = currentActivity
        if (enable) {
            currentActivity?.runOnUiThread(ClearSecureFlagRunnable(currentActivity))
        } else {
            currentActivity?.runOnUiThread(AddSecureFlagRunnable(currentActivity))
        }
    }

    @ReactMethod
    fun takeSnapshot(map: ReadableMap, cbk: Callback) {
        this.callback = cbk
        when (map.getBoolean("isLongScreenShot")) {
            true -> {
                // Long capture needs API 23 or higher. Older devices get
                // SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    longScreenShotCompat.options = map
                    longScreenShotCompat.getLongScreenShot()
                } else {
                    invokeCallback(SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT, "", 0f)
                }
            }
            false -> {
                getOneScreenShot(map)
            }
        }
    }

    /**
     * 截取一个屏
     */
    @SuppressLint("CheckResult")
    private fun getOneScreenShot(map: ReadableMap) {
        val options = SnapshotOptions.SnapshotOptionsFactory.create(map)
        val scale = options.scale
        // Written in the map step and read in the success consumer, which both run on the IO
        // scheduler one after the other.
        var height = 0f

        // capturePicture runs on the main thread through subscribeOn, and everything after
        // observeOn runs on IO. A null bitmap reaches the error consumer and is reported as
        // SHOT_FAIL_NO_VIEW.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            snapshot.capturePicture(EmitterCaptureListener(emitter), options)
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(Function<Bitmap, String> {
                    val uri = image2Uri(map.optString("format", "jpg"), it)
                    height = it.height / scale
                    // The bitmap is recycled only after it has been written and its height has
                    // been read.
                    it.recycle()
                    uri
                })
                .subscribe(Consumer { uri ->
                    invokeCallback(SHOT_SUCCESS, "file://$uri", height)
                }, Consumer { _ ->
                    invokeCallback(SHOT_FAIL_NO_VIEW, "", 0f)
                })


    }

    /**
     * image转成uri
     */
    private fun image2Uri(format: String, bitmap: Bitmap): String {
        // Builds a path such as <storage dir>/share3.png. The counter advances even when the write
        // later fails.
        lastSavedFileName = "${PathUtils.getStorageDir(reactApplicationContext)}/share$fileTag.$format"
        fileTag += 1
        return createFile(File(lastSavedFileName), bitmap)

    }

    private fun createFile(file: File, bitmap: Bitmap): String {
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // PNG is used only when the extension is exactly png; any other value, such as jpg or JPG,
        // is written as JPEG at quality 100. The image is encoded to memory first and then written
        // in one go, and use closes both streams.
        FileOutputStream(file).use { fos ->
            ByteArrayOutputStream().use { baos ->
                bitmap.compress(if (file.extension == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, baos)
                fos.write(baos.toByteArray())
            }
        }
        return file.absolutePath
    }

    /**
     * 回调给JS，对应常量
     */
    private fun invokeCallback(code: Int, uri: String, height: Float) {
        val params: WritableMap = Arguments.createMap()
        params.putString("uri", uri)
        params.putInt("resultCode", code)
        // The height arrives in pixels and is converted to dp, then truncated, so 1000 px at
        // density 2.5 gives 400.
        params.putInt("height", PixelUtil.toDIPFromPixel(height).toInt())
        callback?.invoke(params)
        // Clearing the callback means each takeSnapshot is answered once, and any later result
        // with no callback is dropped.
        callback = null
    }

    /**
     * These result codes are sent as resultCode. getConstants exports all of them except
     * SHOT_FAIL_LONG_SCREEN_SHOT_BROKEN, and exports SHOT_FAIL_NO_VIEW under the name
     * SHOT_FAIL_NOVIEW.
     */
    companion object {
        private const val TAG = "FCTSnapshotManager"
        private const val SHOT_SUCCESS = 0
        private const val SHOT_FAIL_PERMISSION = 1 // 无权限
        private const val SHOT_FAIL_NO_VIEW = 2 // 未找到对应View
        private const val SHOT_FAIL_NONSUPPORT_LONG_SCREEN_SHOT = 3 // 安卓版本不支持
        private const val SHOT_FAIL_LONG_SCREEN_SHOT_BROKEN = 4 // 长屏截取失败
        private const val SHOT_FAIL_UNKNOWN = 10 // 未知错误
    }
}
