/*
 * Source that produces a Bitmap on demand, given a Context.
 */
package ru.truba.touchgallery.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    Bitmap getBitmap(Context context);
}
