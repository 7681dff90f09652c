/*
 * Runs runtime permission requests through a builder. request gives a Request, permission adds
 * names, and start asks the system only for those not yet held. The started request waits in the
 * static pending field until notifyResult matches its request code, then reports onGranted or
 * onDenied with the denied names.
 */
package com.torverex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torverex.base.event.PermissionResultEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. A request waits until the activity hands its result to
 * {@link #notifyResult(PermissionResultEvent)}, then tells its callback.
 */
public class PermissionUtils {

    public static final int REQUEST_CODE = 0x5045;

    /**
     * Only one request waits at a time: a later start replaces it, and the earlier callback is
     * then not called by notifyResult.
     */
    private static Request pending;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Request request(Activity activity) {
        return new Request();
    }

    /**
     * Completes the pending request with the same request code; other results are ignored.
     */
    public static void notifyResult(PermissionResultEvent event) {
        Request request = pending;
        if (request == null || request.requestCode != event.getRequestCode()) {
            return;
        }
        // Cleared before the callbacks run, so a callback can start a new request without this
        // method wiping it.
        pending = null;
        List<String> denied = new ArrayList<>();
        String[] permissions = event.getPermissions();
        int[] results = event.getGrantResults();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied. For example,
            // permissions [CAMERA, MIC] with results [GRANTED] report MIC as denied.
            if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result means the request was cancelled.
        if (permissions.length > 0 && denied.isEmpty()) {
            request.callback.onGranted();
        } else {
            // Nothing is marked denied here only when the result lists were empty, so the whole
            // builder list is reported. That list includes permissions that were already granted
            // before start.
            request.callback.onDenied(denied.isEmpty() ? request.permissions : denied);
        }
    }

    public static class Request {
        private final List<String> permissions = new ArrayList<>();
        private int requestCode;
        private PermissionCallback callback;

        public Request permission(String permission) {
            permissions.add(permission);
            return this;
        }

        /**
         * Asks for the permissions not yet granted; when all are granted already, onGranted runs
         * at once.
         */
        public void start(Activity activity, int requestCode, PermissionCallback callback) {
            // Permissions already held are left out of the system dialog.
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(activity, permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                // Runs synchronously before start returns and leaves pending untouched.
                callback.onGranted();
                return;
            }
            this.requestCode = requestCode;
            this.callback = callback;
            // Set before requestPermissions so that the result, which arrives later through the
            // activity, finds this request.
            pending = this;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
