/*
 * Tests a singleton log collector. Lines written through the static writeLog are kept in memory,
 * readable newest first, and also written to a log file. An uncaught exception on another thread
 * is saved as a crash file and passed on to the handler that was installed before init. Files past
 * a cache size are evicted, and lines can be handed to a replaceable uploader. Both tests share
 * one instance, so each clears the in-memory lines first. The first test puts back the default
 * handler and the cache size it changed.
 */
package com.dev.anybox.modules.logcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dev.anybox.modules.logcollector.upload.LogUpload;
import com.dev.anybox.modules.logcollector.upload.OnUploadLogFinishListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LogCollectorTest {

    @Test
    public void crashesAndLogsLandInTheLogDir() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "logs");
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final AtomicReference<Throwable> before = new AtomicReference<>();
        // Installed before init so the collector finds it as the existing handler; the assertSame
        // below checks the collector still calls it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.set(e));
        try {
            LogCollector collector = LogCollector.getInstance().setLogDir(app, dir.getPath()).setCanWrite(true);
            collector.init(app);
            collector.clearLogs();

            LogCollector.writeLog("Study", "开始播放");
            LogCollector.writeLog("Study", "暂停");
            // logs(separator) lists the newest line first, with each line ended by the separator.
            assertEquals("Study: 暂停\nStudy: 开始播放\n", collector.logs("\n"));

            IllegalStateException crash = new IllegalStateException("录音地址为空");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            // join returns only after the dying thread has run its uncaught handler, so the crash
            // file exists for the lines below.
            thread.join();
            assertSame("the handler that was there before still runs", crash, before.get());

            File crashFile = only(dir, "crash-");
            File logFile = only(dir, "log-");
            String report = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("录音地址为空") && report.contains("1.0.0"));
            String lines = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
            assertTrue(lines, lines.contains("Study: 开始播放") && lines.contains("Study: 暂停"));

            // past the cache size the oldest file goes first
            crashFile.setLastModified(System.currentTimeMillis() - 60000);
            // With the limit equal to the crash file's length, the two files together exceed it.
            // The next write therefore evicts the backdated crash file, and the log file stays.
            collector.setCacheSize(crashFile.length());
            LogCollector.writeLog("Study", "提交");
            assertFalse(crashFile.exists());
            assertTrue(logFile.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
            // 20 MiB, that is 20,971,520 bytes, so the tiny limit set above does not carry over to
            // other tests on the singleton.
            LogCollector.getInstance().setCacheSize(1024 * 1024 * 20);
        }
    }

    @Test
    public void oneTimeSendKeepsTheOlderLines() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder sent = new StringBuilder();
        LogCollector collector = LogCollector.getInstance().setUploadType(new LogUpload(app) {
            @Override
            protected void sendLogReport(String logContent, OnUploadLogFinishListener listener) {
                sent.append(logContent);
            }

            @Override
            protected void sendFileReport(File file, OnUploadLogFinishListener listener) {
            }
        });
        collector.clearLogs();
        LogCollector.writeLog("Task", "拨号");
        LogCollector.writeLog("Task", "提交");
        // Sends one line, the newest, which is expected to leave the in-memory list, so only the
        // older line remains.
        collector.sendLogOneTime(1);
        assertEquals("Task: 提交\n", sent.toString());
        assertEquals("Task: 拨号\n", collector.logs("\n"));
    }

    private static File only(File dir, String prefix) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        assertEquals(1, files.length);
        return files[0];
    }
}
