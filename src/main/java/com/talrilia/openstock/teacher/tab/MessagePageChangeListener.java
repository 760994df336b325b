/*
 * Keeps MessageFragment's current tab in step with the ViewPager by passing each selected page
 * index to setCurrentTab. Scroll offsets and scroll-state changes are ignored.
 */
package com.talrilia.openstock.teacher.tab;

import android.support.v4.view.ViewPager;

class MessagePageChangeListener implements ViewPager.OnPageChangeListener {
	final MessageFragment fragment;
	
	MessagePageChangeListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		fragment.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) {

	}

}
