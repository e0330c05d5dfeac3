/*
 * Runs one HTTP exchange on a pool thread in the order onEncode, request, onDecode, onHandle,
 * replacing the event's data first with the body and then with the response bytes. request()
 * builds the URL (adding the form query for a GET), applies the header properties and, while
 * cookies are enabled, stored cookies, writes the body for other methods, rejects statuses of 400
 * or more, and returns the whole body, gunzipped when the server marks it gzip. Since isAutoStart
 * is not overridden, execute() reports onStart, and any exception reaches the handler's
 * onException through runOnce.
 */
package com.torbeno.android.agm.lib.base.future.http;

import android.content.Context;

import com.google.gson.Gson;
import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureBuilder;
import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;
import com.torbeno.android.agm.lib.base.future.core.AgnettyManager;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilNetwork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Sends one HTTP request: the handler's onEncode gives the body, the response bytes go through
 * onDecode and onHandle. A BaseRequest body is sent as its form pairs (as the query for a GET), or
 * as Gson JSON when the Content-Type property is application/json.
 */
public class HttpFuture extends AgnettyFuture {

    /**
     * Milliseconds; a timeout throws SocketTimeoutException, an IOException reported through
     * onException.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT    = 30000;

    protected String              mUrl;
    protected String              mMethod;
    /**
     * Request headers; keys are case-sensitive here, so only the exact key Content-Type selects
     * JSON bodies.
     */
    protected Map<String, String> mProperties = new HashMap<String, String>();

    protected HttpFuture(Context context, String method) {
        super(context);
        // Null means GET; Locale.US keeps a lowercase method from changing under locales such as
        // Turkish, where i upper-cases differently.
        mMethod = method == null ? "GET" : method.toUpperCase(Locale.US);
    }

    @Override
    protected void run(AgnettyHandler handler) throws Exception {
        if (!UtilNetwork.isNetAvailable(mContext)) {
            commitNetUnavaiable();
            return;
        }
        HttpHandler httpHandler = (HttpHandler) handler;
        HttpEvent evt = new HttpEvent(this, mData);
        // If onEncode leaves the data unchanged, the builder's data itself becomes the body.
        if (httpHandler.onEncode(evt)) {
            return;
        }
        evt.setData(request(evt.getData()));
        if (httpHandler.onDecode(evt)) {
            return;
        }
        httpHandler.onHandle(evt);
    }

    private byte[] request(Object body) throws IOException {
        AgnettyManager manager = AgnettyManager.getInstance(mContext);
        String url = mUrl;
        boolean isGet = "GET".equals(mMethod);
        if (isGet) {
            String query = encodeForm(body);
            if (query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
        }
        if (manager.isDebugEnable()) {
            UtilLog.d(mMethod + " " + url);
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(mMethod);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Properties go first, so the Cookie header set below from the store replaces a Cookie
            // property for the same request.
            for (Map.Entry<String, String> entry : mProperties.entrySet()) {
                if (entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            URI uri = URI.create(url);
            CookieManager cookies = manager.getCookieManager();
            if (manager.isCookieEnable()) {
                Map<String, List<String>> cookieHeaders = cookies.get(uri, new HashMap<String, List<String>>());
                for (Map.Entry<String, List<String>> entry : cookieHeaders.entrySet()) {
                    if (!entry.getValue().isEmpty()) {
                        // All cookies for one header name go on a single line joined with "; ".
                        conn.setRequestProperty(entry.getKey(), join(entry.getValue(), "; "));
                    }
                }
            }
            if (!isGet) {
                // Only for methods other than GET, since enabling output on a GET makes
                // HttpURLConnection switch it to POST; a GET's body already went into the query.
                conn.setDoOutput(true);
                writeBody(conn, body);
            }

            int code = conn.getResponseCode();
            if (manager.isCookieEnable()) {
                // Cookies are stored before the status check, so error responses still update the
                // session.
                cookies.put(uri, conn.getHeaderFields());
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            // The whole body is held in memory.
            byte[] resp = readAll(in);
            if (manager.isDebugEnable()) {
                UtilLog.d(getName() + " response: " + new String(resp, "UTF-8"));
            }
            return resp;
        } finally {
            conn.disconnect();
        }
    }

    /** Writes the request body; the connection's headers are set, it is not connected yet. */
    protected void writeBody(HttpURLConnection conn, Object body) throws IOException {
        byte[] bytes;
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
        } else if (body instanceof BaseRequest && isJson()) {
            bytes = new Gson().toJson(body).getBytes("UTF-8");
        } else {
            bytes = encodeForm(body).getBytes("UTF-8");
        }
        send(conn, bytes);
    }

    /** Sends the bytes as the whole body, with their length as Content-Length. */
    protected static void send(HttpURLConnection conn, byte[] bytes) throws IOException {
        // Must be set before the connection opens; Content-Length is exactly the byte count, 0 for
        // an empty body.
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private boolean isJson() {
        String type = mProperties.get("Content-Type");
        // A substring match ignoring case, so application/json; charset=UTF-8 also counts.
        return type != null && type.toLowerCase(Locale.US).contains("application/json");
    }

    /** A BaseRequest as k=v&k=v (null values left out), a String as it is, null as "". */
    private static String encodeForm(Object body) throws IOException {
        if (body == null) {
            return "";
        }
        if (body instanceof byte[]) {
            // Byte bodies are read as UTF-8, so a GET can carry raw bytes as its query.
            return new String((byte[]) body, "UTF-8");
        }
        if (!(body instanceof BaseRequest)) {
            return String.valueOf(body);
        }
        StringBuilder sb = new StringBuilder();
        // getEntries keeps repeats, so one key added three times appears three times; e.g. key a b
        // with value x&y becomes a+b=x%26y.
        for (Map.Entry<String, String> entry : ((BaseRequest) body).getEntries()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String join(List<String> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Reads to end of stream and closes it even when a read fails.
     */
    protected static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static class Builder extends AgnettyFutureBuilder<HttpFuture, Builder> {

        public Builder(Context context, String method) {
            super(new HttpFuture(context, method));
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            return this;
        }

        public Builder setProperties(Map<String, String> properties) {
            // Merges into the existing map, so a later call overrides equal keys and keeps the
            // others.
            mFuture.mProperties.putAll(properties);
            return this;
        }
    }
}
