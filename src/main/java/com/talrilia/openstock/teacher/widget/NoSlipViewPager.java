/*
 * A ViewPager whose swiping is off by default. While the flag is false, touch events are neither
 * intercepted nor handled, so pages change only through setCurrentItem.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不可滑动的ViewPager
 */
public class NoSlipViewPager extends ViewPager {
	
	private boolean scanScrollEnabled = false;
	
	public NoSlipViewPager(Context context) {
		super(context);
	}
	
	public NoSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setScanScroll(boolean enabled){
		scanScrollEnabled = enabled;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so the pager does not react to swipes.
		if(scanScrollEnabled){
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting lets child views such as buttons receive their touches as usual.
		if(scanScrollEnabled){
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}
}
