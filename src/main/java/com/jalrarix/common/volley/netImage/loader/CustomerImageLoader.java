/*
 * Image loader that adds two things to its ImageLoader base. obtainRealUrl hands the requested
 * URL, size and optional mode to an ImageUrlReslover, which may return a resized URL in an
 * ImgReqBean. makeImageRequest builds a CustomerImageRequest with the shared bitmap config from
 * SingleVolleyUtil and forwards its result to onGetImageSuccess or onGetImageError under the same
 * cache key. The cache passed to either constructor is also kept here so getCache can return it.
 */
package com.jalrarix.common.volley.netImage.loader;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrarix.common.volley.netImage.bean.ImgReqBean;
import com.jalrarix.common.volley.netImage.constant.NetImgConstant;
import com.jalrarix.common.volley.netImage.resolver.ImageUrlReslover;
import com.jalrarix.common.volley.req.CustomerImageRequest;
import com.jalrarix.common.volley.util.SingleVolleyUtil;

/**
 * 自定义图片加载器
 */
public class CustomerImageLoader extends ImageLoader {

    private ImageUrlReslover mImageUrlReslover;
    private ImageCache cache;

    /**
     * Without a resolver, resolveUrl returns null on every call.
     */
    public CustomerImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
        cache=imageCache;
    }

    public CustomerImageLoader(RequestQueue queue, ImageCache imageCache, ImageUrlReslover urlReslover) {
        super(queue, imageCache);
        mImageUrlReslover = urlReslover;
        cache=imageCache;
    }

    @Override
    public ImgReqBean obtainRealUrl(String url, int height, int width) {

        return resolveUrl(url, height, width);

    }


    @Override
    public ImgReqBean obtainRealUrl(String url, int height, int width, int picMode) {
       return resolveUrl(url, height, width,picMode);
    }


    /**
     * 链接处理器
     */
    private ImgReqBean resolveUrl(String requestUrl, int maxHeight, int maxWidth) {
        // DefaultImageUrlReslover treats -1 as its default case and adds the network quality
        // letter, e.g. _360x270_m.
        int picMode_defult=-1;
        return resolveUrl(requestUrl, maxHeight, maxWidth,picMode_defult);
    }

    /**
     * Returns null whenever NetImgConstant.mQuality is off or no resolver was given, so no
     * rewritten URL is produced; otherwise the resolver decides.
     */
    private ImgReqBean resolveUrl(String requestUrl, int maxHeight, int maxWidth, int picMode) {
        ImgReqBean reqBean = null;

        if (NetImgConstant.mQuality && mImageUrlReslover != null)
            reqBean = mImageUrlReslover.reslove(requestUrl, maxHeight, maxWidth, picMode);

        return reqBean;
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, String cacheKey) {
        // Both callbacks pass cacheKey and requestUrl through unchanged, so success and failure
        // are reported under the key this request was built with.
        return new CustomerImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                CustomerImageLoader.this.onGetImageSuccess(cacheKey, requestUrl, response);
            }
        }, maxWidth, maxHeight, SingleVolleyUtil.getConfig(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CustomerImageLoader.this.onGetImageError(cacheKey, requestUrl, error);
            }
        });
    }

    public ImageCache getCache(){
        return cache;
    }

}
