/*
 * Supplies the test-environment endpoints: a base address, the city list and image upload built on
 * it, and a separate push service host on another port.
 */
package com.jalrarix.xiaomifeng.network;

public class InternalTestURL implements ServerURL {
    public InternalTestURL() {

    }

    @Override
    public String getBase() {
        return "http://192.168.105.146/bee/index.php?";
    }

    @Override
    public String getCityList() {
        return "http://192.168.105.146/bee/index.php?s=Api/Base/getCityList";
    }

    @Override
    public String getUploadUrl() {
        return "http://192.168.105.146/bee/index.php?s=Api/Base/uploadPic";
    }

    @Override
    public String getPushUrl() {
        return "http://192.168.105.28:8682/push-web/rest/interface?";
    }

}
