/*
 * Contract for a photo crop flow: supplies crop parameters, takes returned intents, and reports
 * cropped, compressed, cancelled or failed outcomes.
 */
package com.weldevo.specialprint.utils.image;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
  CropParams getCropParams();
  void onPhotoCropped(Uri uri);
  void onCompressed(Uri uri);
  void onCancel();
  void onFailed(String message);
  void handleIntent(Intent intent, int requestCode);
}
