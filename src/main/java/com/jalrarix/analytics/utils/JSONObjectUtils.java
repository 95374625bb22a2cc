/*
 * Creates empty JSONObjects whose keys keep insertion order below API 21. It does this by using
 * reflection to swap JSONObject's private nameValuePairs map for a LinkedHashMap. The Field is
 * looked up once and cached in a static. If a reflective step fails, the stack trace is printed
 * and an ordinary JSONObject is returned.
 */
package com.jalrarix.analytics.utils;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class JSONObjectUtils<T>
{
	private static final String TAG = JSONObjectUtils.class.getSimpleName();
	private static final boolean DEBUG = true;

	private static Field declaredField;
	
	public static JSONObject fixJSONObjectOrder()
	{
		JSONObject objJSON = new JSONObject();
		
		// 修正java.util.HashMap强制乱序的问题
		if(Build.VERSION.SDK_INT < 21)
		{
			try
			{
				if(declaredField==null)
				{
					declaredField = JSONObject.class.getDeclaredField("nameValuePairs");
					declaredField.setAccessible(true);
				}
				
				declaredField.set(objJSON, new LinkedHashMap<>());
				
			} catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		
		return objJSON;
	}
}
