/*
 * Shows a BridgeWebView inside a full-screen fragment, loads the url from its arguments, and
 * serves matching resource requests from bundled assets when their version matches. init reads two
 * asset property files: one maps asset paths to version strings, and the other gives a path suffix
 * that marks an error page. initViews binds the layout, builds the web view with its clients and
 * bridge handlers, and starts the load. OuerWebViewClient routes navigations and resource
 * requests, and turns failures into the error state through interceptError. At the next finished
 * load, OuerWebChromeClient rebuilds the web view and shows the retry view, whose listener loads
 * mUrl again.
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
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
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

public class WebFullFragment extends BaseFullFragment {
    /**
     * Asset whose keys are asset paths that can be served locally and whose values are the version
     * string a request must carry to get them.
     */
    private static final String HYBRID_CONFIG = "webapp/android_hybrid.properties";
    /**
     * Asset whose error property holds the path suffix that marks an error page.
     */
    private static final String HYBRID_ERROR = "webapp/android_error_hybrid.properties";
    @Bind(R.id.root)
    LinearLayout mLlRoot;

    /**
     * Starts as the url argument and is replaced when a tab link is followed, so a retry loads the
     * latest tab.
     */
    private String mUrl;
    private Properties mProperty;
    /**
     * Counts finished page loads since the last loadUrl or error; only the first one hides the
     * loading view.
     */
    private int mIndex;
    /**
     * Set by interceptError and consumed at the next 100% progress, which rebuilds the web view.
     */
    private boolean mErrorFlag;
    private String mError;
    /**
     * Replaced by a new instance on each rebuild, so clients and handlers are attached in
     * createBridgeWebView.
     */
    BridgeWebView mBwvWeb;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The fragment needs a url argument, and getArguments must not be null here.
        mUrl = getArguments().getString("url");
        try {
            // Created before the asset is opened, so an unreadable config leaves it empty and no
            // request is then served from assets.
            mProperty = new Properties();
            InputStream configIn = getResources().getAssets().open(HYBRID_CONFIG);
            try {
                mProperty.load(configIn);
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                configIn.close();
            }
        } catch (IOException ex) {
            UtilLog.e("hybrid_config:" + ex.getMessage());
        }

        try {
            Properties error = new Properties();
            InputStream errorIn = getResources().getAssets().open(HYBRID_ERROR);
            try {
                error.load(errorIn);
            } finally {
                errorIn.close();
            }
            // Stays null if the error asset cannot be read.
            mError = error.getProperty("error");
        } catch (IOException ex) {
            UtilLog.e("hybrid_error:" + ex.getMessage());
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        // Binding has to come first because createBridgeWebView adds the web view to mLlRoot.
        ButterKnife.bind(this, getView());

        createBridgeWebView();

        //设置重试监听
        setOnRetryListener(new BaseUIFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUrl(mUrl);
            }
        });

        loadUrl(mUrl);
    }

    private void createBridgeWebView() {
        // On a rebuild the old view is detached and destroyed before the new one replaces it,
        // which drops the error page and its state.
        if (mBwvWeb != null) {
            mLlRoot.removeAllViews();
            mBwvWeb.destroy();
        }
        mBwvWeb = new BridgeWebView(mActivity);
        mLlRoot.addView(mBwvWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // DOM storage and the database are enabled so pages can keep local data; wide viewport
        // with overview mode fits the page to the screen width.
        mBwvWeb.getSettings().setDomStorageEnabled(true);
        mBwvWeb.getSettings().setDatabaseEnabled(true);
        WebSettings settings = mBwvWeb.getSettings();
        settings.setUseWideViewPort(true);
        mBwvWeb.getSettings().setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);

        mBwvWeb.setDefaultHandler(new DefaultHandler());
        mBwvWeb.setWebViewClient(new OuerWebViewClient(mBwvWeb));
        mBwvWeb.setWebChromeClient(new OuerWebChromeClient());

        // Handlers belong to this instance, so they are registered again on every rebuild.
        registerHandler();
    }

    /**
     * Handles navigations and resource requests, and turns load failures into the error state.
     */
    private class OuerWebViewClient extends BridgeWebViewClient {
        public OuerWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Newer platform versions call the request-based overload and older ones call the
            // error-code overload; both lead to interceptError.
            interceptError();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            interceptError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Whatever super does with the handler, the load is still marked as errored.
            super.onReceivedSslError(view, handler, error);
            interceptError();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
            WebView.HitTestResult hittype = view.getHitTestResult();
            UtilLog.d("shouldOverrideUrlLoading:" + url + "  hittype:" + (hittype == null ? null : hittype.getType()));
            // Navigations to the current mUrl, and links with any scheme other than http or https,
            // fall through to default loading in this view.
            if (!(url.equals(mUrl))) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    boolean reload = false;
                    try {
                        // parseBoolean gives true only for the text true in any letter case, so a
                        // missing parameter gives false; an exception while reading the query also
                        // leaves false.
                        reload = Boolean.parseBoolean(uri.getQueryParameter("reload"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // reload=true keeps the link in this web view.
                    if (reload) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    boolean tab = false;
                    try {
                        tab = Boolean.parseBoolean(uri.getQueryParameter("tab"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A tab link is loaded in place with the app name added as the params
                    // parameter; storing it in mUrl makes retries load it and lets a later
                    // navigation to it pass the equality check.
                    if (tab) {
                        String params = UtilOuer.addUrlParam(url, "params",
                                getString(R.string.common_app_name));
                        mUrl = params;
                        view.loadUrl(params);
                        return true;
                    }
                    String path = uri.getPath();
                    // A path ending in the configured suffix is treated as a load failure and is
                    // not opened; for example, with the suffix error.html, a link to /a/error.html
                    // calls interceptError.
                    if (UtilString.isNotBlank(path)
                            && UtilString.isNotBlank(mError) && path.endsWith(mError)) {
                        interceptError();
                    } else {
                        // Any other http or https link is opened through startActivityByUri, and
                        // this view does not navigate.
                        UtilOuer.startActivityByUri(mActivity, uri);
                    }
                    // Returning true stops the web view from loading the link itself in every case
                    // handled here.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        } /*Web请求*/

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            // Lollipop and later pass a request object; bundled assets are tried first, and super
            // handles any request that interceptRequest returns null for.
            WebResourceResponse response = interceptRequest(request.getUrl());
            if (response == null) {
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Older platforms call this overload with a plain url string, which is parsed so both
            // overloads share interceptRequest.
            WebResourceResponse response = interceptRequest(Uri.parse(url));
            if (response == null) {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }


    }
    /**
     * Treats 100% progress as the end of a load and applies the error or loading state then.
     */
    private class OuerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // After loadUrl, mIndex is 0: the first 100 with no error hides loading and retry and
            // makes mIndex 1, so later navigations leave those views alone. After interceptError,
            // mIndex is 0 and the flag is set, so the next 100 rebuilds the view and shows retry.
            if (newProgress == 100) {
                if (mErrorFlag) {
                    createBridgeWebView();
                    setRetry(true);
                } else if (mIndex == 0) {
                    setLoading(false);
                    setRetry(false);
                }
                // Clearing the flag here means one error causes only one rebuild.
                mErrorFlag = false;
                mIndex++;
            }
        }
    }
    /**
     * Returns a response that streams a bundled asset when the request path maps to a config key
     * and the request's version parameter equals that key's value; otherwise it returns null and
     * the network is used. For example, a key webapp/js/app.js with value 3 matches a request for
     * /js/app.js?version=3, while version=2 falls back. Any exception, such as a missing asset or
     * a null path, is logged and gives null.
     */
    private WebResourceResponse interceptRequest(Uri uri) {
        WebResourceResponse webResourceResponse = null;
        try {
            
            String reqeustPath = uri.getPath();
            String url = getLocalPath(reqeustPath);

            if (url != null) {
                String version = UtilString.nullToEmpty(mProperty.getProperty(url));
                String param = UtilString.nullToEmpty(uri.getQueryParameter("version"));
                if (version.equals(param)) {
                    // The opened stream is handed to the response for the web view to read, so it
                    // is not closed here.
                    InputStream in = getResources().getAssets().open(url);
                    String mimiType = UtilWeb.getMimiTypeFromUrl(uri.toString());
                    // The charset is fixed to UTF-8 whatever the asset's type.
                    webResourceResponse = new WebResourceResponse(mimiType, "UTF-8", in);
                }
            }
        } catch (Exception e) {
            UtilLog.e(e.getMessage());
        }
        return webResourceResponse;
    }

    /**
     * Returns the first property key that contains the request path as a substring, or null;
     * Properties enumeration order is unspecified, so a path found in several keys can match any
     * one of them.
     */
    private String getLocalPath(String reqeustPath) {
        String url = null;
        Enumeration<?> enums = mProperty.propertyNames();
        while (enums.hasMoreElements()) {
            String key = (String) enums.nextElement();
            if (key.contains(reqeustPath)) {
                url = key;
                break;
            }
        }
        return url;
    }

    /**
     * Records a load failure for OuerWebChromeClient to act on at the next finished load; the
     * toast only adds a hint when the network is down.
     */
    private void interceptError() {
        if (!UtilNetwork.isNetAvailable(mActivity)) {
            UtilOuer.toast(mActivity, R.string.res_string_network_unavaiable);
        }
        // Resetting mIndex means the load after a retry hides the loading view again.
        mIndex = 0;
        mErrorFlag = true;
    }

    /**
     * Each handler is registered under its class's simple name, which page scripts must use to
     * call it.
     */
    private void registerHandler() {
        mBwvWeb.registerHandler(BridgeNativeCloseScreenHandler.class.getSimpleName(), new BridgeNativeCloseScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeCallApiHandler.class.getSimpleName(), new BridgeNativeCallApiHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeCallOuerApiHandler.class.getSimpleName(), new BridgeNativeCallOuerApiHandler(mActivity));
        // The SetLoading and SetRetry handlers need the host activity to be a BaseUIActivity, and
        // the cast throws otherwise.
        mBwvWeb.registerHandler(BridgeNativeSetLoadingHandler.class.getSimpleName(), new BridgeNativeSetLoadingHandler((BaseUIActivity) mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeSetRetryHandler.class.getSimpleName(), new BridgeNativeSetRetryHandler((BaseUIActivity) mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowMsgDialogHandler.class.getSimpleName(), new BridgeNativeShowMsgDialogHandler(mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowToastHandler.class.getSimpleName(), new BridgeNativeShowToastHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativePresentScreenHandler.class.getSimpleName(), new BridgeNativePresentScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeSendBroadcastHandler.class.getSimpleName(), new BridgeNativeSendBroadcastHandler(mActivity));
    }

    /**
     * Calls a handler registered on the page side and passes its reply to callBack.
     */
    private void callHandler(String handlerName, String data, CallBackFunction callBack) {
        mBwvWeb.callHandler(handlerName, data, callBack);
    }

    private void loadUrl(String url) {
        // Offline, cached copies are used even when stale, with the network as fallback; online,
        // normal cache rules apply.
        if (UtilNetwork.isNetAvailable(mActivity)) {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // A new load restarts the finished-load count and shows the loading view until the first
        // 100% progress.
        mIndex = 0;
        setLoading(true);
        mBwvWeb.loadUrl(mUrl);
    }

}
