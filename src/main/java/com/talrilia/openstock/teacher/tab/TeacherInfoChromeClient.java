/*
 * Drives TeacherInfoFragment's progress bar from WebView load progress. Script alerts are
 * confirmed automatically, so no dialog appears and the script continues at once.
 */
package com.talrilia.openstock.teacher.tab;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TeacherInfoChromeClient extends WebChromeClient {
	final TeacherInfoFragment fragment;
	
	TeacherInfoChromeClient(TeacherInfoFragment fragment){
		this.fragment = fragment;
	}
	
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Confirming the result and returning true unblocks the script without showing an alert
		// dialog.
		result.confirm();
		return true;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			fragment.progressBar.setVisibility(View.GONE);
			// Unlike the live clients, this client resets the level to 0 on completion, so the
			// next load starts from an empty bar.
			fragment.progressBar.setProgress(0);
		} else {
			if (View.GONE == fragment.progressBar.getVisibility()) {
				fragment.progressBar.setVisibility(View.VISIBLE);
			}
			fragment.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
