/*
 * Push message with type, message and url strings that Gson fills from the same-named JSON keys;
 * it has no code or desc.
 */
package com.talrilia.openstock.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息
 */
public class PushMessageBean {
	private static final long serialVersionUID = -7491751028248930067L;
	@SerializedName("type")
	public String type;
	@SerializedName("message")
	public String message;
	@SerializedName("url")
	public String url;
}
