/*
 * Holds the endpoint addresses the request layer calls, as static strings built once when the
 * class is first loaded. Many of them carry {name} tokens that are not filled in here.
 */
package com.talrilia.openstock.request;

import com.talrilia.openstock.util.DeviceUtils;

/**
 * url常量类
 * 
 * 
 */
public class UrlConstants {
	/**
	 * This field is not final, but the URLs built from it below take its value at class load, so
	 * reassigning it later does not change them.
	 */
	public static String tgBaseUrl = "http://advisor.example/";
	
	//账号服务器
	public static final String loginUrl = "https://account.example/h5/login.aspx?regtype=4" +
			"&deviceid=" + DeviceUtils.getDeviceId() + "&pushid={pushid}&appid=YOUR_APP_ID&top=n&client=android&fromhost=YOUR_FROM_HOST";
	public static String stockUrl = "http://mobile.example/stock.html";
	/**
	 * Like the login URL above, it embeds the device id read once during class initialization, so
	 * a later change in that id is not reflected.
	 */
	public static String checkLoginUrl = "http://regtool.example/wapreg/checklogin.aspx?" 
			+"deviceid="+ DeviceUtils.getDeviceId() + "&pushid={pushid}&appid=YOUR_APP_ID&top=n&client=android&fromhost=YOUR_FROM_HOST";
	public static String logoUploadUrl = "http://photo.example/upload/logoCutStreamForBase64.aspx";
	public static String validateUrl = "http://crm.example/MobileValidate.ashx";
	public static String modifyUserUrl = "http://crm.example/ModifyUserService.ashx";
	public static String getUserUrl = "http://crm.example/GetUserService.ashx";
	/**
	 * Declared final yet built from the mutable tgBaseUrl, so it keeps the base value that was
	 * present when the class loaded.
	 */
	public static final String myAnswerUrl = tgBaseUrl
			+ "tgwap/myanswer.aspx";
	
	
	
	//投顾接口
	public static String updateIntroUrl = UrlConstants.tgBaseUrl
			+ "api/other/IUpdateUserJianjie.ashx?type=3";        //修改个人介绍
	public static String teacherInfoUrl = UrlConstants.tgBaseUrl
			+ "api/other/IGetTeacherInfoByTeacherIDashx.ashx?uid={uid}";   //获取老师信息
	public static String teacherInfoByTidUrl = UrlConstants.tgBaseUrl
			+ "api/other/tgmang_get_teacher_info_bytid.ashx?uid={uid}&validCode={validCode}";   //根据老师uid获取老师信息
	public static String pushInfoUrl = UrlConstants.tgBaseUrl
			+ "api/other/tgmang_get_push_info_byuid.ashx?uid={uid}&validCode={validCode}";   //获取消息推送相关(推送、铃声、震动)信息
	public static String pushSetUrl = UrlConstants.tgBaseUrl
			+ "api/other/tgmang_push_set.ashx?uid={uid}&validCode={validCode}&push={push}&ring={ring}&shake={shake}";   //消息推送、铃声、震动设置
	public static String onlineStateUrl = UrlConstants.tgBaseUrl
			+ "manage/ajaxresponse/webinterface/UpdateTeacherOnlineState.aspx?teacherid={teacherid}&code={code}";   //更新老师在线状态
	public static String versionUrl = "http://api.example/version?pid=YOUR_APP_ID";
}
