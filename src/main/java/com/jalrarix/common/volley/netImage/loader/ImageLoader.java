/*
 * Loads bitmaps through a Volley queue with an ImageCache in front and collapses concurrent
 * requests for the same image. get resolves the real URL and size through obtainRealUrl, builds a
 * cache key, and either answers from the cache at once or hands back a placeholder container; a
 * fetch is queued only when none is already in flight for that key. mInFlightRequests maps each
 * key to a BatchedImageRequest holding every waiting container, and the success or error callback
 * removes that entry and notifies them all. The map is not synchronized, which is why get insists
 * on the main thread.
 */
package com.jalrarix.common.volley.netImage.loader;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.jalrarix.common.volley.netImage.bean.ImgReqBean;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 网络图片加载器（以 Volley 的 ImageLoader 为蓝本）：先查 {@link ImageCache}，没有时经队列取图，
 * 同一张图同时只取一次。子类可以改写 obtainRealUrl，按网络和尺寸换成真实的图片地址。
 * 所有 get 调用和回调都在主线程。
 */
public class ImageLoader {

    /** 图片缓存 */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /** 取图结果：isImmediate 为 true 时是 get 调用里直接给出的（缓存命中或占位） */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;
    /** 正在取的图，按缓存 key */
    private final HashMap<String, BatchedImageRequest> mInFlightRequests = new HashMap<String, BatchedImageRequest>();

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * 把图片放进 ImageView 的监听：取图期间显示 defaultImageResId，出错时显示 errorImageResId（0 为不设）。
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error resource of 0 leaves the view as it was.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // The placeholder call from get carries a null bitmap, so the default image is
                // shown until the real one arrives.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /** 真实请求地址和尺寸；null 表示按原地址和原尺寸取 */
    public ImgReqBean obtainRealUrl(String url, int maxHeight, int maxWidth) {
        // Returning null makes load use requestUrl, maxWidth and maxHeight unchanged; subclasses
        // override this to redirect requests.
        return null;
    }

    /** 同上，picMode 为出图方式 */
    public ImgReqBean obtainRealUrl(String url, int maxHeight, int maxWidth, int picMode) {
        return null;
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    /**
     * 取一张图，解码不超过 maxWidth×maxHeight（0 为不限）。
     */
    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight) {
        throwIfNotOnMainThread();
        // Note the argument order: obtainRealUrl takes height before width.
        return load(requestUrl, obtainRealUrl(requestUrl, maxHeight, maxWidth), listener, maxWidth, maxHeight);
    }

    /** 同上，按 picMode 出图 */
    public ImageContainer get(String requestUrl, ImageListener listener, int maxWidth, int maxHeight, int picMode) {
        throwIfNotOnMainThread();
        return load(requestUrl, obtainRealUrl(requestUrl, maxHeight, maxWidth, picMode), listener, maxWidth, maxHeight);
    }

    private ImageContainer load(String requestUrl, ImgReqBean realUrl, ImageListener listener,
                                int maxWidth, int maxHeight) {
        String url = requestUrl;
        // When a subclass supplies a URL, its limits replace the caller's entirely, even when they
        // are 0 (no limit).
        if (realUrl != null && realUrl.getReqUrl() != null) {
            url = realUrl.getReqUrl();
            maxWidth = realUrl.getMaxWidth();
            maxHeight = realUrl.getMaxHeight();
        }
        // Width and height are part of the key, so the same URL at two sizes is cached and fetched
        // separately; e.g. 100×0 gives "#W100#H0" followed by the URL.
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight);

        Bitmap cachedBitmap = mCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            // A cache hit gets no key and no listener, so it is never batched and cancelRequest on
            // it does nothing.
            ImageContainer container = new ImageContainer(cachedBitmap, url, null, null);
            listener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer = new ImageContainer(null, url, cacheKey, listener);
        // 先给出占位
        listener.onResponse(imageContainer, true);

        // Another get for the same key is already fetching; this container just joins it and no
        // new request is queued.
        BatchedImageRequest request = mInFlightRequests.get(cacheKey);
        if (request != null) {
            request.addContainer(imageContainer);
            return imageContainer;
        }

        Request<Bitmap> newRequest = makeImageRequest(url, maxWidth, maxHeight, cacheKey);
        mRequestQueue.add(newRequest);
        // The entry is added after queueing; Volley delivers results on the main thread, which is
        // busy with this call, so no callback can run before the entry exists.
        mInFlightRequests.put(cacheKey, new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    protected Request<Bitmap> makeImageRequest(final String requestUrl, int maxWidth, int maxHeight,
                                               final String cacheKey) {
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, requestUrl, response);
            }
        }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, requestUrl, error);
            }
        });
    }

    /** 取图成功：存入缓存并交给等这张图的所有调用 */
    protected void onGetImageSuccess(String cacheKey, String url, Bitmap response) {
        // The bitmap is cached before the waiters are notified, so a get issued from inside a
        // listener is answered from the cache.
        mCache.putBitmap(cacheKey, response);
        // Removing the entry ends batching for this key; a later get starts a new fetch if the
        // cache no longer holds the image.
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);
        if (request != null) {
            for (ImageContainer container : request.mContainers) {
                container.mBitmap = response;
                if (container.mListener != null) {
                    // isImmediate is false here, telling listeners this is the delivery that
                    // follows the placeholder.
                    container.mListener.onResponse(container, false);
                }
            }
        }
    }

    /** 取图失败：告诉等这张图的所有调用 */
    protected void onGetImageError(String cacheKey, String url, VolleyError error) {
        // Nothing is cached on failure, so the next get for this key fetches again.
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);
        if (request != null) {
            for (ImageContainer container : request.mContainers) {
                if (container.mListener != null) {
                    container.mListener.onErrorResponse(error);
                }
            }
        }
    }

    /** 一次 get 的句柄 */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final ImageListener mListener;
        private final String mCacheKey;
        private final String mRequestUrl;

        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey, ImageListener listener) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        /** 不再要这张图；没有别人等它时取消请求 */
        public void cancelRequest() {
            // Containers from a cache hit have no listener and no request to cancel.
            if (mListener == null) {
                return;
            }
            BatchedImageRequest request = mInFlightRequests.get(mCacheKey);
            // The Volley request is cancelled only when this was the last waiting container; the
            // entry is then dropped so a new get fetches again.
            if (request != null && request.removeContainerAndCancelIfNecessary(this)) {
                mInFlightRequests.remove(mCacheKey);
            }
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        /** 实际请求的地址 */
        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    private static class BatchedImageRequest {
        private final Request<?> mRequest;
        private final LinkedList<ImageContainer> mContainers = new LinkedList<ImageContainer>();

        BatchedImageRequest(Request<?> request, ImageContainer container) {
            mRequest = request;
            mContainers.add(container);
        }

        void addContainer(ImageContainer container) {
            mContainers.add(container);
        }

        boolean removeContainerAndCancelIfNecessary(ImageContainer container) {
            mContainers.remove(container);
            if (mContainers.isEmpty()) {
                // Volley skips delivery for a cancelled request, so neither onGetImage callback
                // runs for this batch.
                mRequest.cancel();
                return true;
            }
            return false;
        }
    }

    private void throwIfNotOnMainThread() {
        // A thread without a looper gets null here and fails the check as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }
}
