/*
 * Computes MD5 digests of a UTF-8 string or a file's bytes and returns them as hexadecimal through
 * UtilNumBase.
 */
package com.torbeno.android.agm.lib.base.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class UtilMD5 {

    /**
     * Throws IllegalStateException instead of returning null, because MD5 and UTF-8 are expected
     * to be available. A null string throws NullPointerException.
     */
    public static String getStringMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return UtilNumBase.bytesToHexString(md.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's digest, or null when it cannot be read. */
    public static String getFileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return UtilNumBase.bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            // An unreadable or missing file is logged and returns null instead of throwing.
            UtilLog.e(e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
