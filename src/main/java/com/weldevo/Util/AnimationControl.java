package com.weldevo.Util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.weldevo.specialprint.R;

/**
 * The hint above an input field: it jumps up into view when the field takes the focus and drops
 * away when the field loses it empty.
 */
public class AnimationControl {

    public static void HandleEditTextAnimation(final EditText editText, final TextView hint, final Context context) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hint.setVisibility(View.VISIBLE);
                    hint.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_jump_up));
                } else if (editText.getText().length() == 0) {
                    hint.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_jump_down));
                    hint.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
