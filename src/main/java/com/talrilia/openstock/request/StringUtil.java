/*
 * Reports true when a string is null or equals the empty string, and false otherwise.
 */
package com.talrilia.openstock.request;

/**
 * String 工具类
 *
 */
public class StringUtil {

	/**
	 * @Title: isNullOrEmpty
	 * @Description: 判断字符串是否为空或者为空字符串
	 */
	public static boolean isNullOrEmpty(String str) {
		if (null == str || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}
	
}
