/*
 * An ImageView that measures one side from the other times a ratio, both set by attributes.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrilia.openstock.R;

public class SquareImageView extends ImageView {

    private boolean fixWidth;

    private float ratio = 1;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        fixWidth = mTypedArray.getBoolean(R.styleable.SquareImageView_alignWidth, true);
        ratio = mTypedArray.getFloat(R.styleable.SquareImageView_alignRatio, 1f);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure spec mode is ignored. With alignWidth, the default, a width of 300 and a
        // ratio of 0.5 give a height of 150. Otherwise the width is the height times the ratio.
        if (fixWidth) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * ratio));
        } else {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension((int) (height * ratio), height);
        }
    }
}
