package com.talrilia.openstock.request.http;

/**
 *@Title: JsonParser
 *@Description:  JSON解析  
 *
 */
public class JsonParser {
	
	/**
	 * @Title: fromJson
	 * @Description: 
	 *  @Return: <T> T 
	 *  	object
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		return com.a.a.a_2.a(json, cls);
	}
	
}
