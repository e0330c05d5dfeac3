/*
 * File helpers that take paths as strings. A blank path counts as no file, and deleteFile ignores
 * it.
 */
package com.torbeno.android.agm.lib.base.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers by path.
 */
public class UtilFile {

    /** A blank path is no file. */
    public static boolean isFileExist(String path) {
        // isFile is false for a directory, so a folder path returns false.
        return UtilString.isNotBlank(path) && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (UtilString.isNotBlank(path)) {
            // The result of delete is ignored, so a failed delete goes unnoticed.
            new File(path).delete();
        }
    }

    /** Writes the stream to the path (creating its folder) and closes it; true on success. */
    public static boolean writeFile(String path, InputStream in) {
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // Creates any missing parent folders first; an existing folder is left as it is.
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            UtilLog.e(e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The input stream is closed on success and on failure alike, so the caller must
                // not use it afterwards.
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
