/*
 * Returns true from onTouchEvent for every touch, so the view consumes each touch it receives and
 * none goes further to views behind it.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 屏蔽touch事件的view
 */
public class InterceptTouchView extends View {

    public InterceptTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public InterceptTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
