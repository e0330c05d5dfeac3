/*
 * Hosts one page in a bridge-enabled WebView opened by a "url" intent extra, titled from that
 * URL's "params" query parameter. init reads two asset property files: one maps bundled asset
 * paths to versions so matching requests are served locally, and one names an error path.
 * initViews binds the layout, builds the web view, registers the native bridge handlers and starts
 * loading. The web view client and chrome client share mIndex and mErrorFlag. Any load failure
 * sets the flag; when progress next reaches 100 the web view is rebuilt and the retry view shown,
 * and retry reloads the start URL.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilNetwork;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeAddMenuTxtHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCallApiHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCallOuerApiHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCloseScreenHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativePresentScreenHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSendBroadcastHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSetLoadingHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSetRetryHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSetTitleHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeShowMsgDialogHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeShowToastHandler;
import com.weldevo.specialprint.hybrid.utils.UtilWeb;
import com.weldevo.specialprint.utils.UtilOuer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Properties;

public class WebTopActivity extends BaseTopActivity {

    private final static String HYBRID_CONFIG = "webapp/android_hybrid.properties";
    private final static String HYBRID_ERROR = "webapp/android_error_hybrid.properties";

    @Bind(R.id.root)
    LinearLayout mLlRoot;
    /**
     * Created in code rather than bound, and replaced with a fresh instance after every failed
     * load.
     */
    BridgeWebView mBwvWeb;

    /**
     * Counts how often progress reached 100 since the last loadUrl or error; only the first
     * completion hides the loading view.
     */
    private int mIndex;
    private String mUrl;
    /**
     * Path suffix from the error properties; an http(s) link whose path ends with it counts as a
     * failed load. Stays null when that file can't be read, which turns the check off.
     */
    private String mError;
    private String mTitle;
    /**
     * Set by interceptError and consumed by the next 100% progress, which rebuilds the web view
     * and shows retry.
     */
    private boolean mErrorFlag;
    /**
     * Maps asset paths to versions from HYBRID_CONFIG; it stays empty when the file fails to load,
     * so no request is then served from assets.
     */
    private Properties mProperty;

    @Override
    protected void init(android.os.Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mUrl = getIntent().getStringExtra("url");

        Uri uri = Uri.parse(mUrl);

        try {
            String params = uri.getQueryParameter("params");
            if (UtilString.isNotBlank(params)) {
                // Uri.getQueryParameter has already decoded once, so this decodes a second level,
                // e.g. "Order%2520List" arrives as "Order%20List" and becomes the title "Order
                // List"; blank or missing params leaves mTitle null.
                mTitle = URLDecoder.decode(params, "UTF-8");
            }
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
        }

        try {
            mProperty = new Properties();
            InputStream in = getResources().getAssets().open(HYBRID_CONFIG);
            try {
                mProperty.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            UtilLog.e("hybrid_config:" + e.getMessage());
        }

        try {
            // This local shadows the field, so the error file goes into its own Properties and the
            // asset version map in mProperty is left as loaded above.
            Properties mProperty = new Properties();
            InputStream in = getResources().getAssets().open(HYBRID_ERROR);
            try {
                mProperty.load(in);
            } finally {
                in.close();
            }
            mError = mProperty.getProperty("error");
        } catch (IOException e) {
            UtilLog.e("hybrid_error:" + e.getMessage());
        }
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(mTitle);
        setNavigation(R.drawable.common_ic_left_nav, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        // Binding must come first because createBridgeWebView adds the web view into mLlRoot.
        ButterKnife.bind(this);

        createBridgeWebView();

        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the start URL, which resets mIndex and shows the loading view
                // again.
                loadUrl(mUrl);
            }
        });

        loadUrl(mUrl);
    }

    @Override
    public void finish() {
        // Removes the whole content tree, including the web view, from the window before the
        // activity finishes.
        ViewGroup mDecor = (ViewGroup) getWindow().getDecorView();
        mDecor.removeAllViews();
        super.finish();
    }

    private void createBridgeWebView() {
        // On a rebuild after an error, the old view is detached and destroyed so that mLlRoot
        // holds a single web view and the failed page is discarded.
        if (mBwvWeb != null) {
            mLlRoot.removeAllViews();
            mBwvWeb.destroy();
        }

        mBwvWeb = new BridgeWebView(this);
        mLlRoot.addView(mBwvWeb, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBwvWeb.getSettings().setDomStorageEnabled(true);
        mBwvWeb.getSettings().setDatabaseEnabled(true);

        WebSettings webSettings = mBwvWeb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        mBwvWeb.setDefaultHandler(new DefaultHandler());
        mBwvWeb.setWebViewClient(new OuerWebViewClient(mBwvWeb));
        mBwvWeb.setWebChromeClient(new OuerWebChromeClient());

        // Runs on every rebuild so the new web view gets all handlers; several handlers also keep
        // a reference to this exact mBwvWeb.
        registerHandler();
    }

    private void interceptError() {
        // The toast is only an extra hint when offline; the counter and flag are reset in every
        // case, so the next 100% progress shows the retry view.
        if (!UtilNetwork.isNetAvailable(this)) {
            UtilOuer.toast(this, R.string.res_string_network_unavaiable);
        }
        mIndex = 0;
        mErrorFlag = true;
    }

    // Serves a bundled asset when its configured version matches the request's "version" parameter
    private WebResourceResponse interceptRequest(Uri uri) {
        // The request path is matched against the config keys, e.g. with the entry
        // "webapp/js/app.js=3", a request for ".../js/app.js?version=3" is answered from assets. A
        // request with "?version=4" or an unlisted path returns null, and the WebView fetches it
        // normally. Any exception, such as a missing asset or a null path, also yields null.
        try {
            String url = uri.getPath();
            String localPath = getLocalPath(url);
            if (localPath != null) {
                String localVersion = UtilString.nullToEmpty(mProperty.getProperty(localPath));
                String remoteVersion = UtilString.nullToEmpty(uri.getQueryParameter("version"));

                if (localVersion.equals(remoteVersion)) {
                    InputStream in = getResources().getAssets().open(localPath);
                    String mimiType = UtilWeb.getMimiTypeFromUrl(uri.toString());

                    return new WebResourceResponse(mimiType, "UTF-8", in);
                }
            }
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the first property key that contains the request path, or null when none does;
     * Properties enumeration order is unspecified, so when several keys contain the path, any one
     * of them may be chosen.
     */
    private String getLocalPath(String url) {
        String path = null;

        Enumeration<?> enums = mProperty.propertyNames();
        while (enums.hasMoreElements()) {
            String key = (String) enums.nextElement();
            if (key.contains(url)) {
                path = key;
                break;
            }
        }

        return path;
    }

    private class OuerWebViewClient extends BridgeWebViewClient {

        public OuerWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            UtilLog.e("onReceivedError:" + error.getDescription());
            interceptError();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            UtilLog.e("onReceivedError:" + description);
            interceptError();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            UtilLog.e("onReceivedHttpError:" + errorResponse.toString());
            // Only main-frame HTTP errors count, so a failed image or script on an otherwise
            // loaded page doesn't bring up the retry view.
            if (request.isForMainFrame()) {
                interceptError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            UtilLog.e("onReceivedSslError:" + error.toString());
            interceptError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult result = view.getHitTestResult();
            UtilLog.d("shouldOverrideUrlLoading:" + url + "  hittype:" + (result == null ? null : result.getType()));

            // The start URL itself is left to the bridge client's default handling.
            if (!url.equals(mUrl)) {
                Uri uri = Uri.parse(url);

                if (url.contains(mUrl)) {
                    boolean reload = false;

                    try {
                        reload = Boolean.parseBoolean(uri.getQueryParameter("reload"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (reload) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                String scheme = uri.getScheme();

                if ("http".equals(scheme) || "https".equals(scheme)) {
                    String path = uri.getPath();

                    // A link whose path ends with the configured error path is treated as a load
                    // failure instead of being opened.
                    if (UtilString.isNotBlank(path) && UtilString.isNotBlank(mError) && path.endsWith(mError)) {
                        interceptError();
                    } else {
                        UtilOuer.startActivityByUri(WebTopActivity.this, uri);
                    }
                    // Other http(s) links open through UtilOuer.startActivityByUri, and returning
                    // true stops this web view from loading them itself.
                    return true;
                }
            }

            // Non-http schemes and the start URL go to BridgeWebViewClient.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads try the local asset first and fall back to the bridge client only
            // when interceptRequest returns null; this one serves API 21 and up, the String
            // overload the older platforms.
            WebResourceResponse response = null;
            response = interceptRequest(request.getUrl());
            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            response = interceptRequest(Uri.parse(url));
            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }
    }

    private class OuerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // After an error the web view is rebuilt and retry shown; otherwise only the first
            // completion since loadUrl hides loading and retry. E.g. loadUrl sets mIndex to 0, the
            // page reaches 100, loading hides and mIndex becomes 1, so a later load reaching 100
            // leaves these views alone.
            if (newProgress == 100) {
                if (mErrorFlag) {
                    createBridgeWebView();
                    setRetry(true);
                } else if (mIndex == 0) {
                    setLoading(false);
                    setRetry(false);
                }
                // Clearing the flag here means one failure leads to one rebuild.
                mErrorFlag = false;
                mIndex++;
            }
        }
    }

    private void registerHandler() {
        // Each handler is registered under its class's simple name, so page scripts must call it
        // by that exact name.
        mBwvWeb.registerHandler(BridgeNativeCloseScreenHandler.class.getSimpleName(), new BridgeNativeCloseScreenHandler(this));
        mBwvWeb.registerHandler(BridgeNativeSetTitleHandler.class.getSimpleName(), new BridgeNativeSetTitleHandler(this));
        mBwvWeb.registerHandler(BridgeNativeAddMenuTxtHandler.class.getSimpleName(), new BridgeNativeAddMenuTxtHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeCallApiHandler.class.getSimpleName(), new BridgeNativeCallApiHandler(this));
        mBwvWeb.registerHandler(BridgeNativeCallOuerApiHandler.class.getSimpleName(), new BridgeNativeCallOuerApiHandler(this));
        mBwvWeb.registerHandler(BridgeNativeSetLoadingHandler.class.getSimpleName(), new BridgeNativeSetLoadingHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeSetRetryHandler.class.getSimpleName(), new BridgeNativeSetRetryHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowMsgDialogHandler.class.getSimpleName(), new BridgeNativeShowMsgDialogHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowToastHandler.class.getSimpleName(), new BridgeNativeShowToastHandler(this));
        mBwvWeb.registerHandler(BridgeNativePresentScreenHandler.class.getSimpleName(), new BridgeNativePresentScreenHandler(this));
        mBwvWeb.registerHandler(BridgeNativeSendBroadcastHandler.class.getSimpleName(), new BridgeNativeSendBroadcastHandler(this));
    }

    private void callHandler(String handlerName, String data, CallBackFunction callBack) {
        mBwvWeb.callHandler(handlerName, data, callBack);
    }

    private void loadUrl(String url) {
        // Offline, cached content is used where present, so pages seen before can still render.
        if (UtilNetwork.isNetAvailable(this)) {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Resetting mIndex lets the coming 100% progress hide the loading view shown here.
        mIndex = 0;
        setLoading(true);
        mBwvWeb.loadUrl(mUrl);
    }

}
