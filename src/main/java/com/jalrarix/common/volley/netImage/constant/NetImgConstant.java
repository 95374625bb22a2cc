/*
 * Holds two mutable global flags, both true by default.
 */
package com.jalrarix.common.volley.netImage.constant;

public class NetImgConstant {

	public static boolean mQuality = true;
	
	public static boolean picMode = true;
	
}
