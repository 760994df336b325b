/*
 * Base for the response beans, holding the code and desc strings Gson reads and the result code
 * constants compared against code.
 */
package com.talrilia.openstock.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 数据返回bean根实体
 * 
 */
public class RootPojo implements Serializable {
	private static final long serialVersionUID = -5683023959262940943L;
	public static final String RESLUT_SUCCEED = "0";
	public static final String RESLUT_BAN = "0603";
	public static final String ACCOUNT_BIND_ALREADY = "0001";

	/**
	 * 返回码
	 */
	@SerializedName("code")
	public String code;
	
	/**
	 * 返回描述
	 */
	@SerializedName("desc")
	public String desc;
	
	/**
	 * 是否成功
	 */
	public boolean isSucceed(){
		// Calling equals on the constant means a null code gives false, not an exception.
		return RESLUT_SUCCEED.equals(code);
	}
	
	public String getCode(){
		return code;
	}
	
	public String getMessage(){
		return desc;
	}
}
