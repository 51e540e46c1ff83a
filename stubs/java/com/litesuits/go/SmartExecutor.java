// Stand-in for LiteSuits go (com.litesuits.go), written from this project's callers: runs at most
// coreSize tasks at once and keeps up to queueSize waiting, choosing the next by its SchedulePolicy
// and handling a full queue by its OverloadPolicy.
package com.litesuits.go;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public class SmartExecutor {

    private static final String TAG = "SmartExecutor";

    private final ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });
    private final LinkedList<Task> waiting = new LinkedList<>();
    private int running;
    private boolean debug;
    private int coreSize = Runtime.getRuntime().availableProcessors();
    private int queueSize = 32;
    private SchedulePolicy schedulePolicy;
    private OverloadPolicy overloadPolicy;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized void setCoreSize(int coreSize) {
        this.coreSize = coreSize;
    }

    public synchronized void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public synchronized void setSchedulePolicy(SchedulePolicy policy) {
        this.schedulePolicy = policy;
    }

    public synchronized void setOverloadPolicy(OverloadPolicy policy) {
        this.overloadPolicy = policy;
    }

    /** Returns the task's future, or null when the queue is full and the task is refused. */
    public synchronized Future<?> submit(Runnable runnable) {
        Task task = new Task(runnable);
        if (running < coreSize) {
            running++;
            threads.execute(task);
        } else if (waiting.size() < queueSize) {
            waiting.add(task);
        } else if (overloadPolicy == OverloadPolicy.DiscardOldTaskInQueue) {
            waiting.pollFirst().cancel(false);
            waiting.add(task);
            log("queue full: oldest waiting task discarded");
        } else {
            log("queue full: task refused");
            return null;
        }
        log("submitted; running " + running + ", waiting " + waiting.size());
        return task;
    }

    private synchronized void runNext() {
        Task next = schedulePolicy == SchedulePolicy.LastInFirstRun ? waiting.pollLast() : waiting.pollFirst();
        if (next == null) {
            running--;
        } else {
            threads.execute(next);
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private class Task extends FutureTask<Object> {
        Task(Runnable runnable) {
            super(runnable, null);
        }

        @Override
        public void run() {
            try {
                super.run();
            } finally {
                runNext();
            }
        }
    }
}
