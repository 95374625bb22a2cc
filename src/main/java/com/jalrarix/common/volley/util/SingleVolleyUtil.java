/*
 * Holds one process-wide Volley RequestQueue and one CustomerImageLoader, backed by a MixedCache
 * and a DefaultImageUrlReslover, in static fields built on the first getInstance call. Later calls
 * return the same instance and ignore their context.
 */
package com.jalrarix.common.volley.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrarix.common.volley.netImage.cache.MixedCache;
import com.jalrarix.common.volley.netImage.loader.CustomerImageLoader;
import com.jalrarix.common.volley.netImage.loader.ImageLoader;
import com.jalrarix.common.volley.netImage.resolver.DefaultImageUrlReslover;

public class SingleVolleyUtil {

    private static ImageLoader mImageLoader;
    private static RequestQueue mRequestQueue;
    private static Context     mCtx;
    private static SingleVolleyUtil mInstance;

    public static SingleVolleyUtil getInstance(Context context) {
        if (mInstance == null) {
            initVolley(context);
        }
        return mInstance;
    }

    private static synchronized void initVolley(Context ctx) {
        mInstance = new SingleVolleyUtil(ctx);
    }

    private SingleVolleyUtil(Context context) {
        // Must be set before getRequestQueue runs, because that method builds the queue from this
        // context.
        mCtx = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
        // The loader shares the queue created just above.
        mImageLoader = new CustomerImageLoader(mRequestQueue, new MixedCache(context),
            new DefaultImageUrlReslover(context));
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * 获取图片的配置
     */
    public static Bitmap.Config getConfig() {
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888;
        // CustomerImageLoader passes it to every image request.
        return Bitmap.Config.RGB_565;
    }


    /**
     * Volley cancels every queued request whose tag equals this one.
     */
    public void cancelAll(String tag){
        if(mRequestQueue!=null)
            mRequestQueue.cancelAll(tag);
    }

    public void cancelAll(RequestQueue.RequestFilter tag){
        if(mRequestQueue!=null)
            mRequestQueue.cancelAll(tag);
    }
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

}
