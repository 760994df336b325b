package com.talrilia.openstock.download;

import android.os.Environment;

public class StorageUtil {

	public static String cacheDirectory = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/com-talrilia-mobile-cache/";

	public static boolean isStorageMounted() {

		boolean bl = false;
		try {
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState()))
				bl = true;
		} catch (Exception localException) {
		}
		return bl;
	}
}
