package com.torbeno.android.agm.lib.ui.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a text toast; call on the main thread.
 */
public class CustomTxtToast {

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }
}
