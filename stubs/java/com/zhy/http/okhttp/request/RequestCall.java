// Stand-in for okhttputils (com.zhy.http.okhttp): one built request; execute() sends it through
// okhttp3 and hands every step (before, progress, error, response) to the callback on the main
// thread, the body being parsed on okhttp's thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {

    private final String url;
    private final RequestBody body;
    private long connTimeOut;
    private long readTimeOut;
    private Call call;

    /** A null body makes a GET. */
    public RequestCall(String url, RequestBody body) {
        this.url = url;
        this.body = body;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient client = utils.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) {
                b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = b.build();
        }
        final int id = 0;
        Request.Builder rb = new Request.Builder().url(url);
        if (body != null) {
            rb.post(new ProgressBody(body, callback, id));
        }
        final Request request = rb.build();
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(utils, callback, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendError(utils, callback, c, new IOException("Canceled!"), id);
                    } else if (!response.isSuccessful()) {
                        sendError(utils, callback, c,
                                new IOException("request failed, response code: " + response.code()), id);
                    } else {
                        final T result = callback.parseNetworkResponse(response, id);
                        utils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(utils, callback, c, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendError(OkHttpUtils utils, final Callback<?> callback, final Call call,
                                  final Exception e, final int id) {
        utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    /** Counts the bytes written out and reports the upload's progress. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;
        private final int id;

        ProgressBody(RequestBody delegate, Callback<?> callback, int id) {
            this.delegate = delegate;
            this.callback = callback;
            this.id = id;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    lastPercent = callback.postProgress(written, total, lastPercent, id);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
