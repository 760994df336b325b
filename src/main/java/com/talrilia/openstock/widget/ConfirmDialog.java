/*
 * Builds and shows a modal confirmation dialog with an optional title, an optional message and up
 * to two buttons. The setters and static factories only store text. show() copies that text into
 * the views and hides any part whose text is null or empty, then sets line limits and margins
 * according to which of title and message are present. Button taps go to NegativeClickListener and
 * PositiveClickListener, which read the package-private listener and jsResult fields, so either
 * field may be set at any time before the tap.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.base.dialog.BaseDialog;
import com.talrilia.base.log.AppInfo;
import com.talrilia.openstock.R;

public class ConfirmDialog extends BaseDialog {

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private Context context;

	private String title;
	private String message;
	/**
	 * Package-private so the click listener classes can read it; while null, a tap does nothing
	 * beyond the JsResult confirm on the positive button.
	 */
	Listener listener;

	private String positiveText;
	private String negativeText;
	/**
	 * When set, the positive button confirms this WebView JavaScript result after the listener has
	 * run.
	 */
	JsResult jsResult;
	private LinearLayout contentLayout;

	public ConfirmDialog(Context context) {
		super(context, R.style.HeDialog);
		this.context = context;
		setContentView(R.layout.dialog_alter);
		bindViews();
	}

	private void bindViews() {
		titleView = (TextView) findView(R.id.title);
		messageView = (TextView) findView(R.id.message);
		positiveButton = (Button) findView(R.id.positive);
		negativeButton = (Button) findView(R.id.negative);
		contentLayout = (LinearLayout) findView(R.id.content_layout);
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		negativeButton.setOnClickListener(new NegativeClickListener(this));
	}

	@Override
	public void show() {
		// These steps run on every show, so values changed through the setters after an earlier
		// show take effect on the next one.
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		if (TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		if (TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
		}
		if (TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
		}
		
		// With both title and message present, the title is held to one line and the message to
		// three. The content block also gets top and bottom margins computed by AppInfo.dipToPx
		// from 15 and the title view's density.
		if (TextUtils.isEmpty(title)||TextUtils.isEmpty(message)) {
			
		}else{
			titleView.setMaxLines(1);
			messageView.setMaxLines(3);
			RelativeLayout.LayoutParams contentlp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			contentlp.setMargins(0,
					AppInfo.dipToPx(15.0F, AppInfo.getDensity(titleView.getContext())), 0,
					AppInfo.dipToPx(15.0F, AppInfo.getDensity(titleView.getContext())));
			titleView.requestLayout();
		}
		
		// With only the message, it gets three lines; with only the title, it gets two; with
		// neither, no limit is set here.
		if (TextUtils.isEmpty(title)) {
			messageView.setMaxLines(3);
		}
		else if(TextUtils.isEmpty(message)){
			titleView.setMaxLines(2);
		}
		super.show();
	}
	
	/**
	 * Note the argument order: negativeText comes before positiveText, and a null text hides its
	 * button.
	 */
	public static  ConfirmDialog create(Context c, String title, String message, String negativeText, String positiveText) {
		ConfirmDialog dialog = new ConfirmDialog(c);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveText(positiveText);
        dialog.setNegativeText(negativeText);

		return dialog;
	}

	/**
	 * Shows a positive button with a fixed label and no negative one; tapping it confirms the
	 * given result.
	 */
	public static  ConfirmDialog createWithJsResult(Context c,String title,String message,JsResult result) {
		ConfirmDialog dialog = new ConfirmDialog(c);
        dialog.setJsResult(result);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveText("确定");

        return dialog;
    }
	
	public static  ConfirmDialog createWithResIds(Context c, int titleId, int messageId, int positiveId, int negativeId){
		if(c==null){
			throw new IllegalArgumentException("context is null!");
		}
		
		// An id of 0 marks the part as absent and turns it into null, which show() hides. For
		// example, (c, 0, msgId, okId, 0) gives a message with one button.
		String title = titleId==0?null:c.getString(titleId);
		String message = messageId==0?null:c.getString(messageId);
		String positive = positiveId==0?null:c.getString(positiveId);
		String negative = negativeId==0?null:c.getString(negativeId);
		
		// Positive and negative are swapped here into create's negative-first order.
		return create(c, title, message, negative, positive);
	}
	


	public interface Listener {

		public void onPositive(ConfirmDialog dialog);

		public void onNegative(ConfirmDialog dialog);
	}

	public ConfirmDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialog setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public ConfirmDialog setJsResult(JsResult jsResult) {
		this.jsResult = jsResult;
		return this;
	}
	public ConfirmDialog setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public ConfirmDialog setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

}
