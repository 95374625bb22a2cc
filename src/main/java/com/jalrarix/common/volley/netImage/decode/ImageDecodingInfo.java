package com.jalrarix.common.volley.netImage.decode;

/** the info of image. For decoding it */
public class ImageDecodingInfo {

    /**
     * When this is non-null, decode uses it and ignores filePath.
     */
    public byte[] data;

    public String filePath;

}
