/*
 * Extends LogUpload with an HTTP target, a URL and request parameters set through chained setters.
 * It overrides both send hooks with empty bodies, so the listener passed to them is never called.
 */
package com.dev.anybox.modules.logcollector.upload;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.TreeMap;

/**
 * 基于http的日志上传方式，发送方法目前为空实现
 */
public class HttpUploader extends LogUpload {
    private String mUpUrl;
    /**
     * TreeMap keeps the parameters sorted by key.
     */
    private TreeMap<String, String> mParams;

    public HttpUploader(Context context) {
        super(context);
    }

    @Override
    protected void sendLogReport(String logContent, OnUploadLogFinishListener onUploadFinishedListener) {
    }

    @Override
    protected void sendFileReport(File file, OnUploadLogFinishListener onUploadFinishedListener) {
    }

    /**
     * 删除已上传的日志.
     * @param file
     * @return
     */
    @SuppressWarnings("unused")
    private boolean deleteLog(File file) {
        // Returns File.delete's result, false when the file could not be removed.
        Log.d("HttpReporter", "delete: " + file.getName());
        return file.delete();
    }

    public String getUpUrl() {
        return mUpUrl;
    }

    /**
     * 设置上传地址.
     * @param upUrl
     * @return
     */
    public HttpUploader setUpUrl(String upUrl) {
        // Returns this so setUpUrl and setParams can be chained.
        this.mUpUrl = upUrl;
        return this;
    }

    /**
     * 设置上传的参数.
     * @param params
     * @return
     */
    public HttpUploader setParams(TreeMap<String, String> params) {
        this.mParams = params;
        return this;
    }
}
