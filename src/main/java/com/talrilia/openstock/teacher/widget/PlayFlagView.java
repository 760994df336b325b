/*
 * An icon shown only while ArticleReadHistory holds records. It is refreshed when attached and
 * whenever an ArticleRead event arrives on the default EventBus. It registers with the bus on
 * attach and unregisters on detach, so it hears events only while it is in a window. Clicks are
 * forwarded to an optional listener.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.ArticleReadHistory;
import com.talrilia.openstock.teacher.event.TeacherModels;
import de.greenrobot.event.EventBus;

/**
 * 已播放过的音频的的View
 */
public class PlayFlagView extends ImageView implements View.OnClickListener {

    private OnPlayFlagClickListener listener;

    public PlayFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setImageResource(R.drawable.playing_icon);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so a detached view keeps no bus
        // subscription.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before the first check means any record change after this point also
        // triggers an update.
        EventBus.getDefault().register(this);
        updateVisibility();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPlayFlagClick();
        }
    }

    private void updateVisibility(){
        if(ArticleReadHistory.getInstance().hasRecords()){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }
    /**
     * 收到事件时在主线程被回调，刷新显隐
     */
    public void onEventMainThread(TeacherModels.ArticleRead event) {
        updateVisibility();
        postInvalidate();
    }

    /**
     * 被点击回调
     */
    public void setOnPlayFlagClickListener(OnPlayFlagClickListener listener) {
        this.listener = listener;
    }


    public interface OnPlayFlagClickListener {
        void onPlayFlagClick();
    }
}
