/*
 * Response bean with RootPojo's code and desc plus a nested userInfo holding the bound mobile
 * number.
 */
package com.talrilia.openstock.pojo;

/**
 * 获取用户绑定手机号码数据
 * 
 */
public class GetMobileBean extends RootPojo {
	private static final long serialVersionUID = 7565515464505352412L;

	public UserInfo userInfo;

	/**
	 * 用户信息
	 */
	public static class UserInfo extends RootPojo {
		private static final long serialVersionUID = 7122587001214460562L;
		public String mobile;
	}
}
