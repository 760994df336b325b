/*
 * An overlay with three panels: progress, empty and error. Each show method makes the whole view
 * visible with exactly one panel shown. Taps on the empty or error panel go to a LoadingListener
 * as CLICKED_BY_EMPTY or CLICKED_BY_ERROR, so a page can react, for example by reloading. Panels
 * are found in onFinishInflate, so show methods must follow inflation.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;

/**
 * 加载页面，空页面，错误页面
 */
public class LoadingView extends RelativeLayout implements View.OnClickListener{

    /**
     * The code passed to onActionClick tells which panel was tapped.
     */
    public static interface LoadingListener {
        public static final int CLICKED_BY_EMPTY = 0x0;
        public static final int CLICKED_BY_ERROR = 0x1;
        public void onActionClick(int clickedState);
    }
    /**
     * 进度条相关控件
     */
    private ProgressBar progressBar;
    private TextView progressText;
    private View progressLayout;
    
    /**
     * 空页面说明TextView
     */
    private TextView emptyText;
    private View emptyLayout;
    
    /**
     * 错误页面相关控件
     */
    private TextView errorText;
    private View errorLayout;
    
    /**
     * loading点击监听器
     */
    private LoadingListener listener;

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * loading view结束设置，绑定loading view空间
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * 初始化loading页面的空间，
     * 并绑定empty 和 error 页面的监听器
     */
    private void bindViews() {
        progressLayout = this.findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);
        progressText = (TextView) this.findViewById(R.id.progress_text);
        
        emptyLayout = this.findViewById(R.id.empty_layout);
        emptyText = (TextView) this.findViewById(R.id.empty_text);
        
        errorLayout = this.findViewById(R.id.error_layout);
        errorText = (TextView) this.findViewById(R.id.error_text);
        // Only the empty and error panels are click targets; the progress panel gets no handler.
        emptyLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }
    
    /**
     * 判断LoadingView是否显示
     */
    public boolean isLoadingVisible() {
    	return this.getVisibility() == View.VISIBLE;
    }
    
    /**
     * 隐藏loading view
     */
    public void hide() {
    	// Panel states are kept, and the next show method resets them.
    	this.setVisibility(View.GONE);
    }

    /** 
     * 显示正在加载loading
     */
    public void showLoading() {
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        
    }
    
    /**
     * 显示错误页面
     */
    public void showError() {
    	progressLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // The message is reset from a string resource on each call, replacing any other text.
        errorText.setText(R.string.error_reload);
    }

    /**
     * 显示空页面
     */
    public void showEmpty() {
    	progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        emptyText.setText(R.string.empty_page);
    }

    /**
     * 监听空页面或错误页面的监听，回调到页面
     */
	@Override
	public void onClick(View view) {
	    // Panels are matched by identity. Without a listener a tap does nothing.
	    if (view == emptyLayout) {
	        if (listener != null) {
	            listener.onActionClick(LoadingListener.CLICKED_BY_EMPTY);
	        }
	    } else if (view == errorLayout) {
	        if (listener != null) {
	            listener.onActionClick(LoadingListener.CLICKED_BY_ERROR);
	        }
	    }
	}

	/**
	 * 设置空页面及错误页面的监听器
	 */
	public void setOnLoadingViewClickListener(LoadingListener loadingListener) {
	    // May be null or replaced at any time; onClick reads it when the tap happens.
	    this.listener = loadingListener; 
	}

}
