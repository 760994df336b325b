/*
 * Runnable that hands a bitmap to the activity's clip image view and, when loadBitmap returns
 * false, shows a toast and closes the activity.
 */
package com.talrilia.openstock.imgclip;

import android.graphics.Bitmap;

import com.talrilia.openstock.util.ToastUtil;

class LoadImageTask implements Runnable {
	final ClipActivity activity;
	final Bitmap bitmap;

	LoadImageTask(ClipActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (!activity.clipImageView.loadBitmap(bitmap)) {
			ToastUtil.show("加载图片失败，请重试");
			activity.finish();
		}
	}
}
