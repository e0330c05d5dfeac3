/*
 * Shows a hybrid web page inside a fragment. It takes the page address from the fragment arguments
 * and reads two asset property files: a table of bundled files with versions, and an error-page
 * path suffix. createBridgeWebView alone builds the web view against the host activity, wiring in
 * the asset interceptor, the navigation and error client, the progress client and the bridge
 * handlers. A request matching a bundled file of equal version is served from assets, and other
 * requests go to the network. An error sets a flag that the next 100% progress report turns into a
 * rebuilt web view plus the retry state; retry reloads the page.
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

public class WebSystemFragment extends BaseFullFragment{

    /**
     * Current web view: null until createBridgeWebView first runs, and replaced after each failed
     * load.
     */
    BridgeWebView mBwvWeb;

    /**
     * Holds exactly one child, the current web view, once createBridgeWebView has run.
     */
    @Bind(R.id.root)
    LinearLayout mLlRoot;

    /**
     * Read from the "url" argument, so the fragment needs an arguments bundle; it is loaded on
     * start and on retry, and compared against every navigation.
     */
    private String mUrl;

    /**
     * Raised by interceptError; the next 100% progress report reads it, rebuilds the view and
     * clears it.
     */
    private boolean mErrorFlag;

    /**
     * 100% reports since the last loadUrl or error; loading and retry are hidden only on the
     * report that finds it at 0.
     */
    private int mIndex;

    /**
     * Bundled asset path to required version string.
     */
    private Properties mProperty;
    /**
     * Path suffix marking the error page; stays null if its file cannot be read.
     */
    private String mError;

    private static final String HYBRID_CONFIG = "webapp/android_hybrid.properties";
    private static final String HYBRID_ERROR = "webapp/android_error_hybrid.properties";


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        /**
         * 1.获取uri数据
         */
        mUrl = getArguments().getString("url");

        /**
         * 2.加载hybrid离线的静态资源文件
         */
        try {
            // Created before opening the asset, so a read failure leaves an empty table and no
            // request is served locally.
            mProperty = new Properties();
            InputStream configStream = getResources().getAssets().open(HYBRID_CONFIG);
            try {
                mProperty.load(configStream);
            } finally {
                configStream.close();
            }
        } catch (IOException e) {
            UtilLog.e("hybrid_config:" + e.getMessage());
        }

        /**
         * 3.load hybrid error.
         */
        try {
            Properties errorProperty = new Properties();
            InputStream errorStream = getResources().getAssets().open(HYBRID_ERROR);
            try {
                errorProperty.load(errorStream);
            } finally {
                errorStream.close();
            }
            // A missing file or "error" key leaves mError null, and the error-page check is then
            // skipped.
            this.mError = errorProperty.getProperty("error");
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
        // Binds against the fragment's root view, so getView() must be non-null here, and mLlRoot
        // must be bound before createBridgeWebView adds to it.
        ButterKnife.bind(this, getView());

        createBridgeWebView();

        // Retry loads the stored address into the current web view, which after an error is the
        // rebuilt one.
        setOnRetryListener(new BaseUIFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                loadUrl(mUrl);
            }
        });

        final String url = mUrl;
        loadUrl(url);
    }

    /**
     * Builds a configured web view, destroying any previous one; called from initViews and on each
     * errored completion.
     */
    private void createBridgeWebView() {


        if (null != mBwvWeb) {
            // Detach and destroy come first, so the container never holds two web views.
            mLlRoot.removeAllViews();
            mBwvWeb.destroy();
        }

        // The view is created with the host activity as context, so mActivity must be set before
        // initViews runs.
        mBwvWeb = new BridgeWebView(mActivity);
        mLlRoot.addView(mBwvWeb, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // JavaScript lets the page reach the bridge handlers, and DOM storage and the database API
        // give it web storage.
        mBwvWeb.getSettings().setDomStorageEnabled(true);
        mBwvWeb.getSettings().setDatabaseEnabled(true);
        WebSettings webSettings = mBwvWeb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);  //启用js
        mBwvWeb.setDefaultHandler(new DefaultHandler()); //支持默认handler
        mBwvWeb.setWebViewClient(new OuerWebViewClient(mBwvWeb));
        mBwvWeb.setWebChromeClient(new OuerWebChromeClient());

        // A new view starts with no handlers, so they are registered on each instance.
        registerHandler();

    }

    /**
     * Marks the current load as failed and toasts when offline; the progress client then rebuilds
     * the view and shows retry.
     */
    private void interceptError() {

        if (!UtilNetwork.isNetAvailable(mActivity)) {
            UtilOuer.toast(mActivity, R.string.res_string_network_unavaiable);

        }
        mIndex = 0;
        mErrorFlag = true;
    }

    /**
     * Returns an asset-backed response when the request path matches a table key and the version
     * parameter equals the stored value, else null. Example: an entry webapp/css/main.css=5 serves
     * a request for path /css/main.css with version 5, but not one with version 4.
     */
    private WebResourceResponse interceptRequest(Uri url) {

        try {
            //匹配静态文件
            String path = url.getPath();
            String localPath = getLocalPath(path);
            if (localPath != null) {

                //比较版本
                String dataVersion = UtilString.nullToEmpty(mProperty.getProperty(localPath));
                String urlVersion = UtilString.nullToEmpty(url.getQueryParameter("version"));

                // Absent versions compare as empty strings, so an empty table value matches only
                // requests with no or empty version.
                if (dataVersion.equals(urlVersion)) {
                    InputStream inStream = getResources().getAssets().open(localPath);
                    String mimeType = UtilWeb.getMimiTypeFromUrl(url.toString());
                    // The response reads straight from the asset stream, and the encoding is
                    // always given as UTF-8.
                    return new WebResourceResponse(mimeType, "UTF-8", inStream);
                }

            }

        } catch (Exception e) {
            // Errors such as a null path or a listed but absent asset are logged, and the request
            // loads normally.
            UtilLog.e(e.getMessage());
        }

        return null;

    }

    /**
     * First key, in Properties hash order, that contains path as a substring, or null; an empty
     * path is contained in every key.
     */
    private String getLocalPath(String path) {
        Enumeration<?> enums = mProperty.propertyNames();
        String url;
        while (enums.hasMoreElements()) {
            url = (String) enums.nextElement();
            if (url.contains(path)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Registers nine handlers under their class simple names, the names the page uses to call
     * native code.
     */
    private void registerHandler() {
        mBwvWeb.registerHandler(BridgeNativeCloseScreenHandler.class.getSimpleName(), new BridgeNativeCloseScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeCallApiHandler.class.getSimpleName(), new BridgeNativeCallApiHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeCallOuerApiHandler.class.getSimpleName(), new BridgeNativeCallOuerApiHandler(mActivity));
        // The loading and retry handlers need a BaseUIActivity host; any other host makes this
        // cast throw ClassCastException.
        mBwvWeb.registerHandler(BridgeNativeSetLoadingHandler.class.getSimpleName(), new BridgeNativeSetLoadingHandler((BaseUIActivity) mActivity,mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeSetRetryHandler.class.getSimpleName(), new BridgeNativeSetRetryHandler((BaseUIActivity) mActivity,mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowMsgDialogHandler.class.getSimpleName(), new BridgeNativeShowMsgDialogHandler(mActivity, mBwvWeb));
        mBwvWeb.registerHandler(BridgeNativeShowToastHandler.class.getSimpleName(), new BridgeNativeShowToastHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativePresentScreenHandler.class.getSimpleName(), new BridgeNativePresentScreenHandler(mActivity));
        mBwvWeb.registerHandler(BridgeNativeSendBroadcastHandler.class.getSimpleName(), new BridgeNativeSendBroadcastHandler(mActivity));
    }

    /**
     * Calls the page-side handler named name with action as data; callback gets the reply.
     */
    private void callHandler(final String name, final String action, final CallBackFunction callback) {
        mBwvWeb.callHandler(name, action, callback);
    }

    /**
     * Serves bundled assets, routes navigations and converts every reported error into
     * interceptError.
     */
    private class OuerWebViewClient extends BridgeWebViewClient {

        public OuerWebViewClient(BridgeWebView webView) {
            super(webView);
        }


        /**
         * Request-object overload for Lollipop and later. Like the string overload, it tries
         * assets first and otherwise defers to the bridge client.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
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

        /**
         * The stored address, a URL containing it with reload=true, and non-http(s) schemes are
         * loaded by the default handling. Any other http(s) URL returns true without loading here:
         * it either raises interceptError when its path ends with the error suffix or opens
         * through startActivityByUri.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            String hitTestText = null;
            if (hitTestResult != null) {
                hitTestText = String.valueOf(hitTestResult.getType());
            }
            UtilLog.d("shouldOverrideUrlLoading:" + url + "  hittype:" + hitTestText);

            if (!url.equals(mUrl)) {
                Uri uri = Uri.parse(url);
                if (url.contains(mUrl)) {
                    boolean reload = false;
                    try {
                        // Non-hierarchical URIs make getQueryParameter throw, which the catch
                        // absorbs; an absent parameter parses to false.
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
                    // Needs a non-blank path and a loaded error suffix before treating the URL as
                    // the error page.
                    if (UtilString.isNotBlank(path) && UtilString.isNotBlank(mError) && path.endsWith(mError)) {
                        interceptError();
                    }else {
                        UtilOuer.startActivityByUri(mActivity, uri);
                    }
                    // True tells the web view not to load this URL itself.
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Base handling runs first, then the load is flagged as failed; the other error
            // callbacks below do the same.
            super.onReceivedError(view, request, error);
            interceptError();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            interceptError();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            interceptError();
        }
    }

    /**
     * Reacts only to 100% reports and chooses between rebuilding with retry, hiding loading, or
     * doing nothing.
     */
    private class OuerWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Example: after loadUrl, mIndex is 0, so a clean 100% report hides loading and sets
            // mIndex to 1, and any later report leaves the states alone.
            if (100 == newProgress) {
                if (mErrorFlag) {

                    // Replaces the errored view with a blank one before showing retry.
                    createBridgeWebView();
                    setRetry(true);

                } else if (mIndex == 0) {

                    setLoading(false);
                    setRetry(false);
                }

                // Reset on every completion, so one error causes one rebuild.
                mErrorFlag = false;
                mIndex++;

            }
        }
    }

    /**
     * Sets the cache policy from connectivity, resets the completion counter and shows loading
     * before loading the stored address.
     */
    private void loadUrl(String url) {
        if (UtilNetwork.isNetAvailable(mActivity)) {
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Without a network, cached content is used even if stale, and the network is tried
            // only when nothing is cached.
            mBwvWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mIndex = 0;
        setLoading(true);

        mBwvWeb.loadUrl(mUrl);

    }

}
