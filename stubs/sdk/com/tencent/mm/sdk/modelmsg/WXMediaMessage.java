/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (the SDK is not
 * served): the message a share sends, with its media object.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
