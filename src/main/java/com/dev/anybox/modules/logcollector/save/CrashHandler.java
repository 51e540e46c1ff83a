/*
 * Handles uncaught exceptions for the whole process: init installs the single instance as the
 * default handler and keeps the one it replaced. On a crash it prints the stack trace to text,
 * saves it with the app's version through the ISave given to init, and then hands the crash on to
 * the kept handler.
 */
package com.dev.anybox.modules.logcollector.save;

import com.dev.anybox.common.utils.AppUtil;
import com.dev.anybox.modules.logcollector.LogCollector;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃连同应用版本号交给 ISave 保存，再交给原来的处理者.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private ISave mSave;

    public static synchronized CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * Calling init again only swaps the saver, because the kept handler is not replaced by this
     * instance.
     */
    public void init(ISave save) {
        mSave = save;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作原来的处理者
        if (handler != this) {
            mDefaultHandler = handler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is caught, so the kept handler still runs.
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            printWriter.close();
            String versionName = AppUtil.getVersionName(LogCollector.getInstance().getContext());
            mSave.writeCrash(thread, ex, writer.toString(), versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
