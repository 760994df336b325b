/*
 * Handles the reply to saving the instruction text from InstructionModifyActivity. Only a result
 * of "1", ignoring surrounding whitespace, counts as success. Success stores the text given at
 * construction in UserInfoStore, sets RESULT_OK and finishes the activity; anything else shows the
 * error toast and leaves the activity open.
 */
package com.talrilia.openstock;

import android.app.Activity;

import com.talrilia.openstock.pojo.InstructionBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.user.UserInfoStore;
import com.talrilia.openstock.util.ToastUtil;

class InstructionSaveCallback extends RequestCallback<InstructionBean> {

    final InstructionModifyActivity activity;
    final String content;

    InstructionSaveCallback(InstructionModifyActivity activity, String content) {
	super();
	this.activity = activity;
	this.content = content;
    }

    @Override
    public void onFailure() {
	if (isActive()) {
	    ToastUtil.showError();
	}
    }

    @Override
    public void onError(RootPojo dataWrapper, Throwable error) {
	if (isActive()) {
	    onFailure();
	}
    }

    @Override
    public void onSuccess(InstructionBean data) {
	// A result of " 1 " passes after trim, while "0" or a null result goes to onFailure.
	if (null != data.result && data.result.trim().equals("1")) {
	    UserInfoStore.getInstance().setInstruction(content);
	    ToastUtil.show("修改成功");
	    activity.setResult(Activity.RESULT_OK);
	} else {
	    // The error toast appears only while isActive() holds; the early return keeps the activity
	    // from finishing.
	    onFailure();
	    return;
	}
	activity.finish();
    }

}
