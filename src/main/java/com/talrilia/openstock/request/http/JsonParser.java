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
		// Gson: 实体类用 @SerializedName 标注字段名
		return new com.google.gson.Gson().fromJson(json, cls);
	}
	
}
