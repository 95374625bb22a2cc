/*
 * Shares a ShareBean to a WeChat chat or to Moments through the WeChat SDK. share picks the scene.
 * shareToWX checks that WeChat is installed, then on a new thread registers the app id, builds a
 * text or webpage message with a thumbnail and sends it. One instance keeps the context from its
 * first getInstance call and a single reused toast.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.ShareBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

public class ShareUtils {

    /**
     * 0 sends to a chat session and 1 to the Moments timeline, as mapped onto req.scene.
     */
    public static final int SHARE_TO_WX = 0;
    public static final int SHARE_TO_FRIEND = 1;
    //应用注册微信获得的唯一id标识
    public static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private static ShareUtils mShareUtils;
    private Context mContext;
    private IWXAPI mWXApi;
    private Toast mToast;

    private ShareUtils(Context context) {
        mContext = context;
        // The app id is used both here and in registerApp before each send.
        mWXApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID);
    }


    public static ShareUtils getInstance(Context context) {
        if (mShareUtils == null) {
            // The context from the first call is kept; contexts passed later are ignored.
            mShareUtils = new ShareUtils(context);
        }
        return mShareUtils;
    }


    public void share(int shareType, ShareBean shareBean) {
        // Share types other than these two constants do nothing.
        switch (shareType) {
            case SHARE_TO_FRIEND:
                shareToWX(shareBean, SHARE_TO_FRIEND);
                break;
            case SHARE_TO_WX:
                shareToWX(shareBean, SHARE_TO_WX);
                break;
        }


    }

    /**
     * 分享到微信
     *
     * @param shareBean
     * @param shareType
     */
    private void shareToWX(final ShareBean shareBean, final int shareType) {
        if (!mWXApi.isWXAppInstalled()) {
            showToast("你还没有安装微信");
            return;
        }
        // The work runs off the calling thread because getSharePic may open a network stream,
        // which Android does not allow on the main thread.
        new Thread() {
            @Override
            public void run() {
                boolean registerApp = mWXApi.registerApp(WEIXIN_APP_ID);
                // When registration fails, nothing is sent and no message is shown.
                if (registerApp) {
                    //初始化一个WXMediaMessage对象
                    WXMediaMessage msg = initWXMsg(shareBean, shareType);
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is the bean's type followed by the current milliseconds, or
                    // only the milliseconds when the type is null.
                    req.transaction = buildTransaction(shareBean.getShareType());
                    req.message = msg;
                    //判断是分享到朋友圈还是微信
                    req.scene = (SHARE_TO_FRIEND == shareType ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
                    //调用api接口发送数据到微信
                    mWXApi.sendReq(req);
                }
            }

        }.start();
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void showToast(String content) {
        if (null == mToast) {
            // One Toast is reused, so a new message replaces the text instead of queuing another
            // toast.
            mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
            mToast.show();

        } else {
            mToast.setText(content);
            mToast.show();
        }
    }


    private WXMediaMessage initWXMsg(ShareBean shareBean, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage();
        // Only the type "text" sends plain text; any other type, including null, sends a webpage
        // with the share URL.
        if ("text".equals(shareBean.getShareType())) {
            WXTextObject object = new WXTextObject();
            object.text = shareBean.getShareContent();
            msg.mediaObject = object;
        } else {
            msg.mediaObject = webpage;

        }
        msg.title = (shareBean.getShareTitle());
        if (SHARE_TO_FRIEND == shareType) {
            // For Moments the content replaces the title.
            msg.title = shareBean.getShareContent();

        }

        msg.description = (shareBean.getShareContent());


        //分享图片为空时使用应用图标
        byte[] thumbData = getSharePic(shareBean.getSharePic());
        msg.thumbData = thumbData;
        return msg;
    }

    private byte[] getSharePic(String url) {
        byte[] thumbData = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                // Starting from an empty array means a failed download leaves length 0, which
                // triggers the fallback to the app icon below.
                thumbData = new byte[0];
                try {
                    thumbData = Util.compressInputStreamToByte(new URL(url).openStream(), 20);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                if (thumbData == null || thumbData.length <= 0) {
                    thumbData = Util.compressImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher), 32);

                }

            } else {
                thumbData = Util.compressImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher), 32);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including in the icon fallback, leaves the message with a null
            // thumbnail.
            return null;
        }
        return thumbData;
    }


}
