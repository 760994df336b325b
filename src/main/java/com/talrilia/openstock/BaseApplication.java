/*
 * Application subclass that sets global JVM and app state before any activity runs. The
 * constructor fixes the default time zone and publishes the static instance. onCreate loads
 * conf.properties from assets, creates the activity lists, and takes the default EventBus that
 * BaseActivity registers on. It then starts JPush and runs HTTP and session setup only in the main
 * process. Static getters read server and key values from the loaded properties, so they work only
 * after onCreate has run.
 */
package com.talrilia.openstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.http.HttpClient2;
import com.talrilia.openstock.teacher.common.ModuleInitializer;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.util.CursorUtil;
import com.talrilia.openstock.util.Logger;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class BaseApplication extends Application {

	/**
	 * Set both in the constructor and again in onCreate; BaseActivity reads it to reach eventBus.
	 */
	public static BaseApplication instance = null;

	private final String tag = getClass().getSimpleName();

	public EventBus eventBus;

	public boolean debugMode = false;

	public boolean paused = false;

	public boolean stopped = false;

	public boolean resumed = false;

	public boolean visible = false;

	public boolean backgrounded = false;

	public boolean exiting = false;

	public Handler handler = new Handler();

	private static Properties properties;

	private int startCount = 0;

	private int stopCount = 0;

	private float fontScale = 0;

	List<View> views = new ArrayList<View>();

	public BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public NotificationManager notificationManager;

	public BaseApplication() {
		// Runs before onCreate, so every date formatting in the process uses the Asia/Shanghai
		// zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Makes Arrays.sort and Collections.sort use the older merge sort, which does not throw on
		// comparators that break the compare contract.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		BaseApplication.setInstance(this); 
	}

	public static void setInstance(BaseApplication app) {
		instance = app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Config must load before anything else, since the static getters and later init code may
		// read it; a missing or unreadable file ends the process.
		loadConfig();
		activities = new ArrayList<Activity>();
		activityRefs = new ArrayList<WeakReference<Activity>>();
		BaseApplication.instance = this;
		this.eventBus = EventBus.getDefault();

		// 极光通信
		JPushInterface.setDebugMode(Logger.debug);
		JPushInterface.init(this);

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// getProcessName returns null when no running process matches our pid, and equals(null) is
		// false, so that case skips HttpClient2 and UserSession init just like a secondary process
		// such as a push service.
		if (getPackageName().equals(getProcessName(this))) {
			HttpClient2.init(this);
			UserSession.init(this);
		}
		// Unlike the two calls above, this runs in every process of the app.
		ModuleInitializer.getInstance().init(this);
	}

	public static String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		// Linear scan for the entry whose pid equals ours; for the main process the name equals
		// the package name.
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public ArrayList<Activity> activities;

	public ArrayList<WeakReference<Activity>> activityRefs;

	public BaseActivity currentActivity;

	private void loadConfig() {
		properties = new Properties();
		InputStream in = null;
		try {
			in = getAssets().open("conf.properties");
			properties.load(in);
		} catch (Exception e) {
			// The exception is only refilled, not logged, and System.exit(0) then ends the
			// process, so the app never runs without its config.
			e.fillInStackTrace();
			System.exit(0);
		} finally {
			// The stream is passed to CursorUtil.close on every path, including when open threw
			// and in is still null.
			CursorUtil.close(in);
		}
	}

	public static String getUserIp() {
		// Each getter needs its key present in conf.properties; getProperty returns null for an
		// absent key and trim then throws NullPointerException.
		return properties.getProperty("user_ip").trim();
	}

	public static String getBoboIp() {
		return properties.getProperty("bobo_ip").trim();
	}

	public static String getPicIp() {
		return properties.getProperty("pic_ip").trim();
	}

	public static String getBbsIp() {
		return properties.getProperty("bbs_ip").trim();
	}

	public static String getInfoIp() {
		return properties.getProperty("info_ip").trim();
	}

	public static String getAk() {
		return properties.getProperty("ak").trim();
	}
}
