/*
 * Stand-in for xUtils 2.x HttpUtils (not served by any registry): real HTTP with HttpURLConnection on a
 * background thread, callbacks on the main thread; status < 300 is success and redirects are followed.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String userAgent;

    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        return start(callBack, new Body<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T read(HttpURLConnection conn, HttpHandler<T> handler) throws IOException {
                if (method == HttpRequest.HttpMethod.POST) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write((params == null ? "" : params.dumpBodyParams()).getBytes("UTF-8"));
                    out.close();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(conn, bytes, handler, callBack);
                return (T) bytes.toString("UTF-8");
            }
        }, method.name(), url);
    }

    public HttpHandler<File> download(String url, final String target, final RequestCallBack<File> callBack) {
        return start(callBack, new Body<File>() {
            @Override
            public File read(HttpURLConnection conn, HttpHandler<File> handler) throws IOException {
                File file = new File(target);
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(conn, out, handler, callBack);
                } finally {
                    out.close();
                }
                return file;
            }
        }, "GET", url);
    }

    private interface Body<T> {
        T read(HttpURLConnection conn, HttpHandler<T> handler) throws IOException;
    }

    private <T> HttpHandler<T> start(final RequestCallBack<T> callBack, final Body<T> body, final String method,
            final String url) {
        final HttpHandler<T>[] holder = new HttpHandler[1];
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                HttpHandler<T> handler = holder[0];
                T result;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (userAgent != null)
                        conn.setRequestProperty("User-Agent", userAgent);
                    result = body.read(conn, handler);
                } catch (final Exception e) {
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(String.valueOf(e.getMessage())), e.toString());
                        }
                    });
                    return;
                }
                final T value = result;
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<T>(value));
                    }
                });
            }
        }, null);
        holder[0] = new HttpHandler<T>(task);
        if (callBack != null)
            callBack.onStart();
        EXECUTOR.execute(task);
        return holder[0];
    }

    private void copy(HttpURLConnection conn, OutputStream out, final HttpHandler<?> handler,
            final RequestCallBack<?> callBack) throws IOException {
        int status = conn.getResponseCode();
        if (status >= 300)
            throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
        final long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            long loaded = 0;
            for (int n; (n = in.read(buffer)) > 0 && !handler.isCancelled();) {
                out.write(buffer, 0, n);
                loaded += n;
                final long current = loaded;
                deliver(handler, new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
        } finally {
            in.close();
        }
        if (handler.isCancelled())
            throw new IOException("cancelled");
    }

    private void deliver(final HttpHandler<?> handler, final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!handler.isCancelled())
                    call.run();
            }
        });
    }
}
