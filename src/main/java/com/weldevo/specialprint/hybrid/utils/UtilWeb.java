/*
 * A single static helper that picks a MIME type from a url's file extension, checking two fixed
 * cases before the platform table.
 */
package com.weldevo.specialprint.hybrid.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Web工具类
 */
public class UtilWeb {

    /**
     * The MIME type of the file a url names, from its extension; "text/html" when unknown.
     */
    public static String getMimiTypeFromUrl(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null && extension.length() > 0) {
            extension = extension.toLowerCase(Locale.US);
            if ("js".equals(extension)) {
                mimeType = "application/javascript";
            } else if ("css".equals(extension)) {
                mimeType = "text/css";
            } else {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        // The fallback covers a url with no extension or one the platform table doesn't know, e.g.
        // "page" gives text/html while "a.CSS" gives text/css.
        return mimeType != null ? mimeType : "text/html";
    }
}
