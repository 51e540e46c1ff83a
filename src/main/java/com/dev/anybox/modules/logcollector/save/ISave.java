package com.dev.anybox.modules.logcollector.save;

import com.dev.anybox.common.encryption.IEncryption;

/**
 * 日志保存接口
 */
public interface ISave {
    /**
     * 保存崩溃日志.
     * @param thread
     * @param ex
     * @param exInfo
     * @param versionName
     */
    public void writeCrash(Thread thread, Throwable ex, String exInfo, String versionName);

    /**
     * 保存Log.
     * @param levelName
     * @param logMessage
     */
    public void writeLog(String levelName, String logMessage);

    /**
     * 设置保存日志的加密方式.
     * @param encode
     */
    public void setEncodeType(IEncryption encode);
}
