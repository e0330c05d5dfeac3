/*
 * Hosts a hybrid web page in a fragment: the page address comes from the "url" argument and the
 * bar title from its decoded "params" query value. init reads two asset property files, one
 * mapping asset paths to version strings and one naming an error path. initViews then binds the
 * root layout, builds the BridgeWebView and starts the load. The web client serves matching
 * requests from assets, routes clicked links to a tab reload, the error flow or another screen,
 * and reports load errors by setting mErrorFlag. When progress reaches 100, the chrome client
 * reads that flag and mIndex to either rebuild the view with retry shown or hide the loading
 * state.
 */
package com.weldevo.specialprint.hybrid.ui;

import android.annotation.TargetApi;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseTopFragment;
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

public class WebTopFragment extends BaseTopFragment {
    /**
     * Filled by the binder from R.id.root; it is the parent of the web view, which is swapped out
     * whenever the view is rebuilt.
     */
    @Bind(R.id.root) LinearLayout mLlRoot;
    /**
     * Current bridge web view; createBridgeWebView destroys and replaces it, attaching a fresh set
     * of clients and handlers on each rebuild.
     */
    BridgeWebView mBwvWeb;
    /**
     * mUrl is the page to load and retry, and a tab link replaces it; mError is the path suffix
     * read from the error asset; mTitle is the decoded params value or null.
     */
    private String mUrl, mError, mTitle;
    /**
     * Counts progress-100 events since the last load or error; only the first one, at 0, hides the
     * loading and retry states.
     */
    private int mIndex;
    /**
     * Set by interceptError and consumed at the next progress 100, which rebuilds the view and
     * shows retry.
     */
    private boolean mErrorFlag;
    private static final String HYBRID_CONFIG = "webapp/android_hybrid.properties";
    private static final String HYBRID_ERROR = "webapp/android_error_hybrid.properties";
    /**
     * Keys are asset paths and values their bundled version; it stays empty if the config asset
     * cannot be read.
     */
    private Properties mProperty;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mUrl = getArguments().getString("url");
        Uri uri = Uri.parse(mUrl);
        try {
            // A decoding failure is only logged, leaving mTitle null for initTop.
            String params = uri.getQueryParameter("params");
            if(UtilString.isNotBlank(params))
                mTitle = URLDecoder.decode(params, "UTF-8");
        } catch(Exception e) {
            UtilLog.e(e.getMessage());
        }
        try {
            // Created before the asset is opened, so a failed open leaves an empty table and
            // getLocalPath finds no key instead of meeting a null.
            mProperty = new Properties();
            InputStream is = getResources().getAssets().open(HYBRID_CONFIG);
            try {
                mProperty.load(is);
            } finally {
                is.close();
            }
        } catch(IOException e) {
            UtilLog.e("hybrid_config:" + e.getMessage());
        }
        try {
            Properties property = new Properties();
            InputStream is = getResources().getAssets().open(HYBRID_ERROR);
            try {
                property.load(is);
            } finally {
                is.close();
            }
            // Only the "error" entry is kept; if the asset cannot be read, mError stays null.
            mError = property.getProperty("error");
        } catch(IOException e) {
            UtilLog.e("hybrid_error:" + e.getMessage());
        }
    }

    @Override
    protected void initTop() {
        setTitle(mTitle);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        // Binding first fills mLlRoot, which createBridgeWebView needs as the parent of the new
        // view.
        ButterKnife.bind(this, getView());
        createBridgeWebView();
        // Retry reloads mUrl, which may by then be a tab URL set in shouldOverrideUrlLoading.
        setOnRetryListener(new BaseUIFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUrl(mUrl);
            }
        });
        loadUrl(mUrl);
    }

    private void createBridgeWebView() {
        // On a rebuild the old view is detached and destroyed before its replacement is added, so
        // the root holds one web view.
        if(mBwvWeb != null) {
            mLlRoot.removeAllViews();
            mBwvWeb.destroy();
        }
        mBwvWeb = new BridgeWebView(mActivity);
        mLlRoot.addView(mBwvWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBwvWeb.getSettings().setDomStorageEnabled(true);
        mBwvWeb.getSettings().setDatabaseEnabled(true);
        WebSettings webSettings = mBwvWeb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        // Set as the bridge's fallback for messages not addressed to a registered handler.
        mBwvWeb.setDefaultHandler(new DefaultHandler());
        mBwvWeb.setWebViewClient(new OuerWebViewClient(mBwvWeb));
        mBwvWeb.setWebChromeClient(new OuerWebChromeClient());
        // Handlers are registered on each new instance, because they belong to the view that a
        // rebuild discards.
        registerHandler();
    }

    /**
     * Adds error reporting, asset interception and link routing on top of the bridge client, and
     * delegates to it whenever a case is not handled here.
     */
    private class OuerWebViewClient extends BridgeWebViewClient {
        public OuerWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        /**
         * API 23 error callback; like the older variant below, it flags an error for any failed
         * request, not only the main frame.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            UtilLog.e("onReceivedError:" + error.getDescription());
            interceptError();
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            UtilLog.e("onReceivedError:" + description);
            interceptError();
        }

        /**
         * HTTP errors on sub-resources are only logged; only a main-frame error flags the page.
         */
        @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            UtilLog.e("onReceivedHttpError:" + errorResponse.toString());
            if(request.isForMainFrame()) {
                interceptError();
            }
        }

        /**
         * Any SSL error flags the page, and the handler itself is left to super.
         */
        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            UtilLog.e("onReceivedSslError:" + error.toString());
            interceptError();
        }

        /**
         * Both interception variants share interceptRequest, and a null result lets the normal
         * load proceed.
         */
        @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = interceptRequest(Uri.parse(url));
            return response == null ? super.shouldInterceptRequest(view, url) : response;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = interceptRequest(request.getUrl());
            return response == null ? super.shouldInterceptRequest(view, request) : response;
        }

        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hr = view.getHitTestResult();
            UtilLog.d("shouldOverrideUrlLoading:" + url + "  hittype:" + (hr == null ? null : hr.getType()));
            // The current page and any non-http(s) scheme go to super untouched.
            if(!url.equals(mUrl)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if("http".equals(scheme) || "https".equals(scheme)) {
                    boolean reload = false;
                    try {
                        // parseBoolean gives false for a missing parameter, so only an explicit
                        // true, in any letter case, triggers reload or tab.
                        reload = Boolean.parseBoolean(uri.getQueryParameter("reload"));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // reload is checked before tab, so a link carrying both is handed to super.
                    if(reload)
                        return super.shouldOverrideUrlLoading(view, url);
                    boolean tab = false;
                    try {
                        tab = Boolean.parseBoolean(uri.getQueryParameter("tab"));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    if(tab) {
                        String newUrl = UtilOuer.addUrlParam(url, "params", getString(R.string.common_app_name));
                        // Updating mUrl makes later retries reload this tab URL.
                        mUrl = newUrl;
                        view.loadUrl(newUrl);
                        return true;
                    } else {
                        String path = uri.getPath();
                        // A link whose path ends with the configured error path is treated as a
                        // load error instead of being opened.
                        if(UtilString.isNotBlank(path) && UtilString.isNotBlank(mError)
                                && path.endsWith(mError)) {
                            interceptError();
                        } else
                            UtilOuer.startActivityByUri(mActivity, uri);
                        // Both branches consume the click, so the web view does not navigate to it
                        // itself.
                        return true;
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Shows a toast when offline, then arms the progress callback: mErrorFlag makes the next
     * progress 100 rebuild the view with retry, and mIndex 0 restarts the count.
     */
    private void interceptError() {
        if(!UtilNetwork.isNetAvailable(mActivity))
            UtilOuer.toast(mActivity, R.string.res_string_network_unavaiable);
        mIndex = 0;
        mErrorFlag = true;
    }

    /**
     * Serves a bundled asset in place of the network when the request path matches a config key
     * and the URL's version query equals that key's value; any exception is logged and yields
     * null, so the request proceeds normally.
     */
    private WebResourceResponse interceptRequest(Uri uri) {
        WebResourceResponse response = null;
        try {
            String path = uri.getPath();
            String requestPath = getLocalPath(path);
            UtilLog.d("interceptRequest:"+uri.toString());
            if(requestPath != null) {
                String localVersion = UtilString.nullToEmpty(mProperty.getProperty(requestPath));
                String remoteVersion = UtilString.nullToEmpty(uri.getQueryParameter("version"));
                if(localVersion.equals(remoteVersion)) {
                    InputStream is = getResources().getAssets().open(requestPath);
                    String mimeType = UtilWeb.getMimiTypeFromUrl(uri.toString());
                    // The open stream is handed to the response for the web view to read, and the
                    // charset is fixed at UTF-8 whatever the file.
                    response = new WebResourceResponse(mimeType, "UTF-8", is);
                    UtilLog.d("localpath:"+requestPath);
                }
            }
        } catch(Exception e) {
            UtilLog.e(e.getMessage());
        }
        return response;
    }

    /**
     * Returns the first key containing the request path, so "/js/app.js" matches
     * "webapp/js/app.js"; Properties gives no key order, so when several keys contain the path the
     * chosen one is not fixed.
     */
    private String getLocalPath(String path) {
        Enumeration<?> enums = mProperty.propertyNames();
        String requestPath = null;
        while(enums.hasMoreElements()) {
            requestPath = (String) enums.nextElement();
            if(requestPath.contains(path)) {
                return requestPath;
            }
        }
        return null;
    }

    /**
     * Drives the loading and retry states from page progress, using the marks the web client
     * leaves in mErrorFlag and mIndex.
     */
    private class OuerWebChromeClient extends WebChromeClient {
        @Override public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Trace: loadUrl sets mIndex to 0, the first 100 hides loading and retry and raises
            // mIndex to 1, and later 100s change nothing; after interceptError, the next 100
            // rebuilds the view and shows retry instead.
            if(newProgress == 100) {
                if(mErrorFlag) {
                    // Rebuilding discards the failed page and leaves an empty view behind the
                    // retry state.
                    createBridgeWebView();
                    setRetry(true);
                } else if(mIndex == 0){
                    setLoading(false);
                    setRetry(false);
                }
                // Cleared and counted on every 100, so one error triggers one rebuild.
                mErrorFlag = false;
                mIndex++;
            }
        }
    }

    /**
     * Each handler is registered under its class's simple name, which the page uses to address it;
     * several receive mBwvWeb, so this must run after the new view is assigned.
     */
    private void registerHandler() {
        mBwvWeb.registerHandler(BridgeNativeCloseScreenHandler.class.getSimpleName(), new BridgeNativeCloseScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeSetTitleHandler.class.getSimpleName(), new BridgeNativeSetTitleHandler((BaseUIActivity) mActivity));
        mBwvWeb.registerHandler(BridgeNativeAddMenuTxtHandler.class.getSimpleName(), new BridgeNativeAddMenuTxtHandler((BaseUIActivity) mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeCallApiHandler.class.getSimpleName(), new BridgeNativeCallApiHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeCallOuerApiHandler.class.getSimpleName(), new BridgeNativeCallOuerApiHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeSetLoadingHandler.class.getSimpleName(), new BridgeNativeSetLoadingHandler((BaseUIActivity) mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeSetRetryHandler.class.getSimpleName(), new BridgeNativeSetRetryHandler((BaseUIActivity) mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowMsgDialogHandler.class.getSimpleName(), new BridgeNativeShowMsgDialogHandler(mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowToastHandler.class.getSimpleName(), new BridgeNativeShowToastHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativePresentScreenHandler.class.getSimpleName(), new BridgeNativePresentScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeSendBroadcastHandler.class.getSimpleName(), new BridgeNativeSendBroadcastHandler(mActivity));
    }

    /**
     * Sends data to a page-side handler through the current web view, with the answer delivered to
     * callBack.
     */
    private void callHandler(String handlerName, String data, CallBackFunction callBack) {
        mBwvWeb.callHandler(handlerName, data, callBack);
    }

    /**
     * Picks the cache mode from connectivity: the default mode when online, cached copies first
     * when offline. It then resets mIndex, shows loading and loads mUrl.
     */
    private void loadUrl(String url) {
        boolean isOk = UtilNetwork.isNetAvailable(mActivity);
        if(isOk)
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        else
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mIndex = 0;
        setLoading(true);
        mBwvWeb.loadUrl(mUrl);
    }

}
