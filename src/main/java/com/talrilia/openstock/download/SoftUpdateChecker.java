/*
 * Checks a server for a newer app version and offers to download it. startCheck spawns a thread
 * that requests update info. UpdateCallback saves the returned string to shared preferences, then
 * starts another thread that reads it back and parses it in checkUpdate. The version must be
 * higher than both the installed one and any version the user declined. When it is, a message goes
 * to CheckHandler, which shows the three-button upgrade dialog on the thread that built this
 * checker. activity, apkUrl and newVersionCode are shared with the click listeners, which read
 * them at click time.
 */
package com.talrilia.openstock.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.pojo.UpdateBean;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 更新检查 */
public class SoftUpdateChecker {
	public SoftUpdateChecker(Activity act) {
		activity = act;
	}
	
	Activity activity;
	String apkUrl;
	/**
	 * Stays -1 until showUpgradeDialog stores the offered version; NeverRemindClickListener saves
	 * this value.
	 */
	int newVersionCode = -1;
	/**
	 * Reused across calls; each call sets the message, title and buttons again before create.
	 */
	private AlertDialog.Builder dialogBuilder;
	
	public void startCheck() {
		Thread thread = new Thread(new CheckRunnable(this));	
		thread.start();	
	}
	
	/**
	 * xmlFolder and newVersionKey store the declined version number. updateSpName and updateKey
	 * hold the last raw update string.
	 */
	public static final String xmlFolder = "talrilia_soft_newVersion";
	public static final String newVersionKey = "newVersion";
	public static final String updateSpName = "talrilia_softupdate";
	public static final String updateKey = "softupdate";
	

	final void requestUpdateInfo() {
		// Without a network nothing is requested and no callback runs.
		if (DeviceUtils.isNetworkAvailable()) {
			HashMap<String, String> params = new HashMap<String, String>();
			String url = UrlConstants.versionUrl;
			HttpRequest.build(url, params).execute(UpdateBean.class,
					UpdateBean.class.getSimpleName(), new UpdateCallback(this));
		}
	}

	final void checkSavedUpdate() {
		String updateInfo = getSavedUpdateInfo();
		checkUpdate(updateInfo);
	}
	
	/**
	 * Created when the checker is constructed, so it is bound to that thread's looper, and that
	 * thread needs a Looper.
	 */
	public Handler handler = new CheckHandler(this);
	
