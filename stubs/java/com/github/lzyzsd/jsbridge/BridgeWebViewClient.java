/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge): the WebViewClient of a BridgeWebView. The page
 * signals queued messages with "yy://__QUEUE_MESSAGE__/" and hands them over as
 * "yy://return/_fetchQueue/<URL-encoded JSON array of {handlerName, data, callbackId} or
 * {responseId, responseData}>"; these URLs are handled here and never loaded. When a page has
 * finished loading, the bridge script is injected and the messages sent before are delivered.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

	private final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(BridgeWebView.RETURN_DATA)) {
			webView.handlerReturnData(url);
			return true;
		} else if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
			webView.flushMessageQueue();
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.onPageLoaded();
	}
}
