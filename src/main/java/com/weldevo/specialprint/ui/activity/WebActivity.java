package com.weldevo.specialprint.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

/**
 * 应用内部WEB界面: shows the page at "url" under a title bar with "title" (the page's own title
 * when none is given). Links open in the same view, except those naming a screen (?cls=) or a web
 * screen type (?opts=), which open it; back goes back through the pages first.
 */
public class WebActivity extends BaseTopActivity {

    LinearLayout mLlRoot;
    WebView mWvWeb;

    private String mUrl;
    private String mTitle;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        if (UtilString.isNotBlank(mTitle)) {
            setTitle(mTitle);
        }
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        mLlRoot = (LinearLayout) findViewById(R.id.root);
        mWvWeb = new WebView(this);
        mWvWeb.getSettings().setJavaScriptEnabled(true);
        mWvWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link naming a screen (?cls=) or a web screen type (?opts=) opens it, as links
                // do in the hybrid screens.
                Uri uri = Uri.parse(url);
                if (uri.isHierarchical() && (uri.getQueryParameter("cls") != null || uri.getQueryParameter("opts") != null)) {
                    UtilOuer.startActivityByUri(WebActivity.this, uri);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        mWvWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (UtilString.isBlank(mTitle)) {
                    setTitle(title);
                }
            }
        });
        mLlRoot.addView(mWvWeb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWvWeb.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWvWeb != null && mWvWeb.canGoBack()) {
            mWvWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWvWeb != null) {
            mLlRoot.removeView(mWvWeb);
            mWvWeb.destroy();
        }
        super.onDestroy();
    }
}