	private boolean checkUpdate(String updateInfo) {
		try {
			// "null" is the default getSavedUpdateInfo returns when nothing was saved, so a run
			// without server data stops here and returns false.
			if (!"null".equals(updateInfo)) {
				// 获取信息: 版本号|平台|Android版本下载地址|版本名称
				String[] values = StringUtils.split(updateInfo, "$|");
				String curVersion = DeviceUtils.getVersionName();
				int curVersionNumber = versionNumber(curVersion);
				// A malformed version throws, and the outer catch turns that into a false return.
				int newVersionNumber = versionNumber(values[0]);
				// 获取对应市场的apk下载地址
				try {
					// Field 4 names a channel, and only a channel containing "360" resolves its
					// URL through field 5. Every other case falls back to field 2: no channel, a
					// null result, or a missing field 5 caught below.
					if (values.length > 4) {
						String appChannel = values[4];
						if (appChannel.indexOf("360") != -1) {
							// This is a blocking HTTP request, which runs here on UpdateRunnable's
							// thread.
							apkUrl = requestDownloadUrl(values[5]);
							if (apkUrl == null) {
								apkUrl = values[2];
							}
						}else if (appChannel.indexOf("wap") != -1) {
							apkUrl = values[2];
						}else {
							apkUrl = values[2];
						}
					}else {
						apkUrl = values[2];
					}
				} catch (Exception e) {
					apkUrl = values[2];
					e.printStackTrace();
				}
				
				
				if (curVersionNumber < newVersionNumber) {
					
					// Example: installed 1.0.5 (1000005), server 1.1 (1001000), nothing saved
					// (-1), so both tests pass. If 1.1 had been declined, saved is 1001000 and
					// nothing is shown.
					int savedVersion = getSavedVersion(activity);

					if (savedVersion < newVersionNumber) {
						// 清除下载缓存
						FileDownloader.clearOldDownloads();
						if (apkUrl != null) {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("VersionName", values[3]);
							bundle.putString("VersionCode", values[0]);
							bundle.putInt("newVersion", newVersionNumber);
							msg.setData(bundle);
							// The handler carries the data to its looper thread, because this
							// method runs on a background thread. CheckHandler reads VersionName
							// and newVersion.
							handler.sendMessage(msg);
							return true;
						}
						
					}

					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** Dotted version as one number, part by part: 1.0.5 -> 1000005, 1.1 -> 1001000. */
	private static int versionNumber(String version) {
		// Appending ".0.0" guarantees at least three parts, so "1" becomes 1.0.0. Parts beyond the
		// third are ignored.
		String[] parts = (version + ".0.0").split("\\.");
		return Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
	}

	void showUpgradeDialog(String versionName, int newVersion) {
		// Stored before the dialog is built, so NeverRemindClickListener saves the version that
		// was shown.
		newVersionCode = newVersion;
		// Any failure while building or showing is swallowed by the empty catch, so no dialog
		// appears and nothing is reported.
		try {
			if(dialogBuilder == null)
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setMessage("新版投顾管理后台客户端"+versionName+"已上线，请及时更新！");
			dialogBuilder.setTitle("提示");
			// 不允许在对话框外的地方点击使其消失
			dialogBuilder.setCancelable(false);
			// positive button - Yes
			dialogBuilder.setPositiveButton("立即升级", new UpgradeClickListener(this));
			// The neutral button means later and the negative button means never remind.
			dialogBuilder.setNeutralButton("稍后提示", new LaterClickListener(this));
			dialogBuilder.setNegativeButton("不再提示", new NeverRemindClickListener(this));
			dialogBuilder.create().show();
		} catch (Exception e) {
		}
	}

	void saveNewVersion(Context context, int newVersion) {
		// Same file and key that getSavedVersion reads.
		SharedPreferences preferences = context.getSharedPreferences(xmlFolder, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(newVersionKey, newVersion);
		editor.commit();
	}

	private int getSavedVersion(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences(xmlFolder, android.content.Context.MODE_PRIVATE);
		return preferences.getInt(newVersionKey, -1);
	}
	
	public static String requestDownloadUrl(String urlStr) {
		String result = null;
		HttpURLConnection conn = null;
		DataInputStream in = null;
		InputStream inStream = null;
		// Spaces are removed and the LEVEL, MACHINE and SCREEN placeholders are replaced with
		// device values before the URL is built.
		urlStr = urlStr.replace(" ", "").replace("LEVEL", DeviceUtils.getLevel()).replace("MACHINE", DeviceUtils.getMachine()).replace("SCREEN", DeviceUtils.getScreen());
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			// 15 s limits for both connecting and reading.
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestMethod("GET");//请求方式
			// Only HTTP 200 is read. Other codes and any exception leave result null, and
			// checkUpdate then falls back to field 2.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				inStream = conn.getInputStream();
				in = new DataInputStream(inStream);
				byte[] bytes = readAll(in);
				// The response body is decoded as GBK.
				String response = new String(bytes, "gbk");
				result = parseDownloadUrl(response);
				// A URL is kept only if it ends in .apk or .APK.
				if (result == null || (!(result.endsWith(".apk") || result.endsWith(".APK")))) {
					result = null;
				}
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Streams are closed first, then the connection; errors while closing are ignored.
			try {
				if (in != null) {
					in.close();
				}
				if (inStream != null) {
					inStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	private static byte[] readAll(DataInputStream dataIs) throws Exception {
		// Reads in 4 KB chunks until end of stream, holding the whole body in memory.
		byte[] buffer = new byte[1024 * 4];
		//output结果返回值
		ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);
		int r = 0;
		while (true) {
			r = dataIs.read(buffer);
			//如果读取不到数据，则退出循环
			if (r == -1) {
				break;
			} else {
				output.write(buffer, 0, r);
			}
		}
		//转成字节流
		return output.toByteArray();
		
	}
	
	private static String parseDownloadUrl(String value) {
		String downloadUrl = null;
		try {
			JSONObject object = new JSONObject(value);
			// Expects a "data" array whose first object has "down_url". A missing key or an empty
			// array throws JSONException, and the method returns null.
			JSONArray array = object.getJSONArray("data");
			JSONObject data = array.getJSONObject(0);
			downloadUrl = data.getString("down_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return downloadUrl;
	}
	
	public static String getSavedUpdateInfo() {
        // Reads through BaseApplication.instance, so no activity is needed. Returns the string
        // "null" when nothing is saved.
        SharedPreferences sp = BaseApplication.instance.getSharedPreferences(updateSpName, android.content.Context.MODE_PRIVATE);
        if(sp != null){
        	return sp.getString(updateKey, "null");
        }
        return null;
	}
	
	public static void saveUpdateInfo(String updateStr) {
		SharedPreferences.Editor sp = BaseApplication.instance.getSharedPreferences(updateSpName,
				android.content.Context.MODE_PRIVATE).edit();
		// Overwrites the previous update string.
		sp.putString(updateKey, updateStr).commit();
	}
}
