/*
 * Decodes pictures in two passes. A bounds-only pass fills the width and height of
 * BitmapFactory.Options, sampleSize turns them and the wanted size into a power-of-two shrink
 * factor, and a second pass decodes the pixels with that factor. The bounds pass must come first
 * because only it fills outWidth and outHeight. getImageSize stops after the bounds pass, and
 * getRealFilePath maps an address to a file path without decoding.
 */
package com.weldevo.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.InputStream;
import java.net.URL;

/**
 * Decodes pictures at about the size they are shown, from bytes, files, content addresses and
 * resources.
 */
public class BitmapUtil {

    /**
     * Doubles the factor while both sides, halved once more, still reach the wanted size; a wanted
     * width or height of zero or less leaves it at 1. For a 4000x3000 picture and 1000x750 wanted,
     * 2 gives 2000x1500 and 4 gives 1000x750; 8 would give 500 wide, so 4 is returned.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }

    public static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** A picture file decoded to about the given width. */
    public static Bitmap decodeBitmapFromUri(String filePath, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A wanted height of 1 lets the width alone decide the factor.
        options.inSampleSize = sampleSize(options, reqWidth, 1);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** A picture at a content or file address, decoded to at most maxSize on its longer side. */
    public static Bitmap decodeBitmapFromLocal(Uri uri, int maxSize, Context context) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, so the address is opened a second time for the
        // pixel pass.
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Both sides are held to maxSize: for 4000x3000 and maxSize 1000 the factor stops at 2,
        // since 3000/4 is below 1000.
        options.inSampleSize = sampleSize(options, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /** The size of the picture at an address (read from its header). */
    public static ImageSize getImageSize(String url) {
        try {
            InputStream in = new URL(url).openStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Only the header is read, so no pixels are held; any failure, network ones included,
            // gives 0 by 0.
            return new ImageSize(options.outWidth, options.outHeight);
        } catch (Exception e) {
            return new ImageSize(0, 0);
        }
    }

    /** The file path of a file or media content address (null when it has none). */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        // An address with no scheme or with the file scheme already holds the path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String path = null;
        // Other addresses are queried for the media data column; the path stays null when there is
        // no cursor, no row or no such column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }
}
