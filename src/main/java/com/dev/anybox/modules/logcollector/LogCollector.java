/*
 * Keeps one shared LogCollector that sets up where and how logs are stored and uploaded, and holds
 * a buffer of recent log lines in memory. init gives the chosen ISave to both CrashHandler and
 * LogWriter and fills in a cache directory if none was set. Upload calls go to the IUpload set
 * through setUploadType, and LogUpload reads and trims the buffer through logs and clearLogs. Call
 * setLogSaver and setLogDir before init so init uses them, and call setUploadType before
 * startSendLog, stopSendLog or sendLogOneTime, because those use mUpload without a null check.
 */
package com.dev.anybox.modules.logcollector;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.assist.Network;
import com.dev.anybox.common.encryption.IEncryption;
import com.dev.anybox.modules.logcollector.save.CrashHandler;
import com.dev.anybox.modules.logcollector.save.CrashSaver;
import com.dev.anybox.modules.logcollector.save.ISave;
import com.dev.anybox.modules.logcollector.save.LogWriter;
import com.dev.anybox.modules.logcollector.upload.IUpload;
import com.dev.anybox.modules.logcollector.upload.UploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Log收集对外的主类.
 */
public class LogCollector {
    private String mCachePath;// 缓存路径
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes, returned by getCacheSize until setCacheSize replaces
     * it.
     */
    private long mCacheSize = 1024 * 1024 * 20;// 最大缓存
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LogCollector mCollector;
    private Context mContext;
    private ISave mLogSaver;// 保存方式
    public IUpload mUpload;// 上传方式
    private IEncryption mEncryption; // 加密类型

    private boolean mCanWrite = false;//可写
    /**
     * Together with mWifiOnly, this decides whether upload starts the upload service.
     */
    private boolean mCanUpload = true;//可上传
    private boolean mWifiOnly = true;

    public boolean isCanWrite() {
        return mCanWrite;
    }

    public LogCollector setCanWrite(boolean mCanWrite) {
        this.mCanWrite = mCanWrite;
        return this;
    }

    public boolean isCanUpload() {
        return mCanUpload;
    }

    public LogCollector setCanUpload(boolean mCanUpload) {
        this.mCanUpload = mCanUpload;
        return this;
    }

