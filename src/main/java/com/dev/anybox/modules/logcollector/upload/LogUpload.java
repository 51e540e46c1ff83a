/*
 * Base class for uploaders that takes logs from the LogCollector singleton and passes them to two
 * abstract hooks that subclasses implement to send data. startSendLog schedules a repeating task
 * that sends every buffered line joined by newlines, then empties the buffer. sendLogOneTime does
 * the same once for only the newest lineNum lines, and sendFile passes the file straight to
 * sendFileReport. The listeners given to sendLogReport do nothing.
 */
package com.dev.anybox.modules.logcollector.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dev.anybox.modules.logcollector.LogCollector;
import com.litesuits.android.async.TaskExecutor;

import java.io.File;
import java.util.Timer;

/**
 * 数据上传基类
 */
public abstract class LogUpload implements IUpload {
    public Context mContext;
    /**
     * 1000 * 10 = 10,000 ms, used for both timing arguments of the repeating task.
     */
    private int UPLOAD_LOG_TIME = 1000*10;
    Timer mTimer;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message handled posts another empty message delayed by UPLOAD_LOG_TIME.
            mHandler.sendEmptyMessageDelayed(0, UPLOAD_LOG_TIME);
        }
    };

    public LogUpload(Context context) {
        this.mContext = context;
    }

    

    @Override
    public void sendFile(File file, OnUploadLogFinishListener onUploadFinisheListener) {
        this.sendFileReport(file, onUploadFinisheListener);
    }

    @Override
    public void startSendLog() {
        // Cancelling the old Timer first keeps at most one repeating send task per uploader.
        if(mTimer != null)
            mTimer.cancel();
        mTimer = TaskExecutor.startTimerTask(new Runnable(){
            @Override
            public void run() {
                sendLogReport(LogCollector.getInstance().logs("\n"), new OnUploadLogFinishListener(){
                    @Override
                    public void onSuceess() {
                    }
                    @Override
                    public void onError(String error) {
                    }
                });
                // Clears the whole buffer once sendLogReport has returned.
                LogCollector.getInstance().clearLogs();
            }
        }, UPLOAD_LOG_TIME, UPLOAD_LOG_TIME);
    }

    @Override
    public void stopSendLog() {
        if(mTimer != null)
            mTimer.cancel();
    }

    @Override
    public void sendLogOneTime(int lineNum) {
        // Only the newest lineNum lines are sent, and only those are cleared afterwards.
        sendLogReport(LogCollector.getInstance().logs("\n",lineNum), new OnUploadLogFinishListener(){
            @Override
            public void onSuceess() {
            }
            @Override
            public void onError(String error) {
            }
        });
        // clearLogs(lineNum) clamps lineNum the same way logs does, so it removes the same lines
        // that were just sent.
        LogCollector.getInstance().clearLogs(lineNum);
    }

    /**
     * 发送日志.
     * @param logContent
     * @param onUploadFinisheListener
     */
    protected abstract void sendLogReport(String logContent, OnUploadLogFinishListener onUploadFinisheListener);

    /**
     * 发送dump文件.
     * @param file
     * @param onUploadFinisheListener
     */
    protected abstract void sendFileReport(File file, OnUploadLogFinishListener onUploadFinisheListener);
}
