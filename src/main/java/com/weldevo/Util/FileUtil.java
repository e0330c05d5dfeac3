package com.weldevo.Util;

import java.io.File;

/**
 * Sizes of folders on storage.
 */
public class FileUtil {

    /** The bytes of all files under the folder (0 when it does not exist). */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
