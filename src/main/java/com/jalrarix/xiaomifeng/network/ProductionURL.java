/*
 * Supplies the production endpoints, which URLFactory also returns for any unrecognised channel
 * code. getCityList and getUploadUrl are getBase plus an s= route query, and the push service has
 * its own host.
 */
package com.jalrarix.xiaomifeng.network;

public class ProductionURL implements ServerURL {
    public ProductionURL() {

    }

    @Override
    public String getBase() {
        return "http://www.sales-portal.example/index.php?";
    }

    @Override
    public String getCityList() {
        return "http://www.sales-portal.example/index.php?s=Api/Base/getCityList";
    }

    @Override
    public String getUploadUrl() {
        return "http://www.sales-portal.example/index.php?s=Api/Base/uploadpic";
    }

    @Override
    public String getPushUrl() {
        return "http://push.sales-portal.example/push-web/rest/interface?";
    }
}
