/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (the SDK is not served,
 * and there is no WeChat app here). The handle it makes answers as an installed WeChat app would:
 * it is installed, takes the app's registration, and accepts each request, which it keeps in
 * SENT (in order) as the WeChat app would receive it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** Every request WeChat was asked to carry out, in order. */
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || req == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }
}
