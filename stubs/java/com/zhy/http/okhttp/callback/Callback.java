// Stand-in for okhttputils (com.zhy.http.okhttp): the request callback. parseNetworkResponse runs
// on okhttp's thread; onBefore, inProgress, onError and onResponse are called on the main thread.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    /** progress is the done fraction, 0 to 1, of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Posts inProgress for done of total bytes to the main thread when the whole percentage is not
     * lastPercent; returns the percentage now.
     */
    public int postProgress(long done, final long total, int lastPercent, final int id) {
        final float progress = total > 0 ? done * 1.0f / total : 0f;
        int percent = (int) (progress * 100);
        if (percent != lastPercent) {
            OkHttpUtils.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    inProgress(progress, total, id);
                }
            });
        }
        return percent;
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
