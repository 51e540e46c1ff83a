package com.dev.anybox.modules.logcollector.upload;

/**
 * 数据上传结果回调
 *
 */
public interface OnUploadLogFinishListener {

    /**
     * Called when an upload completes.
     */
    public void onSuceess();
    
    public void onError(String error);
}
