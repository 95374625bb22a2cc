/*
 * Carries the answer of ImageLoader.obtainRealUrl: the URL to fetch and the width and height
 * limits that replace the caller's; a null reqUrl makes the loader ignore the whole bean.
 */
package com.jalrarix.common.volley.netImage.bean;

/**
 * 一次图片请求的真实地址和解码尺寸上限
 */
public class ImgReqBean {

    private String reqUrl;
    private int maxWidth;
    private int maxHeight;

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
