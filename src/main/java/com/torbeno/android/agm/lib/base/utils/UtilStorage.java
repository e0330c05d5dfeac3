package com.torbeno.android.agm.lib.base.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's own files: in its external files folder, or its internal one when there is
 * no external storage.
 */
public class UtilStorage {

    private static File getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The path of the named file; the folder is created when missing. */
    public static String createFilePath(Context context, String fileName) {
        File dir = getDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /** The path of the named file, whether or not it exists. */
    public static String getFilePath(Context context, String fileName) {
        return new File(getDir(context), fileName).getAbsolutePath();
    }
}
