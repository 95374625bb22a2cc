/*
 * Uploads one file plus optional text fields as a multipart POST through a Volley queue and
 * reports the outcome through OnUploadProcessListener. uploadFile checks the file, reports its
 * size, fills an UploadRequest with the fields and the file, and enqueues it; the queue's stack
 * reads the request's two maps to build the body. The result comes back through the request's
 * success or error listener, each mapped to one of the UPLOAD_ codes.
 */
package com.jalrarix.common.util;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrarix.common.volley.req.MultiPartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件上传：以 multipart/form-data POST 经 Volley 队列发出（队列需用 MultiPartStack 建立），
 * 回调都在主线程。
 */
public class UploadUtil {

    /** 上传成功 */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** 文件不存在 */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** 服务器出错或网络失败 */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    /**
     * Used as a single 30 s attempt: the retry policy below allows no retries, so a slow upload
     * fails rather than being sent twice.
     */
    private static final int UPLOAD_TIMEOUT_MS = 30 * 1000;

    public interface OnUploadProcessListener {
        /**
         * 上传结束
         *
         * @param responseCode UPLOAD_SUCCESS_CODE 时 message 为服务器返回的内容，否则为错误说明
         */
        void onUploadDone(int responseCode, String message);

        /** 已上传的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，fileSize 为文件字节数 */
        void initUpload(int fileSize);
    }

    /**
     * 上传一个文件。
     *
     * @param queue    以 MultiPartStack 建立的请求队列
     * @param url      上传地址
     * @param fileKey  文件字段名
     * @param file     要上传的文件
     * @param params   同时提交的文本字段，可为 null
     * @param listener 回调，可为 null
     * @return 已加入队列的请求；文件不存在时为 null
     */
    public static Request<String> uploadFile(RequestQueue queue, String url, String fileKey, File file,
                                             Map<String, String> params, final OnUploadProcessListener listener) {
        if (file == null || !file.isFile()) {
            if (listener != null) {
                // Posted to the main looper instead of called directly, so the missing-file
                // callback arrives after this method has already returned null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
                    }
                });
            }
            return null;
        }
        // The same size is reported both at the start and, once, as the final progress value.
        final int fileSize = (int) file.length();
        if (listener != null) {
            // Called on the caller's thread, before the request is queued.
            listener.initUpload(fileSize);
        }
        UploadRequest request = new UploadRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    // Progress is not reported while sending; it jumps straight to the full size
                    // just before success is reported.
                    listener.onUploadProcess(fileSize);
                    listener.onUploadDone(UPLOAD_SUCCESS_CODE, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    // The error's string form is appended, so the text depends on the VolleyError
                    // subclass.
                    listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + error);
                }
            }
        });
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                request.addStringUpload(e.getKey(), e.getValue());
            }
        }
        request.addFileUpload(fileKey, file);
        queue.add(request);
        return request;
    }

    /** 一次上传请求：文本字段和文件由 MultiPartStack 写成 multipart 请求体 */
    static class UploadRequest extends Request<String> implements MultiPartRequest {

        private final Response.Listener<String> mListener;
        /**
         * Insertion order is kept, so parts are written in the order they were added; putting the
         * same name twice keeps only the last value.
         */
        private final Map<String, String> mStringUploads = new LinkedHashMap<String, String>();
        private final Map<String, File> mFileUploads = new LinkedHashMap<String, File>();

        UploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            mListener = listener;
            // Uploads are never answered from Volley's cache, and with zero retries the POST is
            // sent at most once.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
        }

        @Override
        public void addStringUpload(String param, String content) {
            mStringUploads.put(param, content);
        }

        @Override
        public void addFileUpload(String param, File file) {
            mFileUploads.put(param, file);
        }

        @Override
        public Map<String, String> getStringUploads() {
            return mStringUploads;
        }

        @Override
        public Map<String, File> getFileUploads() {
            return mFileUploads;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String body;
            try {
                // Decodes the body with the charset named in the Content-Type header, defaulting
                // to UTF-8 when none is given.
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to the platform default charset instead
                // of failing the request.
                body = new String(response.data);
            }
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }
    }
}
