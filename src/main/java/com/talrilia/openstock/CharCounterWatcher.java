/*
 * Counts down the characters left on InstructionModifyActivity's input. On each change it writes
 * how many of the 130 allowed remain into the activity's counter view, and shows a toast once none
 * are left.
 */
package com.talrilia.openstock;

import android.text.Editable;
import android.text.TextWatcher;

import com.talrilia.openstock.util.ToastUtil;

class CharCounterWatcher implements TextWatcher {

    final InstructionModifyActivity activity;

    CharCounterWatcher(InstructionModifyActivity activity) {
	this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	// When the counter view is null, nothing is shown and no toast is raised.
	if (activity.maxCountView != null) {
	    // 剩余可输入字数，最多 130
	    int maxCount = 130 - s.length();
	    // Clamped at zero so longer text never shows a negative count; 135 characters gives 130 -
	    // 135 = -5, shown as 0 together with the toast.
	    maxCount = maxCount > 0 ? maxCount : 0;
	    activity.maxCountView.setText(String.valueOf(maxCount) + "字");
	    if (maxCount == 0) {
		ToastUtil.show("您已经输够130个字符");
	    }
	}
    }

}
