/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.storage.UploadManager). Instead of Qiniu's
 * upload host, the file is posted as multipart/form-data (fields "token", "key" when given, extra
 * params, and "file") to <server>/_qiniu/upload, where <server> is the system property
 * specialprint.api.url, else the environment variable SPECIALPRINT_API_URL, else
 * http://127.0.0.1:8765. The upload runs on a background thread; progress and the completion are
 * delivered on the main thread.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a file or byte array as one multipart/form-data request from a new thread per call, then
 * reports progress after each 8192-byte chunk written, and the outcome, on the main thread through
 * mainHandler. Unlike the Qiniu SDK, which uploads large files in resumable blocks and retries
 * failed requests, this reads the whole file into memory and sends it once, with no retry. The
 * cancellation signal is checked only before the request starts, so cancelling mid-upload has no
 * effect here. A 200 answer whose body is not JSON still yields status 200, with an error text, so
 * isOK is false.
 */
public final class UploadManager {

	private static final String UPLOAD_PATH = "/_qiniu/upload";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public UploadManager() {
	}

	public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
			UploadOptions options) {
		File file = new File(filePath);
		upload(file, null, file.getName(), key, token, completionHandler, options);
	}

	public void put(byte[] data, String key, String token, UpCompletionHandler completionHandler,
			UploadOptions options) {
		upload(null, data, "?", key, token, completionHandler, options);
	}

	private static String uploadUrl() {
		String server = System.getProperty("specialprint.api.url");
		if (server == null || server.length() == 0) {
			server = System.getenv("SPECIALPRINT_API_URL");
		}
		if (server == null || server.length() == 0) {
			server = DEFAULT_SERVER;
		}
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + UPLOAD_PATH;
	}

	private void upload(final File file, final byte[] data, final String fileName, final String key,
			final String token, final UpCompletionHandler completionHandler, final UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				try {
					if (options != null && options.cancellationSignal != null
							&& options.cancellationSignal.isCancelled()) {
						info = new ResponseInfo(-2, "cancelled by user");
					} else {
						HttpURLConnection conn = post(file, data, fileName, key, token, options);
						int status = conn.getResponseCode();
						InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
						String body = in == null ? "" : readAll(in);
						conn.disconnect();
						if (status == 200) {
							response = new JSONObject(body);
							info = new ResponseInfo(status, null);
						} else {
							info = new ResponseInfo(status, body);
						}
					}
				} catch (IOException e) {
					info = new ResponseInfo(-1, e.toString());
				} catch (JSONException e) {
					info = new ResponseInfo(200, "bad response: " + e.getMessage());
				}
				final ResponseInfo result = info;
				final JSONObject json = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, result, json);
					}
				});
			}
		}, "qiniu-upload").start();
	}

	private HttpURLConnection post(File file, byte[] data, String fileName, final String key, String token,
			final UploadOptions options) throws IOException {
		String boundary = "----qiniu" + Long.toHexString(System.nanoTime());
		if (file != null) {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			data = bytes.toByteArray();
		}
		String mimeType = options != null && options.mimeType != null ? options.mimeType
				: "application/octet-stream";

		ByteArrayOutputStream head = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(head);
		field(out, boundary, "token", token);
		if (key != null) {
			field(out, boundary, "key", key);
		}
		if (options != null && options.params != null) {
			for (Map.Entry<String, String> e : options.params.entrySet()) {
				field(out, boundary, e.getKey(), e.getValue());
			}
		}
		out.writeBytes("--" + boundary + "\r\n");
		out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n")
				.getBytes("UTF-8"));
		out.writeBytes("Content-Type: " + mimeType + "\r\n\r\n");
		out.flush();
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl()).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(head.size() + data.length + tail.length);
		OutputStream body = conn.getOutputStream();
		head.writeTo(body);
		for (int offset = 0; offset < data.length; ) {
			int n = Math.min(8192, data.length - offset);
			body.write(data, offset, n);
			offset += n;
			if (options != null && options.progressHandler != null) {
				final double percent = (double) offset / data.length;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						options.progressHandler.progress(key, percent);
					}
				});
			}
		}
		body.write(tail);
		body.close();
		return conn;
	}

	private static void field(DataOutputStream out, String boundary, String name, String value)
			throws IOException {
		out.writeBytes("--" + boundary + "\r\n");
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
		out.write((value == null ? "" : value).getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
