/*
 * Handles taps in the head-photo choice dialog. It always dismisses the dialog first, then sends
 * the camera button to InfoSettingActivity.openCamera and the file button to openGallery.
 */
package com.talrilia.openstock;

import android.app.Dialog;
import android.view.View;

import com.talrilia.openstock.customui.DialogClickListener;
import com.talrilia.openstock.util.DialogUtil;

class HeadPhotoDialogListener extends DialogClickListener {

    final InfoSettingActivity activity;

    HeadPhotoDialogListener(InfoSettingActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public void onDialogClick(Dialog dialog, View v) {
	DialogUtil.dismiss(dialog);
	int viewId = v.getId();
	// Any other view id only closes the dialog.
	switch (viewId) {
	case R.id.head_set_photo:
	    activity.openCamera();
	    break;
	case R.id.head_set_file:
	    activity.openGallery();
	    break;
	}
    }

}
