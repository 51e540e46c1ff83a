package com.dev.anybox.modules.logcollector.upload;

import java.io.File;

/**
 * 数据上传接口
 */
public interface IUpload {

    /**
     * 开始发送log.
     */
    public void startSendLog();

    /**
     * 关闭发送log.
     */
    public void stopSendLog();
    
    /**
     * 单次上传.
     * @param lineNum
     */
    public void sendLogOneTime(int lineNum);
    
    /**
     * 发送crash的dump文件.
     * @param file
     * @param onUploadFinisheListener
     */
    public void sendFile(File file, OnUploadLogFinishListener onUploadFinisheListener);
}
