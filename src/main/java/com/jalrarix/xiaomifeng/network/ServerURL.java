/*
 * Contract for one server environment's four endpoint addresses, read by SingleVolleyUtil.
 */
package com.jalrarix.xiaomifeng.network;

public interface ServerURL {
    public String getBase();

    public String getCityList();

    public String getUploadUrl();

    public String getPushUrl();

}
