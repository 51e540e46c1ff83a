package com.dev.anybox.modules.logcollector.save;

import com.dev.anybox.modules.logcollector.LogCollector;

/**
 * 写日志：可写时交给 ISave 保存成文件，并总是放入 LogCollector 的日志列表供上传.
 */
public class LogWriter {
    private static LogWriter sInstance;
    private ISave mSave;

    public static synchronized LogWriter getInstance() {
        if (sInstance == null) {
            sInstance = new LogWriter();
        }
        return sInstance;
    }

    public void init(ISave save) {
        mSave = save;
    }

    public static void writeLog(String tag, String logMessage) {
        LogCollector collector = LogCollector.getInstance();
        ISave save = getInstance().mSave;
        if (collector.isCanWrite() && save != null) {
            save.writeLog(tag, logMessage);
        }
        collector.addLogToList(tag + ": " + logMessage);
    }
}
