package com.weldevo.specialprint.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard showing or hiding: the part of the window
 * the keyboard covers is the window height less the visible frame's bottom.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** 屏幕底部被遮挡超过此比例视为键盘弹出 */
    private static final float KEYBOARD_MIN_RATIO = 0.15F;

    private final View mContentView;
    private KeyBoardListener mKeyBoardListener;
    private boolean mShowing;
    private int mKeyboardHeight;

    public interface KeyBoardListener {
        /**
         * @param isShow         键盘是否显示
         * @param keyboardHeight 键盘高度, 隐藏时为0
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.getWindow().getDecorView();
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        mKeyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int rootHeight = mContentView.getRootView().getHeight();
        if (rootHeight <= 0) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int covered = rootHeight - visible.bottom;
        boolean showing = covered > rootHeight * KEYBOARD_MIN_RATIO;
        int keyboardHeight = showing ? covered : 0;
        if (showing != mShowing || keyboardHeight != mKeyboardHeight) {
            mShowing = showing;
            mKeyboardHeight = keyboardHeight;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(showing, keyboardHeight);
            }
        }
    }
}
