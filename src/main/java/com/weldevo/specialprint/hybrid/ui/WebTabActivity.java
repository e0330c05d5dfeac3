/*
 * Reads a JSON "params" query parameter from the launching "url" extra into a WebTab. It then adds
 * one tab per listed Tab, each a WebFullFragment given that tab's URL, and sets the toolbar title
 * plus a back button that finishes the activity. initTabs and initTop both read the mWebTab set in
 * init. When params is blank, missing or not valid JSON, mWebTab stays null, so no mode, tabs or
 * title are set.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTabActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.hybrid.bean.Tab;
import com.weldevo.specialprint.hybrid.bean.WebTab;

public class WebTabActivity extends BaseTabActivity {

    /**
     * Parsed from the URL's "params" JSON, e.g. a mode, a title and a list of tabs with title and
     * url; null when parsing fails or params is blank.
     */
    private WebTab mWebTab;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        String url = getIntent().getStringExtra("url");

        Uri uri = Uri.parse(url);

        try {
            String params = uri.getQueryParameter("params");
            if (UtilString.isNotBlank(params)) {
                mWebTab = new Gson().fromJson(params, WebTab.class);
            }
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
        }
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initTabs() {
        if (mWebTab != null) {
            // The mode is applied before any tab is added, even when the tab list is empty.
            setAppTabMode(mWebTab.getMode());
            if (UtilList.isNotEmpty(mWebTab.getTabs())) {
                for (Tab tab : mWebTab.getTabs()) {
                    Bundle bundle = new Bundle();
                    // Each fragment gets its own page address under the key "url".
                    bundle.putString("url", tab.getUrl());

                    addAppTab(tab.getTitle(), WebFullFragment.class, bundle);
                }
            }
        }
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        if (mWebTab != null) {
            setTitle(mWebTab.getTitle());
        }
        setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });
    }

    @Override
    public void finish() {
        ViewGroup mDecor = (ViewGroup) getWindow().getDecorView();
        // Removes the whole content tree, including any web views in the tab fragments, from the
        // window before the activity finishes.
        mDecor.removeAllViews();
        super.finish();
    }
}
