/*
 * Holds one file part of a multipart upload: the form field name, the file name sent to the server
 * and the local path that FormUploadFuture reads when it builds the body.
 */
package com.torbeno.android.agm.lib.base.future.upload.form;

/**
 * One file part of a multipart form upload.
 */
public class FormUploadFile {

    private String mFormName;
    private String mFileName;
    private String mFilePath;
    /**
     * Written as the part's Content-Type header unless setContentType replaces it.
     */
    private String mContentType = "application/octet-stream";

    public FormUploadFile(String formName, String fileName, String filePath) {
        mFormName = formName;
        mFileName = fileName;
        mFilePath = filePath;
    }

    public String getFormName() {
        return mFormName;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }
}
