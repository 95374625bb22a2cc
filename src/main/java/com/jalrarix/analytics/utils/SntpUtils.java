/*
 * Gets network time by asking SNTP servers in list order and caches the result in one static
 * SntpTime shared by every caller. The first server that answers within 2000 ms fixes the values.
 * Later calls return that same object with no network access. If every server fails, sntp is left
 * at 0, so the next call tries the whole list again.
 */
package com.jalrarix.analytics.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * 
 * @ClassName: SntpUtils
 * @Description: Gets the current time from SNTP (Simple Network Time Protocol) servers
 */
public class SntpUtils
{
	private static final String TAG = "SntpUtils";
	private static final boolean DEBUG = true;

	/**
	 * SNTP 服务器
	 */
	private static final String[] POOL_NTP_SERVER =
	{
		"time.nist.gov", "cn.pool.ntp.org", "0.cn.pool.ntp.org", "time-nw.nist.gov", "asia.pool.ntp.org", 
		"pool.ntp.org", "time.windows.com","0.asia.pool.ntp.org","1.asia.pool.ntp.org","2.asia.pool.ntp.org","3.asia.pool.ntp.org"
	};

	/**
	 * 
	 * @ClassName: SntpTime
	 * @Function:根据网络返回的SNTP服务器的时间与本地设备时间，动态校准设备时间与正确时间的偏差
	 */
	public static class SntpTime
	{
		public long sntp;//Net ntp time
		public long local;//System.currentTimeMillis()
		public long offset;//sntp-local
		
		@Override
		public String toString()
		{
			return "SntpTime [sntp=" + sntp + ", local=" + local + ", offset=" + offset + "]";
		}
	}
	
	private static SntpTime sntp = new SntpTime();

	/**
	 * 
	 * @Function :Get time now Millis from SNTP server
	 * @return (Unit: ms)
	 */
	public static SntpTime getTimeMillisFromSNTP()
	{
		if (sntp == null || sntp.sntp<= 0)
		{
			SntpClient client = new SntpClient();

			for (String server : POOL_NTP_SERVER)
			{
				Log.v(TAG, "getTimeMillisFromSNTP() Server:" + server);
				if (client.requestTime(server, 2000))
				{
					// Moves the server time forward by the realtime elapsed since the reply: ntp
					// 1,000,000, reference 500 and elapsed 800 give 1,000,300; with local
					// 1,000,100 the offset is 200.
					sntp.sntp = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
					sntp.local = System.currentTimeMillis();
					sntp.offset = sntp.sntp - sntp.local;
					
					Log.v(TAG, "getTimeMillisFromSNTP()" + sntp.toString());

					return sntp;
				}
			}
			
			sntp.sntp = 0;
			sntp.local = System.currentTimeMillis();
			sntp.offset = 0;

			return sntp;
		} else
		{
			Log.v(TAG, "Using static sntp var that already exist");
			return sntp;
		}
	}
}
