/*
 * Contract for mapping an image URL and a target size, optionally with a mode, to an ImgReqBean.
 */
package com.jalrarix.common.volley.netImage.resolver;

import com.jalrarix.common.volley.netImage.bean.ImgReqBean;

/**
 * 根据当前网络环境获得请求图片真实地址，用于缩略图的处理
 */
public interface ImageUrlReslover {
    ImgReqBean reslove(String url, int maxWidth, int maxHeight);

    /**
     * Height comes before width here, unlike the three-argument form.
     */
    ImgReqBean reslove(String url, int maxHeight, int maxWidth, int picMode);
}
