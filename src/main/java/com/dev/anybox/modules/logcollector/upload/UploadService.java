package com.dev.anybox.modules.logcollector.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dev.anybox.modules.logcollector.LogCollector;

/**
 * LogCollector.upload 启动的服务：按 LogCollector 设置的上传方式开始发送日志，然后结束自己.
 */
public class UploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (LogCollector.getInstance().getUpload() != null) {
            LogCollector.getInstance().startSendLog();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
