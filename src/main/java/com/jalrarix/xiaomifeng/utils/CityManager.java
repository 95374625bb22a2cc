/*
 * Holds one process-wide set of city records and answers lookups by city key, display name and
 * pinyin full name. initializeInstance must run before getInstance, which otherwise throws.
 * setCityData rebuilds three hash indexes, a list and an array from the same items, so all lookups
 * see one consistent data set. Until data is set, the maps and list are empty and the array is
 * null.
 */
package com.jalrarix.xiaomifeng.utils;

import android.content.Context;

import com.jalrarix.xiaomifeng.model.CityList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市管理（单例）
 * <p/>
 * 缓存城市数据，根据项目的使用加载方式不同，城市数据不一定有。
 * 城市数据有可能由外部设置进来，外部调用人员使用方式需要如下：
 * <p/>
 * <1>判断本地城市名w，如果正确继续往下走，否则跳转到城市选择页面
 * <2>验证城市数据是否存在，如果不存在调用setCityData外部设置进来
 * <3>获取全拼，如频繁使用可调用ensureCityDataLoaded()来加载本地城市数据保证程序正常工作
 * <4>最后成功
 */
public class CityManager {

    /**
     * The three maps index the same items; when two items share a field value, the later one wins
     * in that map while the list keeps both.
     */
    private HashMap<String,CityList.CityItem> mMapByKey;
    private HashMap<String,CityList.CityItem> mMapByName;
    private HashMap<String,CityList.CityItem> mMapByFullname;
    private List<CityList.CityItem> mCityList;
    private CityList.CityItem mCityArray[];

    private Context mContext;
    private static CityManager sInstance = null;

    public static synchronized CityManager getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("City manager instance not initialized.");
        }

        return sInstance;
    }

    /**
     * Only the first call creates the instance; later calls, and their contexts, are ignored.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CityManager(context);
        }
    }

    private CityManager(Context c) {
        mContext = c;
        mMapByKey = new HashMap<String,CityList.CityItem>();
        mMapByName = new HashMap<String,CityList.CityItem>();
        mMapByFullname = new HashMap<String, CityList.CityItem>();
        mCityList = new ArrayList<CityList.CityItem>();
    }

    /**
     * Unknown full names give false; a known city counts as hot only when its flag equals 1.
     */
    public boolean isCityHot(String cityFullname) {
        CityList.CityItem city = mMapByFullname.get(cityFullname);
        if(city != null && city.getCity_isHot()==1) {
            return true;
        }else{
            return false;
        }
    }

    public void loadLocalCityData() {

    }

    public void setCityData(CityList.CityItem[] cityItems) {
        // New maps and a new list are created instead of clearing the old ones, so a list obtained
        // earlier from getCityList keeps its old contents.
        mMapByKey = new HashMap<String, CityList.CityItem>();
        mMapByName = new HashMap<String, CityList.CityItem>();
        mMapByFullname = new HashMap<String, CityList.CityItem>();
        mCityList = new ArrayList<CityList.CityItem>();

        if (cityItems != null) {
            for (CityList.CityItem city : cityItems) {
                mMapByKey.put(city.getCity_key(), city);
                mMapByName.put(city.getCity_name(), city);
                mMapByFullname.put(city.getCity_py(), city);
                mCityList.add(city);
            }
        }

        // The array copies the list in input order; a null input gives an empty array.
        mCityArray = mCityList.toArray(new CityList.CityItem[0]);
    }

    /**
     * Does the same as the array overload, for list input.
     */
    public void setCityData(List<CityList.CityItem> cityItems) {
        mMapByKey = new HashMap<String, CityList.CityItem>();
        mMapByName = new HashMap<String, CityList.CityItem>();
        mMapByFullname = new HashMap<String, CityList.CityItem>();
        mCityList = new ArrayList<CityList.CityItem>();

        if (cityItems != null) {
            for (CityList.CityItem city : cityItems) {
                mMapByKey.put(city.getCity_key(), city);
                mMapByName.put(city.getCity_name(), city);
                mMapByFullname.put(city.getCity_py(), city);
                mCityList.add(city);
            }
        }

        mCityArray = mCityList.toArray(new CityList.CityItem[0]);
    }

    public void ensureCityDataLoaded() {
        // Emptiness is judged by the key map alone.
        if (mMapByKey.size() == 0) {
            loadLocalCityData();
        }
    }

    public CityList.CityItem[] getCityArray(){
        return mCityArray;
    }

    public List<CityList.CityItem> getCityList() {
        return mCityList;
    }

    public String getFullnameByName(String name) {
        CityList.CityItem city = mMapByName.get(name);
        if (city != null) {
            return city.getCity_py();
        }
        // Unknown names give null, unlike getNameByFullname, which echoes its input.
        return null;
    }

    public String getNameByFullname(String name) {
        CityList.CityItem city = mMapByFullname.get(name);
        if (city != null) {
            return city.getCity_name();
        }
        // An unknown full name is returned unchanged, so callers always get a displayable string
        // back.
        return name;
    }

    public String getKeyByFullname(String name) {
        // Callers get an empty key when the full name is unknown.
        String key = "";
        CityList.CityItem city = mMapByFullname.get(name);
        if (city != null) {
            key = city.getCity_key();
        }

        return key;
    }

    public double[] getLocationByFullname(String cityFullname){
        // Returns {latitude, longitude} from city_y and city_x; for example "39.9" and "116.4"
        // give {39.9, 116.4}. An unknown city gives {0, 0}, and if only the longitude fails to
        // parse, the latitude is kept with 0 beside it.
        double[] location = new double[2];
        CityList.CityItem city = mMapByFullname.get(cityFullname);
        if (city != null) {
            String strLat = city.getCity_y();
            String strLon = city.getCity_x();
            try {
                location[0] = Double.parseDouble(strLat);
                location[1] = Double.parseDouble(strLon);
            } catch (Exception e) {
            }
        }
        return location;
    }

    /**
     * Requires an exact key match on the display name.
     */
    public boolean isCityNameValid(String cityName) {
        return mMapByName.containsKey(cityName);
    }

    public CityList.CityItem getCityByKey(String cityKey) {
        return mMapByKey.get(cityKey);
    }

    public CityList.CityItem getCityByFullname(String cityName) {
        return mMapByFullname.get(cityName);
    }

}
