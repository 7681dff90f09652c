/*
 * Carries an activity's permission result together with the activity itself. It keeps the values
 * in final fields and returns them unchanged. PermissionUtils.notifyResult matches on the request
 * code.
 */
package com.torverex.base.event;

import android.app.Activity;

/**
 * A permission request's result as the activity received it.
 */
public class PermissionResultEvent {

    private final Activity activity;
    private final int requestCode;
    private final String[] permissions;
    /**
     * Index i holds the result for permissions[i]. PermissionUtils treats a missing index as
     * denied.
     */
    private final int[] grantResults;

    public PermissionResultEvent(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }
}
