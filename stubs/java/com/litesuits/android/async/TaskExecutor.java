// Stand-in for LiteSuits android-common (com.litesuits.android.async), written from this project's
// callers: a repeating timer task, and the background threads SimpleSafeTask runs on.
package com.litesuits.android.async;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {

    private static ExecutorService background;

    /** Runs the task after delay ms and then every period ms, on the returned timer's thread. */
    public static Timer startTimerTask(final Runnable task, long delay, long period) {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay, period);
        return timer;
    }

    static synchronized ExecutorService background() {
        if (background == null) {
            background = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "SimpleSafeTask");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return background;
    }
}
