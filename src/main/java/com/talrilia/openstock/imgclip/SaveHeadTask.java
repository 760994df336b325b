/*
 * Thread that crops the view's source bitmap with its current matrix and clip frame, saves the
 * result as clip_head.jpg under the cache path, and reports start, then success with the file path
 * or failure, to the view's clip listener.
 */
package com.talrilia.openstock.imgclip;

import android.graphics.Bitmap;

import com.talrilia.openstock.util.FileUtil;

/**
 * 裁剪图片保存本地缓存
 * 
 */
class SaveHeadTask extends Thread {
	final TouchImageView view;
	
	SaveHeadTask(TouchImageView view) {
		this.view = view;
	}

	@Override
	public void run(){
		boolean isSucceed = false;
		if (view.onClipListener != null) {
			view.onClipListener.onStart();
		}
		Bitmap bitmap = view.clipBitmap(view.sourceBitmap, view.currentMatrix, view.clipFrame, 500.0F);
		String fileName = FileUtil.getCachePath() + "clip_head.jpg";
			// A null crop skips saving, so isSucceed stays false and onFailed is reported.
			if (bitmap != null) {
				isSucceed = FileUtil.saveBitmap(bitmap, fileName);
			}
		if (view.onClipListener != null) {
			if (isSucceed) {
				view.onClipListener.onSuccess(fileName);
			} else {
				view.onClipListener.onFailed("保存头像出错");
			}
		}
	}
	
}
