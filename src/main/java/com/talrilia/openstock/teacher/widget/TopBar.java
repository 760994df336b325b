/*
 * A title bar inflated from a layout, with a left image, a right image button and, optionally, a
 * centered title TextView added in code. Its look comes from TopBar attributes read once in the
 * constructor. Setting isDefinedView true skips the title, which leaves getTitleView returning
 * null and setTitle with no view to set. Clicks on the left and right controls go to separate
 * listener objects given this bar. The TopBarClickListener passed to setOnTopBarClickListener is
 * kept in the listener field.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;

public class TopBar extends RelativeLayout {
    private View titleView;

    private ImageView leftImage;

    private ImageButton rightButton;

    private RelativeLayout container;

    private int backgroundColor;

    private Drawable leftDrawable;

    private Drawable rightDrawable;

    private String rightText;

    private boolean hideTitle;

    private TextView titleTextView;

    private int rightTextColor;

    private int titleTextColor;

    private float titleTextSize;

    private String titleText;

    private RelativeLayout.LayoutParams titleParams;

    /**
     * Package-visible, and null until setOnTopBarClickListener is called.
     */
    TopBarClickListener listener;

    public interface TopBarClickListener {
        void onLeftClick();
        void onRightClick();
    }

    public void setOnTopBarClickListener(TopBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setLeftViewVisible(int visiblity){
        leftImage.setVisibility(visiblity);
    }

    public void setRightViewVisible(int visiblity){
        rightButton.setVisibility(visiblity);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this bar itself and the
        // layout's views are found as its children.
        View topbarView = inflater.inflate(R.layout.view_top_bar, this, true);

        leftImage = (ImageView) topbarView.findViewById(R.id.left_button);
        rightButton = (ImageButton) topbarView.findViewById(R.id.right_button);
        container = (RelativeLayout) topbarView.findViewById(R.id.container);

        backgroundColor = mTypedArray.getColor(R.styleable.TopBar_totalBackgroud, Color.WHITE);
        leftDrawable = mTypedArray.getDrawable(R.styleable.TopBar_leftBackground);
        rightDrawable = mTypedArray.getDrawable(R.styleable.TopBar_rightBackground);
        rightText = mTypedArray.getString(R.styleable.TopBar_rightText);
        rightTextColor = mTypedArray.getColor(R.styleable.TopBar_rightTextColor, Color.WHITE);
        hideTitle = mTypedArray.getBoolean(R.styleable.TopBar_isDefinedView, false);

        if (!hideTitle) {
            // titleView and titleTextView are the same TextView; getTitleView returns it as a
            // plain View.
            titleView = titleTextView = new TextView(context);
            titleTextColor = mTypedArray.getColor(R.styleable.TopBar_titleTextColor, Color.WHITE);
            // getDimension returns pixels and the default of 22 is also pixels, which matches the
            // COMPLEX_UNIT_PX used below.
            titleTextSize = mTypedArray.getDimension(R.styleable.TopBar_titleTextSize, 22);
            titleText = mTypedArray.getString(R.styleable.TopBar_titleText);
            titleTextView.setText(titleText);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleTextView.setTextColor(titleTextColor);
            titleTextView.setGravity(Gravity.CENTER);
            titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            container.addView(titleTextView, titleParams);
        }
        // Recycled only after the branch above, because the title attributes are read inside it.
        mTypedArray.recycle();

        leftImage.setImageDrawable(leftDrawable);
        rightButton.setImageDrawable(rightDrawable);
        container.setBackgroundColor(backgroundColor);

        leftImage.setOnClickListener(new LeftClickListener(this));
        rightButton.setOnClickListener(new RightClickListener(this));
    }

    public View getTitleView() {
        return titleView;
    }

    /**
     * Needs the title to exist, which means isDefinedView was false.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

}
