/*
 * Holds the base URLs of the app and VOD services, plus a 30-second VOD timeout, as mutable static
 * fields.
 */
package com.talrilia.openstock.teacher.common;

/**
 * 接口码
 */
public final class ApiConstants 
{
	public static final class AppConfig 
	{
		public static String appBaseUrl = "http://app.tg.stockapp.example/";
	}
	
	public static final class VodConfig 
	{
		public static String vodBaseUrl = "http://vod.wiapi.stockapp.example";
		public static int timeoutMillis = 30 * 1000;
	}
}
