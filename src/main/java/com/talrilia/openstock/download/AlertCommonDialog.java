/*
 * Shows a non-cancelable AlertDialog described by an AlertDialogInfo and sends its button clicks
 * back to a caller by reflection. show builds the dialog from the info's title, message, icon and
 * button texts. PositiveClickListener and NegativeClickListener hold this object, and on a click
 * they pass the method name, params map and target from the same info to invokeCallback. The
 * target therefore needs a public method with the configured name that takes (DialogInterface,
 * HashMap).
 */
package com.talrilia.openstock.download;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;

import com.talrilia.openstock.util.Logger;
import com.talrilia.openstock.util.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/** 通用 Dialog */
public class AlertCommonDialog {
	/**
	 * The listeners read this at click time, so changes to the info after show still change which
	 * method is called, though not the button texts.
	 */
	AlertDialogInfo info;
	public AlertCommonDialog(AlertDialogInfo info) {
		this.info = info;
	}

	public void show(Context context) {
		Builder builder = new Builder(context);
		AlertDialog dialog = buildDialog(info, builder).create();
		dialog.show();
	}
	
	private Builder buildDialog(AlertDialogInfo info, Builder builder) {
		String title = info.getTitle();
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String message = info.getMessage();
		if (!StringUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		
		// Always set, so the back key and outside touches never close the dialog. With both button
		// texts empty it has no buttons, and only code can close it.
		builder.setCancelable(false);
		int icon = info.getIcon();
		// Zero, the holder's default, means no icon; only positive resource ids are applied.
		if (icon > 0) {
			builder.setIcon(icon);
		}
		
		String positiveText = info.getPositiveText();
		if (!StringUtils.isEmpty(positiveText)) {
			builder.setPositiveButton(positiveText, new PositiveClickListener(this));
		}
		
		String negativeText = info.getNegativeText();
		if (!StringUtils.isEmpty(negativeText)) {
			builder.setNegativeButton(negativeText, new NegativeClickListener(this));
		}
		
		return builder;
	}


	final void invokeCallback(String methodName, DialogInterface dialog, HashMap params, Object target) {
		// 通过反射调用目标对象上同名的回调方法
		try {
			// getMethod only finds public methods, and the parameter types must match exactly.
			// Lookup failures are caught below and only logged, including a null name or a null
			// target.
			Method callback = target.getClass().getMethod(methodName, new Class[] { DialogInterface.class, HashMap.class });
			try {
				// An exception thrown inside the callback arrives wrapped and is logged, not
				// rethrown, so a click never propagates an error out of the dialog.
				callback.invoke(target, new Object[] { dialog, params });
			} catch (Exception ex) {
				Logger.d("AlertCommonDialog", ex.getMessage());
			}
		} catch (Exception ex) {
			Logger.d("AlertCommonDialog", ex.getMessage());
		}
	}
}
