/*
 * Runs GET and POST requests and file downloads on one shared OkHttpClient and hands each result
 * to the main thread. Every call is created through newCall, which records it in liveCalls. A
 * result or progress step reaches its listener only if, when the main-thread Runnable runs, the
 * call is still recorded and not cancelled. deliver removes the entry, so each request yields at
 * most one onSuccess or onError, while progress only checks for it. cancel both cancels the
 * matching calls and removes them, which silences any of their callbacks still pending.
 */
package com.jalrarix.xiaomifeng.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GET、POST 请求与文件下载。所有实例共用一个 OkHttpClient；回调都在主线程，监听可以为 null。
 * 请求以 url 为标记，cancel(url) 取消任何实例发出的同一 url 请求，取消之后不再有回调。
 */
public class OKHttpHelper {

    private static final String TAG = "OKHttpHelper";

    private static OkHttpClient client;
    /**
     * Bound to the main looper, so every posted result runs on the UI thread no matter which
     * thread started the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 尚未把结果交给主线程的请求 */
    private static final List<Call> liveCalls = new ArrayList<Call>();

    public interface RequestListener {
        void onSuccess(String string);

        void onError();
    }

    public interface StartListener {
        void onStart();
    }

    public interface ProgressListener {
        void updateprogress(int progress, long byteread, long contentLength);
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static Call newCall(String url, RequestBody form) {
        // The url string itself is the tag that cancel matches with equals, so two requests for
        // the same url are cancelled together.
        Request.Builder builder = new Request.Builder().url(url).tag(url);
        Request request = (form == null ? builder.get() : builder.post(form)).build();
        Call call = getClient().newCall(request);
        synchronized (liveCalls) {
            liveCalls.add(call);
        }
        return call;
    }

    /** 在主线程上交付结果；请求已被取消时什么也不做 */
    private static void deliver(final Call call, final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (liveCalls) {
                    // remove rather than contains: the first delivery uses up the entry, so a
                    // second result posted for the same call finds nothing and is dropped.
                    live = liveCalls.remove(call);
                }
                // Both checks are needed: cancel removes the entry, and isCanceled also covers a
                // call cancelled directly through OkHttp.
                if (live && !call.isCanceled()) {
                    result.run();
                }
            }
        });
    }

    /** 下载过程中的进度，同样只在请求未取消时交付 */
    private static void progress(final Call call, final Runnable update) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (liveCalls) {
                    // Only checks membership, so later progress steps and the final deliver still
                    // see the call as live.
                    live = liveCalls.contains(call);
                }
                if (live && !call.isCanceled()) {
                    update.run();
                }
            }
        });
    }

    private static Runnable error(final RequestListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError();
                }
            }
        };
    }

    public void commonGetRequest(String url, StartListener startListener, final RequestListener listener) {
        commonPostRequest(url, null, startListener, listener);
    }

    /** 同 commonGetRequest；form 不为 null 时以 POST 发出，表单（如密码）不进 url */
    public void commonPostRequest(String url, RequestBody form, StartListener startListener, final RequestListener listener) {
        // onStart runs synchronously on the caller's thread before the request is built, and it
        // fires even for a url that then fails to parse.
        if (startListener != null) {
            startListener.onStart();
        }
        final Call call;
        try {
            call = newCall(url, form);
        } catch (IllegalArgumentException e) {
            // OkHttp rejects a malformed url with IllegalArgumentException; the error is posted
            // directly because the call never entered liveCalls, so cancel cannot suppress it.
            Log.e(TAG, "bad url " + url);
            mainHandler.post(error(listener));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.w(TAG, "request failed: " + e);
                // OkHttp also lands here when a call is cancelled; deliver then finds no live
                // entry and stays silent.
                deliver(call, error(listener));
            }

            @Override
            public void onResponse(Call c, Response response) {
                final String body;
                try {
                    ResponseBody responseBody = response.body();
                    // A non-2xx status and a missing body both count as errors; the response is
                    // closed here because string() is never reached.
                    if (!response.isSuccessful() || responseBody == null) {
                        response.close();
                        deliver(call, error(listener));
                        return;
                    }
                    // string() reads the whole body and closes it on the OkHttp thread, so the
                    // listener receives a finished String.
                    body = responseBody.string();
                } catch (IOException e) {
                    deliver(call, error(listener));
                    return;
                }
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把 url 的内容保存到 dir 下（文件名取 url 的最后一段），onSuccess 得到保存的路径。
     */
    public void downloadFile(String url, final String dir, final RequestListener listener, final ProgressListener progressListener) {
        final Call call;
        try {
            call = newCall(url, null);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url " + url);
            mainHandler.post(error(listener));
            return;
        }
        // OkHttp keeps at least one path segment, so this index is valid; ".../files/app.apk"
        // saves as app.apk, while a url ending in "/" gives an empty segment and the name
        // "download".
        String name = call.request().url().pathSegments().get(call.request().url().pathSize() - 1);
        if (name == null || name.length() == 0) {
            name = "download";
        }
        final File file = new File(dir, name);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.w(TAG, "download failed: " + e);
                deliver(call, error(listener));
            }

            @Override
            public void onResponse(Call c, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    deliver(call, error(listener));
                    return;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    final long contentLength = body.contentLength();
                    in = body.byteStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int lastPercent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Example: contentLength 2,000,000 after 30,000 bytes gives 30,000 × 100 /
                        // 2,000,000 = 1 percent; multiplying the long read first keeps integer
                        // division from truncating to 0. An unknown length (-1) or a zero length
                        // keeps the value at 0.
                        final int percent = contentLength > 0 ? (int) (read * 100 / contentLength) : 0;
                        // Posting only when the percent changes limits callbacks to about 101 per
                        // download of known length, and to one (0 percent) when the length is
                        // unknown.
                        if (percent != lastPercent && progressListener != null) {
                            lastPercent = percent;
                            // Copied into a final local because the Runnable runs later on the
                            // main thread while read keeps growing.
                            final long bytesRead = read;
                            progress(call, new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.updateprogress(percent, bytesRead, contentLength);
                                }
                            });
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + e);
                    // out is closed and set to null before the delete, so the partial file is
                    // released first and finally does not close it again.
                    close(out);
                    out = null;
                    file.delete();
                    deliver(call, error(listener));
                    return;
                } finally {
                    close(in);
                    close(out);
                    response.close();
                }
                final String path = file.getAbsolutePath();
                deliver(call, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(path);
                        }
                    }
                });
            }
        });
    }

    /** 取消以 url 发出的请求（无论由哪个实例发出） */
    public void cancel(String url) {
        synchronized (liveCalls) {
            Iterator<Call> it = liveCalls.iterator();
            while (it.hasNext()) {
                Call call = it.next();
                if (url != null && url.equals(call.request().tag())) {
                    call.cancel();
                    // Removing the entry here also drops a result that was already posted but has
                    // not yet run, because deliver will not find it.
                    it.remove();
                }
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
