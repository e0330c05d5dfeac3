/*
 * Builds a multipart/form-data request body in memory and then hands it to send. writeBody writes
 * one text part for each request entry that has a value, then one part for each file with the
 * file's bytes, then the closing boundary. Only after that does it set the Content-Type header
 * that carries the boundary. The Builder must set the URL, the files and the properties before the
 * future runs.
 */
package com.torbeno.android.agm.lib.base.future.upload.form;

import android.content.Context;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFutureBuilder;
import com.torbeno.android.agm.lib.base.future.http.HttpFuture;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * An HTTP POST whose body is multipart/form-data: the request's form pairs, then the files. The
 * handler pipeline (onEncode, onDecode, onHandle) is the one of HttpFuture.
 */
public class FormUploadFuture extends HttpFuture {

    /**
     * Appears in every part delimiter and in the Content-Type header, so both must use this one
     * constant.
     */
    private static final String BOUNDARY = "----AgnettyFormBoundary7MA4YWxkTrZu0gW";

    private FormUploadFile[] mFiles;

    protected FormUploadFuture(Context context) {
        super(context, "POST");
    }

    @Override
    protected void writeBody(HttpURLConnection conn, Object body) throws IOException {
        // The whole body, file contents included, is held in memory before anything is sent.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (body instanceof BaseRequest) {
            for (Map.Entry<String, String> entry : ((BaseRequest) body).getEntries()) {
                // An entry with a null value produces no part at all, not an empty part.
                if (entry.getValue() == null) {
                    continue;
                }
                write(buf, "--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n");
            }
        }
        if (mFiles != null) {
            for (FormUploadFile file : mFiles) {
                write(buf, "--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + file.getFormName() + "\"; filename=\"" + file.getFileName() + "\"\r\n"
                        + "Content-Type: " + file.getContentType() + "\r\n\r\n");
                // Each file is read whole into the buffer; a path that cannot be opened makes
                // writeBody throw, and nothing is sent.
                buf.write(readAll(new FileInputStream(file.getFilePath())));
                write(buf, "\r\n");
            }
        }
        // The trailing "--" ends the body. With no entries and no files, this line is the entire
        // body.
        write(buf, "--" + BOUNDARY + "--\r\n");

        byte[] bytes = buf.toByteArray();
        // This is set before send because HttpURLConnection rejects request properties once it has
        // connected.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        send(conn, bytes);
    }

    private static void write(ByteArrayOutputStream buf, String text) throws IOException {
        buf.write(text.getBytes("UTF-8"));
    }

    public static class Builder extends AgnettyFutureBuilder<FormUploadFuture, Builder> {

        public Builder(Context context) {
            super(new FormUploadFuture(context));
        }

        public Builder setUrl(String url) {
            mFuture.mUrl = url;
            return this;
        }

        /**
         * Stores the varargs array as passed; calling it with no arguments gives an empty array,
         * so only the form entries are sent.
         */
        public Builder setUploadFiles(FormUploadFile... files) {
            mFuture.mFiles = files;
            return this;
        }

        /**
         * Adds to the properties already held; for a key already present, the new value wins.
         */
        public Builder setProperties(Map<String, String> properties) {
            mFuture.mProperties.putAll(properties);
            return this;
        }
    }
}
