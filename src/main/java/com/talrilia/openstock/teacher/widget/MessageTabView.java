/*
 * A tab header whose title color and underline mark show whether it is selected, with a red dot
 * badge that can be toggled and read back. Its child views are looked up after inflation, so the
 * setters need the view to have been inflated from a layout holding tab_text, mark_view and
 * red_point.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;

public class MessageTabView extends RelativeLayout {

    private TextView titleView;
    private View markView;
    private View redPointView;

    public MessageTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tab_text);
        markView = findViewById(R.id.mark_view);
        redPointView = findViewById(R.id.red_point);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            // The selected state uses one color for both the mark and the title text.
            int color = getResources().getColor(R.color.color_c91623);
            markView.setBackgroundColor(color);
            titleView.setTextColor(color);
        } else {
            // The unselected state gives the mark and the title different colors.
            int color = getResources().getColor(R.color.color_f1dee0);
            markView.setBackgroundColor(color);
            titleView.setTextColor(getResources().getColor(R.color.tab_text_color));
        }
    }

    public void setRedPointVisible(boolean visible) {
        if (visible) {
            redPointView.setVisibility(VISIBLE);
        } else {
            redPointView.setVisibility(GONE);
        }
    }

    public boolean isRedPointVisible() {
        // Reads the state back from the view itself; INVISIBLE counts as not visible, the same as
        // GONE.
        return redPointView.getVisibility() == VISIBLE;
    }
}
