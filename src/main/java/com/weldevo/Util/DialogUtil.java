/*
 * Turns a caller-supplied Dialog into a progress indicator with a spinning image and a message. It
 * returns the message view so the caller can update the text while work runs.
 */
package com.weldevo.Util;

import android.app.Dialog;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevo.specialprint.R;

public class DialogUtil {

    public static TextView progressDialog(String text, Dialog progressDialog){
        progressDialog.show();
        // The views are looked up only after the layout is set, because findViewById searches the
        // dialog's current content.
        progressDialog.setContentView(R.layout.dialog_progress);
        ImageView iv = (ImageView) progressDialog.findViewById(R.id.rotate_img);
        TextView tv = (TextView) progressDialog.findViewById(R.id.rotate_text);
        tv.setText(text);
        // The image makes one full turn per second around its own centre and repeats indefinitely.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        iv.startAnimation(ra);
        progressDialog.setCanceledOnTouchOutside(false);
        return tv;
    }
}
