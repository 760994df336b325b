/*
 * Answers device and app questions from static code by reaching the application through
 * BaseApplication.instance, which must be set before any call. Device id, network availability,
 * version name and dp conversion come from AppInfo. Active network, SDK level, model and screen
 * size are read from the platform directly.
 */
package com.talrilia.openstock.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talrilia.base.log.AppInfo;
import com.talrilia.openstock.BaseApplication;

import java.util.regex.Pattern;

/**
 * Device facts for code that has no Context at hand; they hand on to AppInfo with the application.
 */
public class DeviceUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits; anchored at both ends, so longer text
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String getDeviceId() {
        return AppInfo.getDeviceId(BaseApplication.instance);
    }

    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or no network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        return AppInfo.isNetworkAvailable(BaseApplication.instance);
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13800138000.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static String getVersionName() {
        return AppInfo.getAppVersion(BaseApplication.instance);
    }

    public static String getLevel() {
        // The SDK level as decimal text, e.g. "28".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getMachine() {
        return Build.MODEL;
    }

    public static String getScreen() {
        DisplayMetrics metrics = BaseApplication.instance.getResources().getDisplayMetrics();
        // Pixel size as "widthxheight", e.g. "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int dpToPx(int dp) {
        return AppInfo.dipToPx(dp, AppInfo.getDensity(BaseApplication.instance));
    }
}
