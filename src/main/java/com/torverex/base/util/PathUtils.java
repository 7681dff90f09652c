package com.torverex.base.util;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * The app's own folder on external storage (no permission needed), or its internal files
     * folder when external storage is not available.
     */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
