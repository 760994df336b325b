/*
 * Measures the keyboard by watching its own height drop and keeps the result in keyboardHeight.
 * setVariableViewShow swaps between the keyboard and the panel, giving the panel the last keyboard
 * height so the content above stays put. variableViewShow records whether the panel is up.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talrilia.openstock.R;

/**
 * Root of the publish screen. It learns the soft keyboard's height from its own shrinking and
 * gives PublishView's panel (photos or voice) that height in the keyboard's place.
 */
public class AdaptiveKeyboardLayout extends LinearLayout {

    private PublishView publishView;
    private int keyboardHeight;
    private boolean variableViewShow;

    public AdaptiveKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A guess of 250 dp until the keyboard is first seen, e.g. 750 px at density 3.
        keyboardHeight = (int) (250 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        publishView = (PublishView) findViewById(R.id.publish_view);
        publishView.setAdaptiveKeyboardLayout(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 is the first layout, not a keyboard. Example: a drop from 2000 to 1200 px
        // gives a keyboardHeight of 800.
        if (oldh > 0 && h < oldh) {
            // The keyboard came up: remember its height; it takes the panel's place.
            keyboardHeight = oldh - h;
            if (variableViewShow) {
                variableViewShow = false;
                publishView.setVariableViewHeight(0);
            }
        }
    }

    public void setVariableViewShow(boolean show) {
        variableViewShow = show;
        if (show) {
            publishView.hideKeyboard();
            publishView.setVariableViewHeight(keyboardHeight);
        } else {
            publishView.setVariableViewHeight(0);
            publishView.showKeyboard();
        }
    }
}
