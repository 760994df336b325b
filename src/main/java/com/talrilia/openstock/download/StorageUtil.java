/*
 * Reports whether external storage is mounted, treating any exception as not mounted, and holds a
 * cache path fixed when the class loads.
 */
package com.talrilia.openstock.download;

import android.os.Environment;

public class StorageUtil {

	public static String cacheDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/com-talrilia-mobile-cache/";

	public static boolean isStorageMounted() {

		boolean mounted = false;
		try {
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState()))
				mounted = true;
		} catch (Exception e) {
		}
		return mounted;
	}
}
