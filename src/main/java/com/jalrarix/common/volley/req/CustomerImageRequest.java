/*
 * Fetches one image over GET and decodes it on Volley's worker thread through ImageDecoder, with
 * the size limits and bitmap config fixed at construction; a decode that yields null becomes a
 * ParseError for the error listener.
 */
package com.jalrarix.common.volley.req;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalrarix.common.volley.netImage.decode.ImageDecoder;
import com.jalrarix.common.volley.netImage.decode.ImageDecodingInfo;

/**
 * 图片请求：取回的数据由 {@link ImageDecoder} 在 maxWidth×maxHeight 之内解码（0 表示不限）。
 */
public class CustomerImageRequest extends Request<Bitmap> {

    private static final int IMAGE_TIMEOUT_MS = 1000;
    private static final int IMAGE_MAX_RETRIES = 2;
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private final Response.Listener<Bitmap> mListener;
    private final ImageDecoder mDecoder;

    public CustomerImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                                Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // Short, growing timeouts: Volley adds timeout × multiplier after each failure, so the
        // three attempts wait 1000, 3000 and 9000 ms.
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        mListener = listener;
        mDecoder = new ImageDecoder(maxWidth, maxHeight, decodeConfig);
    }

    @Override
    public Priority getPriority() {
        // Low priority lets higher-priority requests in the same queue be dispatched first.
        return Priority.LOW;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        ImageDecodingInfo info = new ImageDecodingInfo();
        info.data = response.data;
        Bitmap bitmap = mDecoder.decode(info);
        if (bitmap == null) {
            return Response.error(new ParseError(response));
        }
        // The parsed cache headers let Volley's cache store the raw image data under the
        // response's caching rules.
        return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }
}
