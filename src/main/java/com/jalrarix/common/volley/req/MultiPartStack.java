/*
 * Volley network stack that builds multipart/form-data POST bodies itself for requests
 * implementing MultiPartRequest and hands everything else to HurlStack. performRequest opens the
 * connection with the request's timeout and headers, streams the body through writeParts, then
 * wraps the status, headers and response stream in an Apache HttpResponse for Volley to read.
 * writeParts emits all text fields first and then each file, every part framed by the same random
 * boundary.
 */
package com.jalrarix.common.volley.req;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * HttpURLConnection 栈：实现了 {@link MultiPartRequest} 的请求以 multipart/form-data POST 发出
 * （先文本字段，后文件），其余请求交给 HurlStack。
 */
public class MultiPartStack extends HurlStack {

    private static final String LINE_END = "\r\n";

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartRequest)) {
            return super.performRequest(request, additionalHeaders);
        }
        MultiPartRequest multiPart = (MultiPartRequest) request;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.putAll(request.getHeaders());
        // Added after the request's own headers, so a header of the same name from
        // additionalHeaders wins.
        headers.putAll(additionalHeaders);

        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        // The timeout comes from the request's retry policy, e.g. 30000 ms for UploadUtil's
        // uploads, and is used for both connect and read.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            connection.addRequestProperty(e.getKey(), e.getValue());
        }
        // Four dashes and a 32-hex-digit random UUID, so the boundary is unlikely to occur inside
        // the uploaded content.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // Set after the copied headers, so it replaces any Content-Type the request supplied.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            writeParts(out, boundary, multiPart);
        } finally {
            // The body is fully written and closed before getResponseCode, which waits for the
            // server's answer.
            out.close();
        }

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // A code of -1 means the reply was not valid HTTP.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        // For error statuses getInputStream throws, so the error stream is used instead and Volley
        // still sees the server's error body.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        response.setEntity(entity);
        // Only the first value of each header is kept, and the null key that carries the status
        // line is skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getValue().isEmpty()) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    /** 写出 multipart 请求体 */
    static void writeParts(OutputStream os, String boundary, MultiPartRequest request) throws IOException {
        DataOutputStream out = new DataOutputStream(os);
        Map<String, String> strings = request.getStringUploads();
        if (strings != null) {
            for (Map.Entry<String, String> e : strings.entrySet()) {
                // Each text part is a boundary line, a disposition with the field name, a UTF-8
                // text type, an empty line, then the value and CRLF.
                out.writeBytes("--" + boundary + LINE_END);
                // writeBytes keeps only the low byte of each char, so it is used for ASCII framing
                // while names and values are written as UTF-8 bytes.
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END).getBytes("UTF-8"));
                out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
                out.writeBytes(LINE_END);
            }
        }
        Map<String, File> files = request.getFileUploads();
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // The type is guessed from the file name, e.g. "a.png" gives image/png; an unknown
                // extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.writeBytes("--" + boundary + LINE_END);
                out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                        + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                out.writeBytes("Content-Type: " + (type == null ? "application/octet-stream" : type)
                        + LINE_END + LINE_END);
                InputStream in = new FileInputStream(file);
                try {
                    // The file is copied in 8 KB chunks, so it is never held in memory whole.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.writeBytes(LINE_END);
            }
        }
        // The closing delimiter adds a trailing "--", e.g. boundary "----ab" ends the body with
        // "------ab--".
        out.writeBytes("--" + boundary + "--" + LINE_END);
        // Flushes without closing; the caller owns and closes the stream.
        out.flush();
    }
}
