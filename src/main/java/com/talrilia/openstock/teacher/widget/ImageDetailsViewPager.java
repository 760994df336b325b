/*
 * A ViewPager that catches an IllegalArgumentException or ArrayIndexOutOfBoundsException thrown
 * during touch interception and treats it as "do not intercept", instead of letting it propagate.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//拦截触摸事件时抛出的异常在这里被忽略
public class ImageDetailsViewPager extends ViewPager {

	public ImageDetailsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ImageDetailsViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// Returning false lets the event continue to the child view.
		try {
			return super.onInterceptTouchEvent(ev);
		}catch(IllegalArgumentException e){
			return false;
		}catch(ArrayIndexOutOfBoundsException e1){
			return false;
		}
	}
}
