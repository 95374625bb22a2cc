/*
 * Serializes a Session to JSON bytes and sends them in one blocking HTTP POST to an address built
 * from AnalyticsConfig, returning whether the server accepted them. post builds the body first,
 * then opens the connection, streams the body, reads the status and reply, and disconnects in
 * every case. read drains whichever reply stream applies. Any I/O failure is logged and becomes
 * false rather than an exception.
 */
package com.jalrarix.analytics.net;

import android.util.Log;

import com.jalrarix.analytics.AnalyticsConfig;
import com.jalrarix.analytics.pojo.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把会话（含本批事件）以 JSON POST 到统计服务器。同步执行，在统计线程里调用。
 */
public class PostEvent {
    private static final String TAG = "PostEvent";

    public static final String METHOD = "POST";
    public static final String CHARSET = "UTF-8";
    public static final String CONTENT_TYPE = "application/json; charset=" + CHARSET;

    /** 统计服务器地址：AnalyticsConfig 的 PROTOCOL://HOST:PORT/URI */
    private static String getUrl() {
        return AnalyticsConfig.PROTOCOL + "://" + AnalyticsConfig.HOST + ":" + AnalyticsConfig.PORT
                + AnalyticsConfig.URI;
    }

    /**
     * 发送会话及其事件；body 在返回前已写出，之后 session 的事件列表可以换掉。
     *
     * @return 服务器以 2xx 应答时为 true；失败时这一批不重发
     */
    public static boolean post(Session session) {
        byte[] body;
        try {
            // Encoding happens before any connection is opened, so an unsupported charset ends the
            // call with false and no network traffic.
            body = session.toJSONObject().toString().getBytes(CHARSET);
        } catch (IOException e) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(AnalyticsConfig.timeoutMs);
            connection.setReadTimeout(AnalyticsConfig.timeoutMs);
            connection.setRequestMethod(METHOD);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", AnalyticsConfig.USER_AGENT);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE);
            // Sets Content-Length to the exact byte count and streams the body without buffering
            // it, so exactly body.length bytes must be written.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // getResponseCode waits for the server's reply and may throw, which the catch below
            // turns into false.
            int code = connection.getResponseCode();
            // For codes of 400 and up the body comes on the error stream, where getInputStream
            // would throw; the reply is read in full only to log it.
            String reply = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            Log.v(TAG, "post() " + code + " " + reply);
            // Only 2xx counts as accepted: 204 gives true, while 304 or 500 give false.
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Log.w(TAG, "post() failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when the server sent no body, so an empty string is
        // logged instead.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
