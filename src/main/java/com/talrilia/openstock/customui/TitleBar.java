/*
 * Finds the title bar views in the given activity and makes the return button finish that
 * activity. The mode decides visibility: 1 hides both buttons, 2 shows only return, 3 shows both;
 * other values leave the layout's own settings. Clicks are first passed to the title listener if
 * one is set.
 */
package com.talrilia.openstock.customui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.BaseActivity;
import com.talrilia.openstock.R;

public class TitleBar implements View.OnClickListener {
    public interface TitleClickListener {
        public void onTitleClick(View view);
    }

    BaseActivity activity;
    private RelativeLayout titleLayout;
    private LinearLayout returnButton;
    private TextView titleView;
    public TextView rightButton;

    private int mode = 1;
    /**
     * When true the finish is posted on the return button 250 ms later instead of running at once.
     */
    boolean delayFinish = false;
    /**
     * Blocks only the finish; the title listener is still called.
     */
    boolean clickDisabled = false;

    private TitleClickListener clickListener;

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onTitleClick(v);
        }
        // Without an activity the listener still hears the click but nothing finishes.
        if (activity == null) return;
        if (v.equals(returnButton) && !clickDisabled) {
            if (delayFinish) {
                returnButton.postDelayed(new FinishActivityTask(this), 250);
            } else {
                activity.finish();
            }
        }
    }

    public TitleBar(BaseActivity activity, String title, int mode) {
        this.mode = mode;
        this.activity = activity;
        // bindViews fills titleView, so it must run before the title text is set.
        bindViews();
        titleView.setText(title);
    }

    private void bindViews() {
        titleLayout = (RelativeLayout) activity.findViewById(R.id.rlt_title);
        returnButton = (LinearLayout) activity.findViewById(R.id.llt_return_btn);
        titleView = (TextView) activity.findViewById(R.id.tv_title);
        rightButton = (TextView) activity.findViewById(R.id.tv_right_btn);
        returnButton.setOnClickListener(this);
        if (mode == 1) {
            returnButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else if (mode == 2) {
            rightButton.setVisibility(View.GONE);
            returnButton.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            returnButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitle() {
        titleLayout.setVisibility(View.GONE);
    }
}
