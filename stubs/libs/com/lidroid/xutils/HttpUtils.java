// Stand-in for xUtils 2's HttpUtils (the library is not served): real HTTP over HttpURLConnection on a
// background thread, the query parameters and headers sent, the callback run on the main thread.
// It keeps no response cache, so the cache settings have nothing to change.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each send starts its own thread and posts a single result to the main looper, unlike xUtils,
 * whose send runs on a shared thread pool and returns an HttpHandler for cancelling; here a
 * request can't be cancelled.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int timeout = 15000;

    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configHttpCacheSize(int size) {
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    public void send(final HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only onSuccess or onFailure is ever called, while xUtils also calls
                            // onStart and onLoading during a request.
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private String request(HttpMethod method, String url, RequestParams params) throws Exception {
        StringBuilder full = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.query.entrySet()) {
            full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, String> e : params.headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new Exception("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
