/*
 * Holds the title, order and click listener for a text action in the title bar. MenuTxtBuilder
 * writes into one MenuTxt, and build hands back that instance, which BaseTopActivity.addMenu and
 * hideMenu use as the key for its toolbar item.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.MenuItem;

/**
 * A text action in the title bar, made with {@link MenuTxtBuilder}.
 */
public class MenuTxt {

    private String mTitle;
    /**
     * Passed as the order argument of Menu.add, which places the item among the other toolbar
     * actions; it stays 0 unless setOrder is called.
     */
    private int mOrder;
    private MenuItem.OnMenuItemClickListener mListener;

    private MenuTxt() {
    }

    public String getTitle() {
        return mTitle;
    }

    public int getOrder() {
        return mOrder;
    }

    public MenuItem.OnMenuItemClickListener getListener() {
        return mListener;
    }

    public static class MenuTxtBuilder {

        private Context mContext;
        private MenuTxt mMenu = new MenuTxt();

        public MenuTxtBuilder(Context context) {
            this.mContext = context;
        }

        public MenuTxtBuilder setTitle(@StringRes int titleRes) {
            // Resolved at once with the builder's context, so the text is fixed when the title is
            // set rather than when the menu is added.
            mMenu.mTitle = mContext.getString(titleRes);
            return this;
        }

        public MenuTxtBuilder setTitle(String title) {
            mMenu.mTitle = title;
            return this;
        }

        public MenuTxtBuilder setOrder(int order) {
            mMenu.mOrder = order;
            return this;
        }

        public MenuTxtBuilder setListener(MenuItem.OnMenuItemClickListener listener) {
            mMenu.mListener = listener;
            return this;
        }

        public MenuTxt build() {
            return mMenu;
        }
    }
}
