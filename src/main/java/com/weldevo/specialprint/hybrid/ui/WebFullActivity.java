/*
 * Hosts a full-screen hybrid web page in a BridgeWebView, loading the URL given in the intent's
 * url extra. At start it reads two asset property files. One maps asset paths to versions, so that
 * matching requests are answered from packaged assets. The other names a path suffix that marks an
 * error page. The web view client flags load errors and hands other http(s) links to UtilOuer. The
 * chrome client watches progress and either clears the loading state or, after an error, rebuilds
 * the web view and shows retry. mErrorFlag and mIndex carry this state between the two clients,
 * and loadUrl and interceptError reset them.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCallApiHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCallOuerApiHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeCloseScreenHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativePresentScreenHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSendBroadcastHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSetLoadingHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeSetRetryHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeShowMsgDialogHandler;
import com.weldevo.specialprint.hybrid.handler.BridgeNativeShowToastHandler;
import com.weldevo.specialprint.hybrid.utils.UtilWeb;
import com.weldevo.specialprint.utils.UtilOuer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class WebFullActivity extends BaseFullActivity {
    /**
     * Asset file whose keys are asset paths and whose values are version strings; interceptRequest
     * serves a key's asset when its value matches a request's version query parameter.
     */
    private static final String HYBRID_CONFIG = "webapp/android_hybrid.properties";
    /**
     * Asset file whose error property gives the path suffix that shouldOverrideUrlLoading treats
     * as an error page.
     */
    private static final String HYBRID_ERROR = "webapp/android_error_hybrid.properties";

    @Bind(R.id.root)
    LinearLayout mLlRoot;

    /**
     * Not bound by ButterKnife, because createBridgeWebView replaces this instance, so clients and
     * handlers must be attached to each new one.
     */
    BridgeWebView mBwvWeb;

    private String mUrl;
    private Properties mProperty;
    /**
     * Set by interceptError and consumed at the next 100% progress, which then rebuilds the web
     * view and shows retry instead of the page.
     */
    private boolean mErrorFlag;
    private String mError;
    /**
     * Counts 100% progress events since the last loadUrl or error; only the first one, at 0,
     * clears loading and retry.
     */
    private int mIndex;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mUrl = getIntent().getStringExtra("url");

        // The Properties object is created before the asset is opened, so an unreadable file
        // leaves an empty map rather than null, and no request is then served locally.
        try {
            mProperty = new Properties();
            InputStream configIns = getResources().getAssets().open(HYBRID_CONFIG);
            try {
                mProperty.load(configIns);
            } finally {
                configIns.close();
            }
        } catch (IOException e) {
            UtilLog.e("hybrid_config:" + e.getMessage());
        }

        try {
            Properties error = new Properties();
            InputStream errorIns = getResources().getAssets().open(HYBRID_ERROR);
            try {
                error.load(errorIns);
            } finally {
                errorIns.close();
            }
            // mError stays null when the file cannot be read or lacks the error key.
            mError = error.getProperty("error");
        } catch (IOException e) {
            UtilLog.e("hybrid_error:" + e.getMessage());
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        // Binding must come first because createBridgeWebView adds the web view to mLlRoot.
        ButterKnife.bind(this);
        createBridgeWebView();

        // Retry reloads the page from the start, and loadUrl resets the progress counter.
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUrl(mUrl);
            }
        });

        loadUrl(mUrl);
    }

    @Override
    public void finish() {
        // Detaches every view from the window decor, the web view included, before the activity
        // finishes.
        ViewGroup group = (ViewGroup) getWindow().getDecorView();
        group.removeAllViews();

        super.finish();
    }

    private void createBridgeWebView() {
        // On a rebuild, the old web view, which may be showing an error page, is detached and
        // destroyed before a fresh one replaces it.
        if (mBwvWeb != null) {
            mLlRoot.removeAllViews();
            mBwvWeb.destroy();
        }

        mBwvWeb = new BridgeWebView(this);
        mLlRoot.addView(mBwvWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 本地缓存
        mBwvWeb.getSettings().setDomStorageEnabled(true);
        mBwvWeb.getSettings().setDatabaseEnabled(true);
        // HTML5权限设置
        WebSettings settings = mBwvWeb.getSettings();
        // 网页适配屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 网页支持缩放功能
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        // 网页支持JavaScript访问
        settings.setJavaScriptEnabled(true);
        // 自定义Handler
        mBwvWeb.setDefaultHandler(new DefaultHandler());
        mBwvWeb.setWebViewClient(new OuerWebViewClient(mBwvWeb));
        mBwvWeb.setWebChromeClient(new OuerWebChromeClient());
        // Handlers are registered on every new instance, since a rebuilt web view starts without
        // them.
        registerHandler();
    }

    private class OuerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Example: loadUrl sets mIndex to 0. The first 100% clears loading and retry and moves
            // mIndex to 1. A later 100% with no error does nothing. After interceptError, the next
            // 100% rebuilds the web view and shows retry instead.
            if (newProgress == 100) {
                if (mErrorFlag) {
                    createBridgeWebView();
                    setRetry(true);
                } else {
                    if (mIndex == 0) {
                        setLoading(false);
                        setRetry(false);
                    }
                }

                // Clearing the flag here means each error is acted on once; mIndex counts this
                // completion whether or not it was an error.
                mErrorFlag = false;
                mIndex++;
            }
        }
    }

    private class OuerWebViewClient extends BridgeWebViewClient {
        public OuerWebViewClient(BridgeWebView bridgeWebView) {
            super(bridgeWebView);
        }

        /**
         * Both overloads are overridden because newer and older WebView versions report load
         * errors through different callbacks.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            interceptError();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            interceptError();
        }

        /**
         * An SSL problem is handled like any other load error, so the page ends in the retry state
         * once progress reaches 100%.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            interceptError();
        }

        /**
         * Only links other than mUrl are rerouted. A link containing mUrl with reload=true, such
         * as mUrl plus ?reload=true, loads in this web view. An http or https link whose path ends
         * with the error suffix is flagged as an error. Any other http or https link is opened
         * through UtilOuer and consumed by returning true. Other schemes fall through to the base
         * client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hit = view.getHitTestResult();
            UtilLog.d("shouldOverrideUrlLoading:" + url + "  hittype:" + (hit == null ? null : hit.getType()));

            if (!url.equals(mUrl)) {
                Uri uri = Uri.parse(url);

                if (url.contains(mUrl)) {
                    boolean reload = false;
                    try {
                        // parseBoolean yields false for a missing or non-true value, so only an
                        // explicit reload=true keeps the link here.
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
                    if (UtilString.isNotBlank(path) && UtilString.isNotBlank(mError) && path.endsWith(mError)) {
                        interceptError();
                    } else {
                        UtilOuer.startActivityByUri(WebFullActivity.this, uri);
                    }
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Both overloads try the packaged asset first and fall back to the base client when
         * interceptRequest returns null; this Uri-based overload is only called on API 21 and
         * later.
         */
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = interceptRequest(request.getUrl());

            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }

            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = interceptRequest(Uri.parse(url));

            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }

            return response;
        }
    }

    /**
     * Only flags the error, and the UI changes later in onProgressChanged; when offline, a toast
     * is shown as well.
     */
    private void interceptError() {
        if (!UtilNetwork.isNetAvailable(this)) {
            UtilOuer.toast(this, R.string.res_string_network_unavaiable);
        }

        mIndex = 0;
        mErrorFlag = true;
    }

    /**
     * A request is served from assets only when its path matches a config key and its version
     * query parameter equals that key's value. Example: with key webapp/js/a.js=7, request
     * /js/a.js?version=7 returns the asset, while version=8 returns null and goes to the network.
     * A version missing on both sides compares as empty and still matches. Any exception, such as
     * a missing asset, is logged and yields null.
     */
    private WebResourceResponse interceptRequest(Uri uri) {
        try {
            String path = uri.getPath();

            String localPath = getLocalPath(path);
            if (localPath != null) {
                String localVersion = UtilString.nullToEmpty(mProperty.getProperty(localPath));
                String remoteVersion = UtilString.nullToEmpty(uri.getQueryParameter("version"));
                if (localVersion.equals(remoteVersion)) {
                    InputStream ins = getResources().getAssets().open(localPath);
                    // The MIME type comes from the full URL, and the charset is declared as UTF-8
                    // for every asset, text or not.
                    String mimiType = UtilWeb.getMimiTypeFromUrl(uri.toString());
                    return new WebResourceResponse(mimiType, "UTF-8", ins);
                }
            }
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
        }

        return null;
    }

    /**
     * Returns the first key whose text contains the path, so a short path can match a longer key;
     * with several matches, the one returned depends on the Properties hash order.
     */
    private String getLocalPath(String path) {
        Enumeration<?> enums = mProperty.propertyNames();
        while (enums.hasMoreElements()) {
            String key = (String) enums.nextElement();
            if (key.contains(path)) {
                return key;
            }
        }

        return null;
    }

    /**
     * Each handler is registered under its class's simple name, which is the name page scripts
     * must use to call it.
     */
    private void registerHandler() {
        mBwvWeb.registerHandler(BridgeNativeCloseScreenHandler.class.getSimpleName(), new
                BridgeNativeCloseScreenHandler(this));
        mBwvWeb.registerHandler(BridgeNativeCallApiHandler.class.getSimpleName(), new
                BridgeNativeCallApiHandler(this));
        mBwvWeb.registerHandler(BridgeNativeCallOuerApiHandler.class.getSimpleName(), new
                BridgeNativeCallOuerApiHandler(this));
        mBwvWeb.registerHandler(BridgeNativeSetLoadingHandler.class.getSimpleName(), new
                BridgeNativeSetLoadingHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeSetRetryHandler.class.getSimpleName(), new
                BridgeNativeSetRetryHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowMsgDialogHandler.class.getSimpleName(), new
                BridgeNativeShowMsgDialogHandler(this, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowToastHandler.class.getSimpleName(), new
                BridgeNativeShowToastHandler(this));
        mBwvWeb.registerHandler(BridgeNativePresentScreenHandler.class.getSimpleName(), new
                BridgeNativePresentScreenHandler(this));
        mBwvWeb.registerHandler(BridgeNativeSendBroadcastHandler.class.getSimpleName(), new
                BridgeNativeSendBroadcastHandler(this));
    }

    private void callHandler(String handlerName, String data, CallBackFunction function) {
        mBwvWeb.callHandler(handlerName, data, function);
    }

    /**
     * Online, the normal cache policy applies; offline, cached content is used when present even
     * if stale, with the network as fallback.
     */
    private void loadUrl(String url) {
        if (UtilNetwork.isNetAvailable(WebFullActivity.this)) {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Resetting mIndex lets the next 100% progress clear the loading indicator shown here.
        mIndex = 0;
        setLoading(true);
        mBwvWeb.loadUrl(mUrl);
    }

}
