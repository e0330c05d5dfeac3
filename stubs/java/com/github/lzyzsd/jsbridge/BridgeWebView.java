/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a WebView exchanging JSON messages with the page.
 * Native to page: loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(<json>);").
 * Page to native: "yy://" URLs caught by BridgeWebViewClient (see there). Messages are
 * {handlerName, data, callbackId} for calls and {responseId, responseData} for answers.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

	private static final String TAG = "BridgeWebView";

	static final String SCHEME = "yy://";
	static final String RETURN_DATA = SCHEME + "return/";
	static final String FETCH_QUEUE = RETURN_DATA + "_fetchQueue/";

	private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";
	private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);";

	/** The page side of the bridge, injected when a page has finished loading. */
	private static final String BRIDGE_JS = "javascript:(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var sendQ=[],handlers={},cbs={},uid=1,frame=document.createElement('iframe');"
			+ "frame.style.display='none';document.documentElement.appendChild(frame);"
			+ "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
			+ "sendQ.push(m);frame.src='" + SCHEME + "__QUEUE_MESSAGE__/';}"
			+ "function fetchQueue(){var s=JSON.stringify(sendQ);sendQ=[];frame.src='" + FETCH_QUEUE + "'+encodeURIComponent(s);}"
			+ "function handleMessageFromNative(json){var m=JSON.parse(json),cb;"
			+ "if(m.responseId){cb=cbs[m.responseId];if(cb){delete cbs[m.responseId];cb(m.responseData);}return;}"
			+ "if(m.callbackId){var cid=m.callbackId;cb=function(d){doSend({responseId:cid,responseData:d});};}"
			+ "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,cb);}}"
			+ "var bridge=window.WebViewJavascriptBridge={"
			+ "init:function(h){bridge._messageHandler=h;},"
			+ "send:function(d,cb){doSend({data:d},cb);},"
			+ "registerHandler:function(n,h){handlers[n]=h;},"
			+ "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
			+ "_fetchQueue:fetchQueue,_handleMessageFromNative:handleMessageFromNative};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
			+ "document.dispatchEvent(e);})();";

	private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	private BridgeHandler defaultHandler = new DefaultHandler();
	/** Messages sent before the first page finished loading; null afterwards. */
	private List<JSONObject> startupMessages = new ArrayList<JSONObject>();
	private long uniqueId = 0;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The library's init also turns JavaScript on in the settings and hides the scroll bars.
		// This stub only installs the client, so JavaScript must be enabled elsewhere for the
		// injected script and the javascript: URLs to run.
		setWebViewClient(new BridgeWebViewClient(this));
	}

	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	/** Calls the page's handler handlerName with data; its answer goes to responseCallback. */
	public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
		JSONObject m = new JSONObject();
		try {
			if (handlerName != null) {
				m.put("handlerName", handlerName);
			}
			if (data != null) {
				m.put("data", data);
			}
			if (responseCallback != null) {
				String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + SystemClock.currentThreadTimeMillis();
				responseCallbacks.put(callbackId, responseCallback);
				m.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			Log.e(TAG, "callHandler", e);
			return;
		}
		queueMessage(m);
	}

	private void queueMessage(JSONObject m) {
		if (startupMessages != null) {
			startupMessages.add(m);
		} else {
			dispatchMessage(m);
		}
	}

	private void dispatchMessage(JSONObject m) {
		final String js = String.format(JS_HANDLE_MESSAGE, JSONObject.quote(m.toString()));
		// Off the main thread the message is posted to it here. The library's dispatchMessage
		// loads the URL only when called on the main thread and otherwise drops the message.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loadUrl(js);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl(js);
				}
			});
		}
	}

	/** A page finished loading: injects the bridge script and delivers the messages sent before. */
	void onPageLoaded() {
		loadUrl(BRIDGE_JS);
		flushStartupMessages();
	}

	private void flushStartupMessages() {
		if (startupMessages != null) {
			List<JSONObject> messages = startupMessages;
			startupMessages = null;
			for (JSONObject m : messages) {
				dispatchMessage(m);
			}
		}
	}

	/** The page has queued messages: asks it to hand them over. */
	void flushMessageQueue() {
		loadUrl(JS_FETCH_QUEUE);
	}

	/** Handles "yy://return/_fetchQueue/<messages>": answers and calls from the page. */
	void handlerReturnData(String url) {
		if (!url.startsWith(FETCH_QUEUE)) {
			return;
		}
		// The page is up, as it has just sent messages: delivers what was held back for it.
		flushStartupMessages();
		String json = Uri.decode(url.substring(FETCH_QUEUE.length())).trim();
		if (json.length() == 0) {
			return;
		}
		try {
			if (json.startsWith("[")) {
				JSONArray list = new JSONArray(json);
				for (int i = 0; i < list.length(); i++) {
					handleMessage(list.getJSONObject(i));
				}
			} else {
				handleMessage(new JSONObject(json));
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad bridge message: " + json, e);
		}
	}

	private void handleMessage(JSONObject m) {
		String responseId = m.optString("responseId", null);
		if (responseId != null && responseId.length() > 0) {
			CallBackFunction function = responseCallbacks.remove(responseId);
			if (function != null) {
				function.onCallBack(m.optString("responseData", null));
			}
			return;
		}

		CallBackFunction responseFunction;
		final String callbackId = m.optString("callbackId", null);
		if (callbackId != null && callbackId.length() > 0) {
			responseFunction = new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						if (data != null) {
							response.put("responseData", data);
						}
					} catch (JSONException e) {
						Log.e(TAG, "response", e);
						return;
					}
					// The page is up, as it has just called: the answer goes straight to it.
					dispatchMessage(response);
				}
			};
		} else {
			responseFunction = new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
				}
			};
		}

		String handlerName = m.optString("handlerName", null);
		BridgeHandler handler;
		if (handlerName != null && handlerName.length() > 0) {
			handler = messageHandlers.get(handlerName);
		} else {
			handler = defaultHandler;
		}
		if (handler != null) {
			handler.handler(m.isNull("data") ? null : m.optString("data", null), responseFunction);
		}
	}
}
