/*
 * Shows a full-screen chooser as a view added directly to the activity's WindowManager. show
 * inflates the layout, wires the word, photo, audio and close buttons to this class, and adds the
 * view. A click on one of those buttons passes 1, 2, 3 or 0 to the listener and then removes the
 * view. setListener must be called before any button is clicked.
 */
package com.talrilia.openstock.teacher;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.talrilia.openstock.R;

/**
 * 发表选择弹出窗口
 * 
 */
public class PublishSelectPopup implements OnClickListener {
    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private PublishSelectListener listener;
    private View rootView;
    private View wordButton;
    private View photoButton;
    private View audioButton;
    private View closeButton;
    private Activity activity;

    public PublishSelectPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call inflates and adds a fresh view and replaces the stored references, so dismiss can
     * only remove the latest one.
     */
    public void show() {
        createView();
    }

    private void createView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_publish_select, null);
        wordButton = rootView.findViewById(R.id.word);
        photoButton = rootView.findViewById(R.id.photo);
        audioButton = rootView.findViewById(R.id.audio);
        closeButton = rootView.findViewById(R.id.close);
        wordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        layoutParams = new LayoutParams();
        windowManager = activity.getWindowManager();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // This second assignment replaces RGBA_8888, so the window format ends up as TRANSLUCENT.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // 非模态对话框,不阻塞事件分发
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        // Gravity TOP with zero offsets and MATCH_PARENT sizes makes the window cover the whole
        // screen area of the activity.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowManager.addView(rootView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == wordButton) {
            notifyListener(1);
            dismiss();
        } else if (v == photoButton) {
            notifyListener(2);
            dismiss();
        } else if (v == audioButton) {
            notifyListener(3);
            dismiss();
        } else if (v == closeButton) {
            notifyListener(0);
            dismiss();
        }
    }

    /**
     * rootView is null until show has run.
     */
    public void focusView() {
        rootView.requestFocus();
    }

    private void notifyListener(int choice) {
        // listener is set only through setListener, and if it is still null this call throws a
        // NullPointerException.
        this.listener.onItemSelected(choice);
    }

    private void dismiss() {
        // removeView needs rootView to still be attached, and each button click path calls this
        // once.
        windowManager.removeView(rootView);
    }

    public void setListener(PublishSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择监听器，0：取消，1：文字，2：照片，3：音频
     * 
     */
    public static interface PublishSelectListener {
        public void onItemSelected(int choice);
    }

}
