/*
 * Picks the root directory path for the app's own files.
 */
package com.aldevio.poisonnovelgirl.util.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilesUtils {

    /**
     * The app's files directory on external storage when it is mounted, else the internal one.
     */
    public static String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalFilesDir can return null even while storage reports mounted, and then the
            // internal files directory is used.
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
