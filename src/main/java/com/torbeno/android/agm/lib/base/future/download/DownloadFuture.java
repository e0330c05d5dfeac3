/*
 * Downloads mUrl into mPath on a pool thread: after a network check it reports start, copies the
 * response body to the file in 8 KB chunks, reports progress each time the whole percentage
 * changes, then reports completion with the path. Each report is an event passed to the handler's
 * onHandle, and DefaultHandler turns them into commitStart, commitProgress and commitComplete.
 * Cancelling mid-transfer ends the loop without a completion report and leaves the partly written
 * file.
 */
package com.torbeno.android.agm.lib.base.future.download;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureBuilder;
import com.torbeno.android.agm.lib.base.future.core.AgnettyHandler;
import com.torbeno.android.agm.lib.base.utils.UtilNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, reporting start, percent progress and completion through the
 * handler (by default straight to the listener). Cancelling stops the transfer.
 */
public class DownloadFuture extends AgnettyFuture {

    private String mUrl;
    private String mPath;

    protected DownloadFuture(Context context) {
        super(context);
        // setHandler replaces this; any replacement must extend DownloadHandler or the cast in
        // run() throws ClassCastException, which is reported as an exception.
        mHandlerCls = DefaultHandler.class;
    }

    @Override
    protected boolean isAutoStart() {
        // onStart comes from the handler's STATUS_START event instead; with no network the
        // listener gets only onNetUnavaiable.
        return false;
    }

    @Override
    protected void run(AgnettyHandler handler) throws Exception {
        if (!UtilNetwork.isNetAvailable(mContext)) {
            commitNetUnavaiable();
            return;
        }
        DownloadHandler downloadHandler = (DownloadHandler) handler;
        downloadHandler.onHandle(new DownloadEvent(this, DownloadEvent.STATUS_START, null));

        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            // Statuses of 400 or more become an IOException, which runOnce passes to the handler's
            // onException and, by default, to the listener.
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + mUrl);
            }
            // Is -1 when the server sends no length; progress then stays 0 and no progress events
            // are sent.
            long total = conn.getContentLength();
            File file = new File(mPath);
            if (file.getParentFile() != null) {
                // The mkdirs result is not checked; a directory that cannot be made shows up when
                // FileOutputStream throws.
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked once per chunk; returning here skips the completion event, while the
                    // finally blocks still close both streams and disconnect.
                    if (isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    // The long multiply avoids int overflow on large files; e.g. total 200000
                    // after 24576 bytes gives 2457600 / 200000 = 12. Since lastProgress starts at
                    // 0, 0% is never reported and at most 100 events are sent.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        downloadHandler.onHandle(new DownloadEvent(this, DownloadEvent.STATUS_PROGRESS, progress));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        downloadHandler.onHandle(new DownloadEvent(this, DownloadEvent.STATUS_COMPLETE, mPath));
    }

    /** Used when the builder sets no handler: passes each status to the listener. */
    public static class DefaultHandler extends DownloadHandler {

        public DefaultHandler(Context context) {
            super(context);
        }

        @Override
        public void onHandle(DownloadEvent evt) throws Exception {
            switch (evt.getStatus()) {
            case DownloadEvent.STATUS_START:
                evt.getFuture().commitStart(null);
                break;
            case DownloadEvent.STATUS_PROGRESS:
                // The progress event's data is the boxed percent set above.
                evt.getFuture().commitProgress(null, (Integer) evt.getData());
                break;
            case DownloadEvent.STATUS_COMPLETE:
                evt.getFuture().commitComplete(evt.getData());
                break;
            default:
                break;
            }
        }
    }

    public static class Builder extends AgnettyFutureBuilder<DownloadFuture, Builder> {

        public Builder(Context context) {
            super(new DownloadFuture(context));
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            // The tag makes getName() return the URL.
            mFuture.mTag = url;
            return this;
        }

        /** The only mode callers use is 1: the whole file is fetched and written over the path. */
        public Builder setDownloadMode(int mode) {
            // The mode is not stored; FileOutputStream without append truncates any existing file
            // at the path.
            return this;
        }

        public Builder setPath(String path) {
            mFuture.mPath = path;
            return this;
        }
    }
}
