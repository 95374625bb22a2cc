/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK is not served):
 * a request handed to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
