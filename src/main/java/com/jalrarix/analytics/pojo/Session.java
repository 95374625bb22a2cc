/*
 * Holds one analytics session: a random UUID, device, app, network and user descriptors as
 * strings, and an optional list of events. A session moves in three forms. It goes into an Android
 * Parcel through writeToParcel and comes back through the Parcel constructor that CREATOR uses. It
 * goes to a JSONObject through toJSONObject and comes back through the JSON constructor or
 * fromJSONObject. Only the fifteen string fields cross the Parcel and the JSON readers; the event
 * list is written by toJSONObject alone, with each event stamped with this session's uuid.
 */
package com.jalrarix.analytics.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.jalrarix.analytics.utils.JSONObjectUtils;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session implements Parcelable, Jsonable
{
	private final static String TAG = Session.class.getSimpleName();
	private final static boolean DEBUG = true;
	
	/**
	 * UUID
	 */
	private String uuid;
	/**
	 * 客户端应用标识
	 */
	private String app;
	/**
	 * 应用版本
	 */
	private String appVersion;
	/**
	 * 终端类型
	 */
	private String platform;
	/**
	 * OS 版本
	 */
	private String osVersion;
	/**
	 * 终端型号
	 */
	private String modelType;
	/**
	 * 设备标识
	 */
	private String deviceId;
	/**
	 * 渠道号
	 */
	private String channel;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 移动网络运营商
	 */
	private String provider;
	/**
	 * 用户角色类型
	 */
	private String roleType;
	/**
	 * 登录账号
	 */
	private String loginAccount;
	/**
	 * 网络类型
	 */
	private String networkType;
	/**
	 * 分辨率
	 */
	private String screen;
	/**
	 * 坐标
	 */
	private String coordinate;
	
	/**
	 * Events for this session, kept in list order; null until setEvents is called, and while null
	 * toJSONObject writes no params key.
	 */
	private LinkedList<Event> mEvents;
	
	public LinkedList<Event> getEvents()
	{
		return mEvents;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show up in
	 * toJSONObject.
	 */
	public void setEvents(LinkedList<Event> events)
	{
		mEvents = events;
	}
	
	@Override
	public int describeContents()
	{
		Log.v(TAG, "describeContents()");
		// No file descriptors are written to the parcel, so there are no content flags to report.
		return 0;
	}
	
	/**
	 * A new session gets a fresh random UUID; every field except app stays null until it is set.
	 */
	public Session(String appName){
		uuid = UUID.randomUUID().toString();
		app = appName;
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them; adding, removing or
	 * reordering a field must change both methods together, or every later field lands in the
	 * wrong slot.
	 */
	protected Session(Parcel in)
	{
		uuid = in.readString();
		app = in.readString();
		appVersion = in.readString();
		platform =  in.readString();
		osVersion=  in.readString();
		modelType = in.readString();
		deviceId = in.readString();
		channel =  in.readString();
		city = in.readString();
		provider = in.readString();
		roleType = in.readString();
		loginAccount = in.readString();
		networkType = in.readString();
		screen = in.readString();
		coordinate = in.readString();
	}
	
	/**
	 * optString turns a missing key into an empty string, so these fields are not left null; a
	 * null argument leaves every field null, uuid included, unlike the other public constructors.
	 */
	public Session(JSONObject jsonObj)
	{
		if(jsonObj!=null)
		{
			uuid = jsonObj.optString("uuid");
			app = jsonObj.optString("app");
			appVersion = jsonObj.optString("appVersion");
			platform =  jsonObj.optString("platform");
			osVersion=  jsonObj.optString("osVersion");
			modelType = jsonObj.optString("modelType");
			deviceId = jsonObj.optString("deviceId");
			channel =  jsonObj.optString("channel");
			city = jsonObj.optString("city");
			provider = jsonObj.optString("provider");
			roleType = jsonObj.optString("roleType");
			loginAccount = jsonObj.optString("loginAccount");
			networkType = jsonObj.optString("networkType");
			screen = jsonObj.optString("screen");
			coordinate = jsonObj.optString("coordinate");
		}
	}

	/**
	 * Required by the Parcelable contract; unparcelling goes through the protected Parcel
	 * constructor.
	 */
	public static final Creator<Session> CREATOR = new Creator<Session>()
	{
		@Override
		public Session createFromParcel(Parcel source)
		{
			return new Session(source);
		}

		@Override
		public Session[] newArray(int size)
		{
			return new Session[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Log.v(TAG, "writeToParcel()");
		dest.writeString(uuid);
		dest.writeString(app);
		dest.writeString(appVersion);
		dest.writeString(platform);
		dest.writeString(osVersion);
		dest.writeString(modelType);
		dest.writeString(deviceId);
		dest.writeString(channel);
		dest.writeString(city);
		dest.writeString(provider);
		dest.writeString(roleType);
		dest.writeString(loginAccount);
		dest.writeString(networkType);
		dest.writeString(screen);
		dest.writeString(coordinate);
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getApp()
	{
		return app;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public String getModelType()
	{
		return modelType;
	}

	public void setModelType(String modelType)
	{
		this.modelType = modelType;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getChannel()
	{
		return channel;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getProvider()
	{
		return provider;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	public String getRoleType()
	{
		return roleType;
	}

	public void setRoleType(String roleType)
	{
		this.roleType = roleType;
	}

	public String getLoginAccount()
	{
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount)
	{
		this.loginAccount = loginAccount;
	}

	public String getNetworkType()
	{
		return networkType;
	}

	public void setNetworkType(String networkType)
	{
		this.networkType = networkType;
	}

	public String getScreen()
	{
		return screen;
	}

	public void setScreen(String screen)
	{
		this.screen = screen;
	}

	public String getCoordinate()
	{
		return coordinate;
	}

	public void setCoordinate(String coordinate)
	{
		this.coordinate = coordinate;
	}
	
	public Session(){
		uuid = UUID.randomUUID().toString();
	}

	@Override
	public JSONObject toJSONObject()
	{
		Log.v(TAG, "toJSONObject()");
		// Starts from an order-preserving object so the keys come out in the sequence they are put
		// below.
		JSONObject objContent = JSONObjectUtils.fixJSONObjectOrder();
		
		try
		{
			// A null field is dropped from the output rather than written, since JSONObject.put
			// with a null value removes the key.
			objContent.put("uuid", uuid);
			objContent.put("app", app);
			objContent.put("appVersion", appVersion);
			objContent.put("platform", platform);
			objContent.put("osVersion", osVersion);
			objContent.put("modelType", modelType);
			objContent.put("deviceId", deviceId);
			objContent.put("channel", channel);
			objContent.put("city", city);
			objContent.put("provider", provider);
			objContent.put("roleType", roleType);
			objContent.put("loginAccount", loginAccount);
			objContent.put("networkType", networkType);
			objContent.put("screen", screen);
			objContent.put("coordinate", coordinate);
			
			if(mEvents!=null)
			{
				JSONArray arrayEvents = new JSONArray();
				
				for(Event event : mEvents)
				{
					JSONObject objEvent = event.toJSONObject();
					// Each event's JSON is tagged with this session's uuid, replacing any
					// sessionId the event wrote itself.
					objEvent.put("sessionId", uuid);
					arrayEvents.put(objEvent);
				}
				
				// The array goes under params; an empty list gives an empty array rather than no
				// key.
				objContent.put("params", arrayEvents);
			}
			
		} catch (JSONException e)
		{
			// On a JSONException the partly filled object is still returned.
			e.printStackTrace();
		}
		
		return objContent;
	}

	/**
	 * Builds a new Session from obj without changing this instance, and returns null for a null
	 * obj; the random uuid from new Session() is replaced by the JSON value, and events are not
	 * read.
	 */
	@Override
	public Session fromJSONObject(JSONObject obj)
	{
		Log.v(TAG, "fromJSONObject()");
		Session session = null;
		
		if(obj!=null)
		{
			session = new Session();
			
			session.setUuid(obj.optString("uuid"));
			session.setApp(obj.optString("app"));
			session.setAppVersion(obj.optString("appVersion"));
			session.setPlatform(obj.optString("platform"));
			session.setOsVersion(obj.optString("osVersion"));
			session.setModelType(obj.optString("modelType"));
			session.setDeviceId(obj.optString("deviceId"));
			session.setChannel(obj.optString("channel"));
			session.setCity(obj.optString("city"));
			session.setProvider(obj.optString("provider"));
			session.setRoleType(obj.optString("roleType"));
			session.setLoginAccount(obj.optString("loginAccount"));
			session.setNetworkType(obj.optString("networkType"));
			session.setScreen(obj.optString("screen"));
			session.setCoordinate(obj.optString("coordinate"));
			
		}
		
		return session;
	}
}
