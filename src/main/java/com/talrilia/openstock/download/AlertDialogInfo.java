/*
 * Holds what AlertCommonDialog reads to build a dialog and to answer its buttons: title, message,
 * icon, button texts, callback method names, their argument maps and the object to call them on. A
 * button appears only when its text is non-empty. The method name, params and target are read only
 * when that button is clicked.
 */
package com.talrilia.openstock.download;

import java.util.HashMap;

public class AlertDialogInfo {
	private String title;
	private String message;
	/**
	 * Zero means no icon, because buildDialog only applies values above zero.
	 */
	private int icon = 0;
	private String positiveText;
	private String positiveMethod;
	private String negativeText;
	private String negativeMethod;
	/**
	 * Passed unchanged as the HashMap argument of the positive callback.
	 */
	private HashMap positiveParams;
	private HashMap negativeParams;
	private Object target;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getPositiveMethod() {
		return positiveMethod;
	}

	public void setPositiveMethod(String positiveMethod) {
		this.positiveMethod = positiveMethod;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public String getNegativeMethod() {
		return negativeMethod;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public HashMap getPositiveParams() {
		return positiveParams;
	}

	public void setPositiveParams(HashMap params) {
		positiveParams = params;
	}

	public HashMap getNegativeParams() {
		return negativeParams;
	}

}
