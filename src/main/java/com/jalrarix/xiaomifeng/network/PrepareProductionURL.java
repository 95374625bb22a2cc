/*
 * Supplies the pre-production endpoints that URLFactory picks for the PRE_PRODUCTION channel. The
 * base, city list and upload paths share one staging host, while the push address matches the one
 * ProductionURL returns.
 */
package com.jalrarix.xiaomifeng.network;

public class PrepareProductionURL implements ServerURL {
    public PrepareProductionURL() {

    }

    @Override
    public String getBase() {
        return "http://staging.sales-portal.example/index.php?";
    }

    @Override
    public String getCityList() {
        return "http://staging.sales-portal.example/index.php?s=Api/Base/getCityList";
    }

    @Override
    public String getUploadUrl() {
        return "http://staging.sales-portal.example/index.php?s=Api/Base/uploadpic";
    }

    @Override
    public String getPushUrl() {
        return "http://push.sales-portal.example/push-web/rest/interface?";
    }

}
