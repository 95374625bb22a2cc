/*
 * Holds one Volley request queue for the process and builds API request URLs and parameters. The
 * first getInstance call picks a ServerURL from the channel code and copies its addresses into the
 * static URL fields, so callers must invoke getInstance before reading them. Both parameter
 * methods add the device id, city, API key and app version.
 */
package com.jalrarix.xiaomifeng.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.common.volley.req.MultiPartStack;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SingleVolleyUtil {

    private static Context mCtx;
    private static SingleVolleyUtil mInstance;
    private static RequestQueue mRequestQueue;
    private static final String API_KEY = "android";

    /**
     * Time of the last startReq call, used to decide whether the response cache is old enough to
     * clear.
     */
    private static long lastOpreTime;

    private SingleVolleyUtil(Context ctx) {
        mCtx = ctx;
        mRequestQueue = getRequestQueue();
        lastOpreTime = System.currentTimeMillis();
    }

    /**
     * Only the first call builds the instance and replaces the static URL defaults; contexts
     * passed on later calls are ignored.
     */
    public static synchronized SingleVolleyUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SingleVolleyUtil(context);
            ServerURL serverURL = URLFactory.produceUrl(AppProfile.getInstance(context).getChannelCode(context));
            baseUrl = serverURL.getBase();
            uploadUrl = serverURL.getUploadUrl();
            httpUrl_city = serverURL.getCityList();
            pushUrl = serverURL.getPushUrl();
        }
        return mInstance;
    }


    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new MultiPartStack());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public void startReq(boolean clear_cache) {
        long ct = System.currentTimeMillis();
        long dt = ct - lastOpreTime;

        // Thirty minutes in milliseconds; for example, 45 minutes since the last call takes the
        // else branch, which empties the cache only when clear_cache is true.
        if (dt < 1000 * 60 * 30) {
            lastOpreTime = System.currentTimeMillis();
            getRequestQueue().start();
        } else {
            lastOpreTime = System.currentTimeMillis();
            if (clear_cache) {
                getRequestQueue().getCache().clear();
            }
            getRequestQueue().start();
        }
    }

    public void start() {
        startReq(false);
    }

    public void cancelAll(String tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelAll(RequestQueue.RequestFilter filter) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(filter);
        }
    }

    /**
     * Appends to the caller's list, creating one when it is null, so the encoded URL is never
     * empty.
     */
    public String getReqParamList(List<NameValuePair> oList) {
        UserInfo ui = AppProfile.getInstance(mCtx).getUserInfo();
        if (oList == null) {
            oList = new ArrayList<NameValuePair>();
        }
        oList.add(new BasicNameValuePair("deviceid", AppUtils.getDeviceId(mCtx)));
        // Falls back to city "nj" when the user has no city key; addCommonParams applies the same
        // rule.
        if (TextUtils.isEmpty(ui.getCityKey())) {
            oList.add(new BasicNameValuePair("city", "nj"));
        } else {
            oList.add(new BasicNameValuePair("city", ui.getCityKey()));
        }
        oList.add(new BasicNameValuePair("api_key", API_KEY));
        oList.add(new BasicNameValuePair("version", getVersion()));

        return getAbsoluteUrl(oList);
    }

    /**
     * Map form of getReqParamList; put replaces any value the caller already stored under these
     * four keys.
     */
    public void addCommonParams(Map<String, String> params) {
        UserInfo ui = AppProfile.getInstance(mCtx).getUserInfo();
        params.put("deviceid", AppUtils.getDeviceId(mCtx));
        if (TextUtils.isEmpty(ui.getCityKey())) {
            params.put("city", "nj");
        } else {
            params.put("city", ui.getCityKey());
        }
        params.put("api_key", API_KEY);
        params.put("version", getVersion());

    }

    /**
     * Returns "" for a null or empty list. Otherwise it appends the UTF-8 encoded pairs to
     * baseUrl, which already ends in '?', and stores the result in httpUrl; for example, [a=1, b=x
     * y] gives baseUrl + "a=1&b=x+y".
     */
    public String getAbsoluteUrl(List<NameValuePair> oNs) {

        if (oNs != null && oNs.size() > 0) {
            StringBuffer sb = new StringBuffer(baseUrl);
            sb.append(URLEncodedUtils.format(oNs, CHARACTER_ENCODING));

            httpUrl = sb.toString();
            Log.v("", "httpUrl: " + httpUrl);
            return httpUrl;
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string when no context is set or the package version name is unavailable.
     */
    public String getVersion() {
        if (mCtx != null) {
            String version = PackageUtils.getLocalVersionName(mCtx);
            if (version != null) {
                return version;
            }
        }
        return "";
    }

    /**
     * These defaults hold only until the first getInstance call replaces them from the chosen
     * ServerURL; pushUrl stays empty until then.
     */
    public static String baseUrl = "http://203.0.113.166/xmf/index.php?";
    public static String uploadUrl = "http://203.0.113.166/xmf/index.php?s=Api/Base/uploadpic";
    public static String httpUrl;
    public static String httpUrl_city = "http://192.168.105.28:8185/city-web/api/getCityList";
    public static String pushUrl = "";
    public final static String CHARACTER_ENCODING = "UTF-8";
}
