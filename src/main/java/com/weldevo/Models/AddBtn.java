package com.weldevo.Models;

import android.view.View;

/**
 * The "add photo" button of one template box in the card editor.
 */
public class AddBtn {
    private View addBtn;
    private Frame frame;
    private float angle;

    public View getAddBtn() {
        return addBtn;
    }

    public void setAddBtn(View addBtn) {
        this.addBtn = addBtn;
    }

    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
