/*
 * Rewrites image URLs on img-numbered hosts into sized variants that depend on the current network
 * type and the screen density. reslove reads the network type afresh and scales the requested box
 * by an amount set by that type. It then uses matchUrl to split the URL into base path, host
 * number and extension, and rebuilds the base with a size suffix chosen by picMode. A null result
 * means no rewrite: an empty url, an unknown network type, a size that scales to zero, no pattern
 * match, or a host number outside 31 to 40.
 */
package com.jalrarix.common.volley.netImage.resolver;

import android.content.Context;

import com.jalrarix.common.util.DensityUtil;
import com.jalrarix.common.util.NetUtil;
import com.jalrarix.common.volley.netImage.bean.ImgReqBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 默认图片链接解析器
 */
public class DefaultImageUrlReslover implements ImageUrlReslover {

    private Context mContext;

    /**
     * Overwritten by each reslove call, so the value read in the constructor is only a starting
     * point.
     */
    private int     networkType = 1;

    private static final String urlReg = "^(http[s]?:[\\/][\\/]img([0-9]{2})[\\s\\S]*?)(?:_\\d+x[\\d-]+[\\_]?[a-zA-Z]?)?\\.(jpg|gif|png|bmp|JPG)$";

    public DefaultImageUrlReslover(Context context) {
        super();
        mContext = context.getApplicationContext();
        networkType = NetUtil.getNetWorkType(mContext);
    }

    @Override
    public ImgReqBean reslove(String url, int maxWidth, int maxHeight) {
        int picMode_defult=0;
        // Mode 0 gives a plain _WxH suffix with no quality letter.
        return reslove(url, maxHeight, maxWidth,picMode_defult);
    }

    /**
     * 根据出图的规则匹配并返回路径
     *
     * @param url 原始图片路径
     * @return 基础路径、图片服务器版本号和扩展名；不匹配或版本不在 31~40 之间时为 null
     */
    private String[] matchUrl(String url) {

        Pattern p = Pattern.compile(urlReg);
        Matcher m = p.matcher(url);
        if(m!=null && m.groupCount()>0){
            String[] ss = new String[m.groupCount()];
            // The pattern is anchored at both ends, so find succeeds at most once; with no match
            // the slots stay null, isNumeric(null) is false, and the method returns null.
            while(m.find()){
                ss[0] = m.group(1);
                ss[1] = m.group(2);
                ss[2] = m.group(3);
            }
            if(ss.length>2 && StringUtils.isNumeric(ss[1])){
                int imgv = Integer.parseInt(ss[1]);
                if(imgv < 31 || imgv > 40)
                    return null;
                return ss;
            }
        }
        return null;
    }




    public ImgReqBean reslove(String url, int maxHeight, int maxWidth,int picMode) {


        ImgReqBean reqBean = null;
        if (com.jalrarix.common.util.StringUtils.isEmpty(url))
            return reqBean;

        int mMaxWidth = 0;
        int mMaxHeight = 0;
        String mImgQuality = null;

        networkType = NetUtil.getNetWorkType(mContext);
        if (networkType == 1) {
            mMaxWidth = (int) (maxWidth * (DensityUtil.dpi - 2 * DensityUtil.dpiRange) / DensityUtil.dpi);
            mMaxHeight = (int) (maxHeight * (DensityUtil.dpi - 2 * DensityUtil.dpiRange) / DensityUtil.dpi);
            mImgQuality = "l";
        } else if (networkType == 2) {
            mMaxWidth = (int) (maxWidth * (DensityUtil.dpi - DensityUtil.dpiRange) / DensityUtil.dpi);
            mMaxHeight = (int) (maxHeight * (DensityUtil.dpi - DensityUtil.dpiRange) / DensityUtil.dpi);
            mImgQuality = "l";
        } else if (networkType == 3) {
            // Integer maths, so a 400x300 request becomes 360x270.
            mMaxWidth = maxWidth * 9 / 10;
            mMaxHeight = maxHeight * 9 / 10;
            mImgQuality = "m";
        } else if (networkType == 4) {
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            mImgQuality = "h";
        }

        String[] strs = matchUrl(url);
        if(strs==null)
            return reqBean;
        StringBuffer stringBuffer = new StringBuffer();

            // Mode 1 adds _c, mode 2 keeps only the width and writes - for the height, and any
            // other mode adds the quality letter; e.g. mode -1 on type 3 gives base_360x270_m.jpg.
            if (mMaxWidth > 0 && mMaxHeight > 0 && mImgQuality != null) {
            switch (picMode) {
                case 0:
                    stringBuffer.append(strs[0]).append("_").append(mMaxWidth).append("x").append(mMaxHeight);
                    break;
                case 1:
                    stringBuffer.append(strs[0]).append("_").append(mMaxWidth).append("x").append(mMaxHeight).append("_")
                            .append("c");
                    break;
                case 2:
                    stringBuffer.append(strs[0]).append("_").append(mMaxWidth).append("x").append("-");
                    break;
                default:
                    stringBuffer.append(strs[0]).append("_").append(mMaxWidth).append("x").append(mMaxHeight).append("_")
                            .append(mImgQuality);
                    break;
            }
            stringBuffer.append(".").append(strs[strs.length - 1]);
        }

        if (stringBuffer.length() > 0) {
            String newUrl = stringBuffer.toString();
            reqBean = new ImgReqBean();
            reqBean.setMaxWidth(mMaxWidth);
            reqBean.setMaxHeight(mMaxHeight);
            reqBean.setReqUrl(newUrl);
        }
        return reqBean;

    }

}
