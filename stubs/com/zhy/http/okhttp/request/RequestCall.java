// Stand-in for okhttputils' RequestCall: sends the form POST with okhttp3, answers on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;
    private final int id;

    public RequestCall(String url, Map<String, String> params, int id) {
        this.url = url;
        this.params = params;
        this.id = id;
    }

    /**
     * onBefore runs on the calling thread; the response is parsed on okhttp's thread; onResponse or
     * onError runs on the main thread. A non-2xx answer is an error.
     */
    public <T> void execute(final Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        callback.onBefore(request, id);
        // Always uses the shared client, while the real RequestCall can apply its own read, write
        // and connect timeouts.
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(mainHandler, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A fixed 2xx check, while the real one asks the callback to validate the
                    // response.
                    if (!response.isSuccessful()) {
                        postError(mainHandler, callback, call, new IOException("request failed, response code " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    postError(mainHandler, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void postError(Handler handler, final Callback<T> callback, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