    public static LogCollector getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mCollector == null) {
            synchronized (LogCollector.class) {
                if (mCollector == null)
                    mCollector = new LogCollector();
            }
        }
        return mCollector;
    }

    /**
     * 采集器初始化.
     * @param context
     */
    public void init(Context context) {
        mContext = context;
        // A saver passed to setLogSaver before init is kept; one set after init does not reach
        // CrashHandler or LogWriter.
        if (mLogSaver == null) {
            mLogSaver = new CrashSaver(context);
        }
        // A path already set by setLogDir is kept, so init only fills in the default.
        if (TextUtils.isEmpty(mCachePath)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mCachePath = context.getExternalCacheDir().getAbsolutePath();
            } else {
                mCachePath = context.getCacheDir().getAbsolutePath();
            }
        }

        // Both singletons get the same saver, so crash reports and ordinary log lines go through
        // one ISave.
        CrashHandler.getInstance().init(mLogSaver);
        LogWriter.getInstance().init(mLogSaver);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 设置日志缓存方式，默认采用CrashSaver方式.
     * @param logSaver
     * @return
     */
    public LogCollector setLogSaver(ISave logSaver) {
        mLogSaver = logSaver;
        return this;
    }

    /**
     * 设置是否只在wifi条件下上传日志.
     * @param wifiOnly
     * @return
     */
    public LogCollector setWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
        return this;
    }
    
    
    /**
     * 设置日志存放路径，默认存放在应用的缓存目录.
     * @param logDir
     * @return
     */
    public LogCollector setLogDir(Context context, String logDir) {
        // A null or empty logDir falls back to the same default directory that init picks.
        if (TextUtils.isEmpty(logDir)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 如果 Sd 卡存在，则缓存被缓存在 cache 目录
                mCachePath = context.getExternalCacheDir().getAbsolutePath();
            } else {
                // 否则缓存在 data/data/package 目录
                mCachePath = context.getCacheDir().getAbsolutePath();
            }
        } else {
            this.mCachePath = logDir;
        }
        return this;
    }

    /**
     * 查询日志存放路径.
     * @return
     */
    public String getLogDir() {
        return mCachePath;
    }

    /**
     * 设置日志最大缓存大小，默认 20M.
     * @param cacheSize
     * @return
     */
    public LogCollector setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
        return this;
    }

    /**
     * 查询日志最大缓存大小.
     * @return
     */
    public long getCacheSize() {
        return mCacheSize;
    }

    /**
     * 设置日志上传方式.
     * @param logUpload
     * @return
     */
    public LogCollector setUploadType(IUpload logUpload) {
        this.mUpload = logUpload;
        return this;
    }

    /**
     * 获取日志上传方式.
     * @return
     */
    public IUpload getUpload() {
        return this.mUpload;
    }

    /**
     * Static, so callers need no instance; it forwards to LogWriter, which received the saver in
     * init.
     */
    public static void writeLog(String tag, String logMessage) {
        LogWriter.writeLog(tag, logMessage);
    }

    /**
     * 上传日志.
     * @param context
     */
    public void upload(Context context) {
        // 无网络、wifi 已连接或不限制 wifi 时启动上传服务
        if (mUpload != null && mCanUpload) {
            if (!Network.isConnected(context) || Network.isWifiConnected(context) || !mWifiOnly) {
                // Cancels any periodic timer from startSendLog before the service is started.
                mUpload.stopSendLog();
                Intent intent = new Intent(context, UploadService.class);
                context.startService(intent);
            }
        }
    }
    
    /**
     * 实时上传日志.
     */
    public void startSendLog(){
        // Stopping first means a repeated call replaces the running timer instead of adding a
        // second one.
        mUpload.stopSendLog();
        mUpload.startSendLog();
    }
    
    /**
     * 停止上传日志.
     */
    public void stopSendLog(){
        mUpload.stopSendLog();
    }
    
    /**
     * 单次上传.
     */
    public void sendLogOneTime(int lineNum){
        mUpload.sendLogOneTime(lineNum);
    }
    
    /**
     * 设置加密类型.
     * @param encryption
     * @return
     */
    public LogCollector setEncryption(IEncryption encryption) {
        this.mEncryption = encryption;
        return this;
    }
    
    /**
     * Static list shared through the singleton, oldest line at index 0 and newest at the end, kept
     * at most 200 long by addLogToList.
     */
    private static List<String> logList = new ArrayList<String>();
    
    public String logs(String segStr){
        // Passing the full size returns every buffered line.
        return logs(segStr, logList.size());
    }
    
    public String logs(String segStr, int lineNum){
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            // Lines come out newest first, each followed by segStr, the last one included: with a,
            // b, c buffered, logs("\n", 2) gives "c\nb\n". A count of 8 over 5 lines is cut to 5,
            // and zero or a negative count gives "".
            if(lineNum > logList.size())
                lineNum = logList.size();
            // 从最新的日志开始倒序取
            for(int i=logList.size()-1, j=0;i>=0 && j<lineNum;i--,j++){
                 sb.append(logList.get(i)).append(segStr);
            }
        }
        return sb.toString();
    }
    
    public void clearLogs(){
        synchronized (this) {
            logList.clear();
        }
    }

    /**
     * Drops only the newest lineNum lines, the ones logs(segStr, lineNum) returns.
     */
    public void clearLogs(int lineNum){
        synchronized (this) {
            // With 5 lines and lineNum 2, subList(3, 5) is cleared, removing the same two lines
            // logs returned; zero or a negative count removes nothing.
            if(lineNum > logList.size())
                lineNum = logList.size();
            if(lineNum > 0)
                logList.subList(logList.size() - lineNum, logList.size()).clear();
        }
    }
    
    public void addLogToList(String log){
        // Lines that Check.isEmpty rejects are never buffered.
        if(!Check.isEmpty(log)){
            synchronized (this) {
                // Once the list reaches 200, the oldest line is dropped before each append, so it
                // holds the latest 200 lines.
                if(logList.size() == 200){
                    logList.remove(0);
                    logList.add(log);
                }else{
                    logList.add(log);
                }
            }
        }
    }
    
}
