/*
 * Builds Apache HttpClient instances and picks a proxy from the current network. createClient sets
 * HTTP/1.1 parameters, fixed 15-second timeouts and a single-connection manager, then asks
 * getNetworkType for a type code and installs a proxy when that code is 4 or 5. execute wraps each
 * call to count traffic and log how long it took. getNetworkType reads connection state from
 * DeviceUtils and the preferred APN row from the telephony provider.
 */
package com.talrilia.openstock.request.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talrilia.openstock.util.CursorUtil;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.Logger;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory
{
    /**
     * Content URI of the preferred APN row; getNetworkType reads its user column to detect the
     * type-5 network.
     */
    public static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    
    public static HttpClient createClient(Context context,boolean retry)
    {
    	long time = System.currentTimeMillis();
    	
    	//设置客户端参数
        final BasicHttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Turning off Expect: 100-continue sends request bodies at once instead of waiting for an
        // interim server reply.
        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpProtocolParams.setUserAgent(params,
                "Mozilla/5.0" + "(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) " +
                		"AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

        // The three 15-second limits cover, in order, waiting for a connection from the manager,
        // opening the socket and waiting between reads.
        ConnManagerParams.setTimeout(params, 15000L);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        
        // 预先在 SchemeRegistry 中注册可用的协议类型 Scheme
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
        // This manager holds a single connection, so each client made here handles one request at
        // a time.
        SingleClientConnManager cm = new SingleClientConnManager(params, schemeRegistry);
        
        //创建 HttpClient 对象
        final DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
        
        //wap 网络下设置代理
        int nwType = getNetworkType(context);
        // Codes come from getNetworkType: 4 for a cmwap, 3gwap or uniwap APN name, and 5 for a
        // preferred-APN user starting with ctwap. Wifi, other mobile networks, no network (0) and
        // errors all leave the route direct.
        switch (nwType) {
		case 4:
			{
				
				HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.info("MyHttpClient", "当前网络类型为"+"cm_cu_wap"+",设置代理"+"10.0.0.172"+"访问www");
			}
			break;
		case 5:
			{
				HttpHost proxy = new HttpHost("10.0.0.200", 80, "http");
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger.info("MyHttpClient", "当前网络类型为"+"cm_cu_wap"+",设置代理"+"10.0.0.200"+"访问www");
			}
			break;
		default:
			break;
		}
        
        time = System.currentTimeMillis() - time;
        Logger.info("MyHttpClient", "get httpClient instance time : " +time);
        // The handler's first argument is the retry count, 3 or 1, and true lets it retry even a
        // request whose bytes were already sent.
        if (retry){
        	httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
        	Logger.debug("MyHttpClient", "RETRY_TIMES3");
        }else{
        	httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, true));
        	Logger.debug("MyHttpClient", "RETRY_TIMES1");
        }
        	
        
        
        return httpClient;
        
        
    }
    
    /**
     * Adds a fixed 500 bytes to TrafficCounter before each call, whatever the real request size,
     * then times client.execute. Exceptions from the call propagate after the count has already
     * been added.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws ClientProtocolException, IOException {
    	//统计请求包的大小
    	//流量计算
	    TrafficCounter.addBytes(500);
	    long time = System.currentTimeMillis();
	    HttpResponse response = client.execute(request);
	    time = System.currentTimeMillis() - time;
	    Logger.info("MyHttpClient", " http time : " +time);
	    return response;
    }
    
    /**
     * Returns 0 when no network is available and 6 for wifi, unmatched mobile networks or any
     * exception; 5 and 4 mark the proxied cases. For example, a mobile connection with an empty
     * APN user and extra info "CMWAP" lowercases to "cmwap" and yields 4.
     */
    public static int getNetworkType(Context context) {
	    int result = 6;
	    
	    try
	    {
		    boolean networkIsValid = false;  
		    NetworkInfo networkInfo = DeviceUtils.getNetworkInfo();
		    if (null != networkInfo) {  
		            networkIsValid = networkInfo.isAvailable();  
		    }
		    if(networkIsValid) {
		            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		                    result = 6;
		            }
		            else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		        		
					Cursor c = null;
					     try {
				                // The query may return null or an empty cursor; both leave the
				                // result at 6 and fall through to the APN-name check below.
				                c = context.getContentResolver().query(preferApnUri, null, null, null, null);
				                if(c != null && c.moveToFirst()) {
				                  String user = c.getString(c.getColumnIndex("user"));
				                  if(!TextUtils.isEmpty(user))
				                  {
				                      Logger.verbose("", "=====================>代理\ufffd?" + c.getString(c.getColumnIndex("proxy")));
				                      if(user.startsWith("ctwap")) {
				                	  		result = 5;
				            	          	Logger.verbose("", "=====================>电信wap网络");
				                      }
				                  }					            
					            }
					     } finally {
					            CursorUtil.close(c);
					     }
					     
					     // The APN-name check runs only when the preferred-APN step has not
					     // already found code 5.
					     if(result == 6)
					     {
					    	   String netMode = networkInfo.getExtraInfo();
					    	   Logger.verbose("", "netMode ================== "+netMode);
					            
					    	   if (netMode != null) {
					                // 通过apn名称判断是否是联通和移动wap
					                netMode = netMode.toLowerCase();
					                if (netMode.equals("cmwap")
					                				|| netMode.equals("3gwap")
					                				|| netMode.equals("uniwap")) {
					                			result = 4;
					                	Logger.verbose("", "=====================>移动联\ufffd?\ufffdwap网络");
					              }
					    	   }
					     }
		            }
		    }
		    else {
		            result = 0;
		    }
	    }
	    	catch(Exception e)
	    {
	    	// Any exception, for example from the provider query, lands here and falls back to 6,
	    	// so createClient sets no proxy.
	    	Log.e("MyHttpClient", "", e);	
	    	result = 6;	
	    }
	    
	    return result;
	}
}
