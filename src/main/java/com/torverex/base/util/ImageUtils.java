/*
 * Decodes, fetches and downloads images and scans them for QR codes. Base64 strings and content or
 * file URIs are decoded synchronously with BitmapFactory, shrinking large images by a sample size.
 * Fresco pipeline loads report through a ResultCallback, with success delivered on the UI thread.
 * QR scanning runs on an AsyncTask: scanQrText and scanQrResult decode the code with ZXing, then
 * recodeText re-reads the text. decodeQrCode recycles the caller's bitmap after scanning.
 * decodeFromMap picks the URI or base64 path from a React map's "type" field.
 */
package com.torverex.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.torverex.base.Logger;
import com.torverex.base.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import download.DownloadListener;
import download.FileDownloader;

public class ImageUtils {

  /**
   * Decodes at full size with the default config, because a sample size of 0 and a null config
   * take the plain decode branch.
   */
  public static Bitmap decodeBase64Bitmap(String data) {
    return decodeBase64Sampled(data, 0, null);
  }

  /**
   * Returns null for null or empty input and for any decode exception, such as malformed base64.
   * An inSampleSize of 0 leaves the sample size unset. A null config keeps BitmapFactory's
   * default.
   */
  public static Bitmap decodeBase64Sampled(String data, int inSampleSize, Bitmap.Config config) {
    if(TextUtils.isEmpty(data)){
      return null;
    }
    try {
      byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
      if(inSampleSize == 0 && null == config){
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
      } else {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels. The flag is
        // cleared again before the real decode, which would otherwise return null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
        if(inSampleSize != 0){
          options.inSampleSize = inSampleSize;
        }
        if(null != config){
          options.inPreferredConfig = config;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
      }
    } catch (Exception e){
      return null;
    }
  }

  /**
   * Wraps the raw base64 in a PNG data URI so Fresco can decode it. Resizing applies only when
   * both width and height are non-zero. Results are delivered on whatever thread the pipeline
   * calls back on, so success is re-posted to the UI thread.
   */
  public static void loadBase64Scaled(String base64,
                                      final int width,
                                      final int height,
                                      final ResultCallback<Bitmap> callback) {
    com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
    com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(
        Uri.parse("data:image/png;base64," + base64));
    if(width != 0 && height != 0) {
      builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
    }
    com.facebook.imagepipeline.request.ImageRequest imageRequest = builder.build();
    Context context = AppPreferences.getContext().getApplicationContext();
    com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource =
        imagePipeline.fetchDecodedImage(imageRequest, context);
    com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber subscriber = new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

      @Override
      protected void onNewResultImpl(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
          callback.onFailure();
        } else {
          // Copy the bitmap, the pipeline may release the original
          final Bitmap bm = Bitmap.createBitmap(bitmap);
          UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (callback != null) {
                callback.onSuccess(bm);
              }
            }
          });
        }
      }

      @Override
      protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        callback.onFailure();
      }
    };
    // CallerThreadExecutor runs the subscriber on the thread that delivers the result rather than
    // switching threads.
    dataSource.subscribe(subscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
  }

  /**
   * The string is handed to Fresco as a URI as-is, so it must already be a full URI, for example a
   * data: URI, unlike loadBase64Scaled, which adds the prefix itself.
   */
  public static void loadBase64(String data, final ResultCallback<Bitmap> callback) {
    com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequest.fromUri(data);
    loadImage(AppPreferences.getContext().getApplicationContext(), request, callback);
  }

  public static void loadUriScaled(String uriString,
                                   final int width,
                                   final int height,
                                   final ResultCallback<Bitmap> callback) {
    Context context = AppPreferences.getContext().getApplicationContext();
    com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(uriString));
    if(height != 0 && width != 0) {
      builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
    }
    loadImage(context, builder.build(), callback);
  }

  /**
   * Shared by loadBase64 and loadUriScaled. The bitmap checks run inside the UI-thread runnable,
   * so a bitmap recycled after delivery but before the runnable runs is reported as a failure.
   * Pipeline failures call onFailure directly on the delivering thread.
   */
  private static void loadImage(Context context, com.facebook.imagepipeline.request.ImageRequest request, final ResultCallback<Bitmap> callback) {
    com.facebook.imagepipeline.core.ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
    com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request,
        context);
    com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber subscriber = new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {

      @Override
      protected void onNewResultImpl(final Bitmap bitmap) {
        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 &&
                !bitmap.isRecycled()) {
              callback.onSuccess(bitmap);
            } else {
              callback.onFailure();
            }
          }
        });
      }

      @Override
      protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
        callback.onFailure();
      }
    };
    dataSource.subscribe(subscriber, com.facebook.common.executors.CallerThreadExecutor.getInstance());
  }

  /**
   * Reads the image bounds first, then picks the smallest integer sample size that fits both
   * requested dimensions. It decodes as RGB_565, which uses 2 bytes per pixel. Returns null when
   * the URI is null, has an unsupported scheme, or fails to decode.
   */
  public static Bitmap decodeSampledUri(Context context,
                                        Uri uri,
                                        int requestWidth,
                                        int requestHeight) {
    BitmapFactory.Options options = ImageUtils.readBounds(context, uri);

    options.inJustDecodeBounds = true;
    int w = options.outWidth;
    int h = options.outHeight;
    // Grow the sample size until the image fits into the requested size
    int inSampleSize = 1;
    int loopTimes = 0;
    // The size grows by 1, not by powers of two. For 1000x2000 into 400x800: at size 2, 1000/2=500
    // is still over 400; at size 3, 333 and 666 both fit, so 3 is used. Unknown bounds (0 or -1)
    // skip the loop and keep 1.
    while (loopTimes < Integer.MAX_VALUE && (w / inSampleSize > requestWidth || h / inSampleSize > requestHeight)) {
      ++inSampleSize;
      ++loopTimes;
    }
    options.inSampleSize = inSampleSize;
    options.inJustDecodeBounds = false;
    options.inPreferredConfig = Bitmap.Config.RGB_565;

    Bitmap bitmap = null;
    try {
      bitmap = decodeUri(context, uri, options);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  /**
   * Uses a 10-unit timeout passed to FileDownloader. Each listener event is forwarded one-to-one
   * to the DownloadCallback, so callback must be non-null.
   */
  public static void downloadFile(Context context, Uri uri, String dir, final DownloadCallback callback){
    FileDownloader.with(context)
        .url(uri)
        .timeout(10)
        .dir(dir)
        .listener(new DownloadListener() {
          @Override
          public void onCancel() {
            callback.onCancel();
          }

          @Override
          public void onComplete(File file) {
            callback.onSuccess(file);
          }

          @Override
          public void onError(Throwable e) {
            callback.onError(e);
          }
        })
        .start();
  }

  /**
   * Only content: and file: URIs are opened, through the ContentResolver. Any other scheme, a null
   * URI, or an open failure returns fresh options whose out fields are left at their defaults. The
   * stream is always closed in finally.
   */
  public static BitmapFactory.Options readBounds(Context context, Uri uri){
    BitmapFactory.Options options = new BitmapFactory.Options();
    if(uri == null) {
      return options;
    }

    InputStream in = null;
    String scheme = uri.getScheme();
    if(ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
      try {
        in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
      } catch (Exception ex) {
        Logger.e("resolveUriForBitmapSize", "Unable to open content: " + uri, ex);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ex) {
            Logger.e("resolveUriForBitmapSize", "Unable to close content: " + uri, ex);
          }
        }
      }
    } else if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)){
      Logger.d("resolveUriForBitmapSize", "Unable to close content: " + uri);
    } else {
      Logger.d("resolveUriForBitmapSize", "Unable to close content: " + uri);
    }
    return options;
  }

  /**
   * Follows the same scheme rules as readBounds, but returns the decoded bitmap, or null for
   * unsupported schemes and errors.
   */
  private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
    Bitmap bitmap = null;
    if(uri == null) {
      return bitmap;
    }
    InputStream in = null;
    String scheme = uri.getScheme();
    if(ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
      try {
        in = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(in, null, options);
      } catch (Exception ex) {
        Logger.e("resolveUriForBitmap", "Unable to open content: " + uri, ex);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ex) {
            Logger.e("resolveUriForBitmap", "Unable to close content: " + uri, ex);
          }
        }
      }
    } else if(ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)){
      Logger.d("resolveUriForBitmap", "Unable to close content: " + uri);
    } else {
      Logger.d("resolveUriForBitmap", "Unable to close content: " + uri);
    }

    return bitmap;
  }

  /**
   * The callback's onResult runs on the AsyncTask background thread, not the UI thread. It
   * receives "" for a null bitmap and null when no code is found.
   */
  public static void scanQrAsync(Bitmap srcBitmap, ScanCallback callback){
    new QrScanTask(srcBitmap, callback)
        .execute();
  }

  /**
   * A "uri" map is sampled down to fit within 400x800. A "base64" map is decoded at full size. Any
   * other type, or a null map, returns null.
   */
  public static Bitmap decodeFromMap(ReactContext context, ReadableMap map){
    if(map == null) {
      return null;
    }

    String type = map.getString("type");
    if("uri".equals(type)) {
      Uri uri = Uri.parse(map.getString("data"));
      return decodeSampledUri(context, uri, 400, 800);
    } else if("base64".equals(type)) {
      String base64 = map.getString("data");
      return decodeBase64Bitmap(base64);
    } else {
      return null;
    }
  }

  private static String scanQrText(Bitmap bitmap){
    if(bitmap == null) {
      return "";
    }

    return scanQrResult(bitmap);
  }

  private static String scanQrResult(Bitmap bitmap){

    com.google.zxing.Result result = decodeQrCode(bitmap);

    String recode = null;
    if(result != null){
      // Result.toString() yields the decoded text.
      recode = recodeText(result.toString());
    }
    return recode;
  }

  // Text that fits into ISO-8859-1 is re-read as GB2312
  private static String recodeText(String text){
    String formatText = "";
    try {
      if (Charset.forName("ISO-8859-1").newEncoder().canEncode(text)) {
        formatText = new String(text.getBytes("ISO-8859-1"), "GB2312");
      } else {
        formatText = text;
      }
    } catch (UnsupportedEncodingException e) {
      Logger.error("recode cause UnsupportedEncodingException", e);
    }
    return formatText;
  }

  // Recycles the given bitmap when done
  private static com.google.zxing.Result decodeQrCode(Bitmap srcBitmap){
    // The CHARACTER_SET hint tells ZXing to read the payload bytes as UTF-8.
    Hashtable<com.google.zxing.DecodeHintType, Object> hints = new Hashtable<com.google.zxing.DecodeHintType, Object>();
    hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8");
    Bitmap bitmap = Bitmap.createBitmap(srcBitmap);

    // Needs width times height ints. A 1000x1000 bitmap takes one million pixels, or about 4 MB.
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    com.google.zxing.RGBLuminanceSource rgbLuminanceSource = new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(rgbLuminanceSource));
    com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
    com.google.zxing.Result result = null;
    try {
      result = reader.decode(binaryBitmap, hints);
    } catch (com.google.zxing.NotFoundException e){
      Logger.error("scan image cause Exception", e);
    } finally {
      // Both the working copy and the caller's source bitmap are recycled even when decoding
      // fails, so callers must not reuse srcBitmap afterwards.
      bitmap.recycle();
      srcBitmap.recycle();
      reader.reset();
    }

    return result;
  }


  public interface DownloadCallback {
    void onSuccess(File file);
    void onError(Throwable e);
    void onCancel();
  }

  public interface ScanCallback{
    void onResult(String text);
  }

  /**
   * Holds the bitmap and callback until doInBackground runs. Cancellation is checked only once,
   * before scanning starts.
   */
  private static class QrScanTask extends AsyncTask<Void, Void, Void> {
    private Bitmap bitmap;
    private ScanCallback callback;

    private QrScanTask(Bitmap bitmap, ScanCallback callback){
      this.callback = callback;
      this.bitmap = bitmap;
    }

    @Override
    protected Void doInBackground(Void... params) {
      if (isCancelled()) {
        return null;
      } else {
        String text = ImageUtils.scanQrText(bitmap);
        callback.onResult(text);
      }
      return null;
    }
  }

}
