/*
 * Holds the icon resource and click listener for a title bar action. MenuImgBuilder fills a single
 * MenuImg, and BaseTopActivity.addMenu turns the result into an always-shown toolbar item keyed by
 * that object.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.MenuItem;

/**
 * An icon action in the title bar, made with {@link MenuImgBuilder}.
 */
public class MenuImg {

    private int mIcon;
    private MenuItem.OnMenuItemClickListener mListener;

    private MenuImg() {
    }

    public int getIcon() {
        return mIcon;
    }

    public MenuItem.OnMenuItemClickListener getListener() {
        return mListener;
    }

    public static class MenuImgBuilder {

        /**
         * Created once per builder and written by each setter, so build returns this same instance
         * every time, and setters called after build still change it.
         */
        private MenuImg mMenu = new MenuImg();

        public MenuImgBuilder(Context context) {
        }

        public MenuImgBuilder setIcon(@DrawableRes int iconRes) {
            mMenu.mIcon = iconRes;
            return this;
        }

        public MenuImgBuilder setListener(MenuItem.OnMenuItemClickListener listener) {
            mMenu.mListener = listener;
            return this;
        }

        public MenuImg build() {
            return mMenu;
        }
    }
}
