/*
 * Writes crash reports and log lines as text files to LogCollector's log folder. If an IEncryption
 * is set, each text is passed through it first. Both writers are synchronized on the saver, so
 * writing and trimming never overlap between a crash and a log line.
 */
package com.dev.anybox.modules.logcollector.save;

import android.content.Context;
import android.os.Build;

import com.dev.anybox.common.encryption.IEncryption;
import com.dev.anybox.modules.logcollector.LogCollector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 默认的日志保存方式：崩溃报告每次一个文件，Log 按天追加到一个文件，都放在 LogCollector 的日志目录；
 * 总大小超过 LogCollector 的最大缓存时删除最旧的文件.
 */
public class CrashSaver implements ISave {
    /**
     * trim only counts names with one of these prefixes and this suffix, so other files in the
     * folder are never deleted.
     */
    private static final String CRASH_PREFIX = "crash-";
    private static final String LOG_PREFIX = "log-";
    private static final String SUFFIX = ".log";

    private Context mContext;
    private IEncryption mEncryption;

    public CrashSaver(Context context) {
        mContext = context;
    }

    @Override
    public synchronized void writeCrash(Thread thread, Throwable ex, String exInfo, String versionName) {
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("时间: ").append(format("yyyy-MM-dd HH:mm:ss", now)).append('\n');
        sb.append("包名: ").append(mContext.getPackageName()).append('\n');
        sb.append("版本: ").append(versionName).append('\n');
        sb.append("设备: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("线程: ").append(thread.getName()).append('\n');
        sb.append(exInfo);
        // append is false, so a file with the same name is replaced; the name keeps the time down
        // to the millisecond.
        write(CRASH_PREFIX + format("yyyyMMdd-HHmmss-SSS", now) + SUFFIX, sb.toString(), false);
    }

    @Override
    public synchronized void writeLog(String levelName, String logMessage) {
        Date now = new Date();
        String line = format("yyyy-MM-dd HH:mm:ss", now) + " " + levelName + ": " + logMessage;
        // The day in the name sends every line of one day to one file, appended at its end.
        write(LOG_PREFIX + format("yyyyMMdd", now) + SUFFIX, line, true);
    }

    @Override
    public void setEncodeType(IEncryption encode) {
        mEncryption = encode;
    }

    private static String format(String pattern, Date date) {
        // Locale.US keeps the digits ASCII whatever the device's locale, so the file names stay
        // the same.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private void write(String fileName, String content, boolean append) {
        File dir = new File(LogCollector.getInstance().getLogDir());
        FileOutputStream fos = null;
        try {
            // Encryption covers what one call writes, before the newline is added, so each line or
            // report is encrypted on its own.
            if (mEncryption != null) {
                content = mEncryption.encrypt(content);
            }
            // The folder is made on every write in case it is missing.
            dir.mkdirs();
            fos = new FileOutputStream(new File(dir, fileName), append);
            fos.write((content + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Trimming after every write brings the folder back under the limit each time; a single
        // file larger than the limit is deleted as well.
        trim(dir);
    }

    /**
     * 只计算本类写的文件，超出最大缓存时从最旧的删起
     */
    private void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> logs = new ArrayList<File>();
        long total = 0;
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.endsWith(SUFFIX)
                    && (name.startsWith(CRASH_PREFIX) || name.startsWith(LOG_PREFIX))) {
                logs.add(file);
                total += file.length();
            }
        }
        Collections.sort(logs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Oldest modification time first; equal times fall back to name order, so the
                // order is fixed.
                int c = Long.compare(a.lastModified(), b.lastModified());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        for (File file : logs) {
            // Example: with a cache size of 100 and files of 40, 50 and 30 from oldest to newest,
            // the total of 120 drops to 80 once the 40 is deleted, and the loop stops.
            if (total <= LogCollector.getInstance().getCacheSize()) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }
}
