/*
 * A WebView subclass that wraps the measure, draw, touch and key-up callbacks in try/catch, so
 * exceptions thrown inside the platform view are swallowed instead of crashing. It adds a flag
 * that blocks all touch input and reports a scroll range taken from a field rather than from the
 * page. A static helper reaches into WebView internals by reflection, and destroy detaches the
 * view from its parent before releasing it.
 */
package com.talrilia.openstock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class JhssWebView extends WebView {

	/**
	 * When true, onTouchEvent consumes every event without passing it on to WebView.
	 */
	boolean touchLocked = false;
	/**
	 * Returned by getComputedVerticalScrollRange; it stays 0 unless other code in the package sets
	 * it.
	 */
	int realComputedHeight = 0;

	public JhssWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDrawingCacheEnabled(false);

	}

	public JhssWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(false);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// On an exception, measuring is retried once without the invalidate call; a second
			// failure propagates.
			this.invalidate();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * 通过反射将 WebView 内部 sConfigCallback 持有的 mWindowManager 替换为传入的对象，
	 * 失败时只打印异常
	 */
	public static void setConfigCallback(WindowManager windowManager) {
		// Walks from WebView.mWebViewCore to its mBrowserFrame and then to the static
		// sConfigCallback. Where any of these fields does not exist, getDeclaredField throws and
		// the exception is only printed.
		try {
			Field field_webViewCore = WebView.class
					.getDeclaredField("mWebViewCore");
			Field field_mBrowserFrame = field_webViewCore.getType()
					.getDeclaredField("mBrowserFrame");
			Field field_sConfigCallback = field_mBrowserFrame.getType()
					.getDeclaredField("sConfigCallback");
			field_sConfigCallback.setAccessible(true);
			Object sConfigCallback = field_sConfigCallback.get(null);
			// sConfigCallback is static, hence get(null); when it is not set there is nothing to
			// patch.
			if (sConfigCallback == null) {
				return;
			}
			Field field_mWindowManager = field_sConfigCallback.getType()
					.getDeclaredField("mWindowManager");
			field_mWindowManager.setAccessible(true);
			field_mWindowManager.set(sConfigCallback, windowManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = false;
		if (touchLocked) {
			return true;
		}
		try {
			// An IllegalArgumentException from WebView leaves res false, so the event is reported
			// as unhandled.
			res = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return res;
	}

	public int getComputedVerticalScrollRange() {
		return this.realComputedHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean res = false;
		try {
			res = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return res;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Defaults to true, so a key-up whose handling throws is reported as handled.
		boolean res = true;
		try {
			res = super.onKeyUp(keyCode, event);
		} catch (Exception e) {

		}
		return res;
	}

	@Override
	public void destroy() {
		// The view is removed from its parent before super.destroy, so the layout no longer holds
		// the destroyed view.
		ViewGroup mLayout = (ViewGroup) getParent();
		if (mLayout != null) {
			mLayout.removeView(this);
		}
		removeAllViews();
		super.destroy();
	}
}
