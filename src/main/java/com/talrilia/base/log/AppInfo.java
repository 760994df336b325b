/*
 * Static helpers that read the package manager, secure settings, connectivity and display metrics.
 * Lookups that fail become empty text or false rather than exceptions, and getClientId and
 * getUserAgent are built from the other getters.
 */
package com.talrilia.base.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Facts about the app and the device that requests carry. Every getter returns non-null text.
 */
public class AppInfo {

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is null or empty, the hardware serial is used instead.
        return TextUtils.isEmpty(id) ? Build.SERIAL : id;
    }

    /**
     * The id this installation reports as its device, e.g. when it favours an article.
     */
    public static String getClientId(Context context) {
        return getDeviceId(context);
    }

    public static String getUserAgent(Context context) {
        // For version 2.1 on Android 9, the text reads as the app prefix, then /2.1 (Android 9;
        // followed by the model and a closing bracket.
        return "OpenStock/" + getAppVersion(context) + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The address of the image at path in the size sizeTag names (e.g. "portrait_design_180");
     * an empty path stays empty.
     */
    public static String getImageUrl(Context context, String path, String sizeTag) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Adds size as a query parameter: a.jpg with tag t becomes a.jpg?size=t, and a.jpg?v=1
        // becomes a.jpg?v=1&size=t; a null path comes back as null.
        return path + (path.contains("?") ? "&" : "?") + "size=" + sizeTag;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(float dip, float density) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10.5 dip at density 1.5 is
        // 15.75, plus 0.5 gives 16.25, so 16.
        return (int) (dip * density + 0.5f);
    }
}
