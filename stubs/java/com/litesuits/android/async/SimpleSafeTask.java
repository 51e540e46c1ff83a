// Stand-in for LiteSuits android-common (com.litesuits.android.async), written from this project's
// callers: execute() runs doInBackgroundSafely on a background thread, then onPostExecuteSafely on
// the main thread with its result or the exception it threw.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class SimpleSafeTask<T> {

    protected abstract T doInBackgroundSafely() throws Exception;

    protected void onPostExecuteSafely(T result, Exception e) throws Exception {
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.background().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = doInBackgroundSafely();
                } catch (Exception e) {
                    error = e;
                }
                final T r = result;
                final Exception err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPostExecuteSafely(r, err);
                        } catch (Exception e) {
                            Log.e("SimpleSafeTask", "onPostExecuteSafely failed", e);
                        }
                    }
                });
            }
        });
    }
}
