/*
 * Builds the three common request headers: app version, device id and user agent. Each value is
 * read from AppInfo for the given context.
 */
package com.talrilia.base.http;

import android.content.Context;

import com.talrilia.base.log.AppInfo;
import com.squareup.okhttp.Headers;

import java.util.HashMap;
import java.util.Map;

/***
 * Http轻量级公共访问参数
 *
 */

public class CommonHeaders {

    protected static Headers buildHeaders(Context context){
        Map<String,String> params = new HashMap<String,String>();
        params.put("AppVersion", AppInfo.getAppVersion(context));
        params.put("deviceId", AppInfo.getDeviceId(context));
        params.put("User-Agent",AppInfo.getUserAgent(context));//移动终端
        // The HashMap gives the headers no fixed order.
        return  Headers.of(params);
    }

}
