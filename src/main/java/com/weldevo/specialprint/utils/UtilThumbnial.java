/*
 * Decodes an image file into a smaller bitmap in two passes over BitmapFactory. The first pass
 * reads only the width and height. computeInitialSampleSize turns the two limits into a raw shrink
 * factor, and computeSampleSize rounds that factor. The second pass then decodes the pixels at
 * that factor. Either limit may be UNCONSTRAINED, and a null path, an unreadable size or running
 * out of memory all give null.
 */
package com.weldevo.specialprint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩略图工具类
 */
public class UtilThumbnial {

    /**
     * A limit of -1 is ignored; with both limits at -1 the initial factor is 1, so the image
     * decodes at full size.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * Decodes the image file at path, scaled down by a power of two so that its smaller side
     * stays at least minSideLength and it holds at most maxNumOfPixels pixels.
     *
     * @return the bitmap, or null when the file can't be decoded
     */
    public static Bitmap createThumbnail(String path, int minSideLength, int maxNumOfPixels) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // In this pass decodeFile returns no bitmap but fills outWidth and outHeight, which
            // the checks and the sample size below read.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // The sample size must be set while options still holds the bounds, before the second
            // decodeFile reuses the same options.
            options.inSampleSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Factors up to 8 go up to the next power of two (3 goes 1, 2, 4, giving 4); larger ones
        // go up to a multiple of 8 (13 gives (13+7)/8*8 = 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that keeps w*h/factor² at or under maxNumOfPixels;
     * upperBound is the largest that keeps the shorter side at or over minSideLength. For
     * 4000x3000 with 1,000,000 pixels, lowerBound is ceil(sqrt(12)) = 4; with side 500, upperBound
     * is min(8, 6) = 6, so the result is 6.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the limits clash the pixel limit wins: with side 1000 on the same image, upperBound
        // is 3, which is less than 4, so the result is 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
