package com.weldevo.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves edited pictures (to the pictures folder, the temporary folder or the cache) and puts
 * pictures together.
 */
public class ImageUtility {

    private static Uri save(File dir, String name, Bitmap bitmap) {
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves a finished picture to the public pictures folder. */
    public static Uri savePicture(Context context, Bitmap bitmap) {
        return save(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "specialprint"), GetSystem.getNowTime() + ".png", bitmap);
    }

    /** Saves a page made in the editor in the order's folder Pictures/<fileName> (ChoosePhoto lists it). */
    public static Uri saveTemp(Bitmap bitmap, String fileName) {
        return save(new File(Environment.getExternalStorageDirectory(), "Pictures/" + fileName), GetSystem.getNowTime() + ".png", bitmap);
    }

    /** Saves a thumbnail to the app's cache. */
    public static Uri saveThumb(Context context, Bitmap bitmap) {
        return save(new File(context.getCacheDir(), "thumb"), GetSystem.getNowTime() + ".png", bitmap);
    }

    /** The picture scaled to the given size. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The second picture drawn over the first. */
    public static Bitmap overlay(Bitmap first, Bitmap second) {
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), first.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, 0, null);
        return result;
    }
}
