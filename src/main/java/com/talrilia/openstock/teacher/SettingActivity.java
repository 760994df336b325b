/*
 * Builds the settings screen. initViews finds the items and takes the push row's CheckBox.
 * initData then sets the box from the JPush state and gives each item a listener that receives
 * this activity. pushCheckBox, unlike the other fields, is package-visible.
 */
package com.talrilia.openstock.teacher;

import android.widget.Button;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.MineItemView;
import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 设置: the push switch, feedback, about and logout.
 */
public class SettingActivity extends BaseTrainingActivity {

    CheckBox pushCheckBox;
    private TopBar topBar;
    private MineItemView pushItem;
    private MineItemView feedbackItem;
    private MineItemView aboutItem;
    private Button logoutButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        topBar = findView(R.id.top_bar);
        pushItem = findView(R.id.item_push_notification);
        feedbackItem = findView(R.id.item_feedback);
        aboutItem = findView(R.id.item_about);
        logoutButton = findView(R.id.btn_logout);
        // The CheckBox belongs to the push item view, so it exists only after that item is found;
        // initViews must therefore run before initData.
        pushCheckBox = pushItem.getCheckBox();
    }

    @Override
    protected void initData() {
        // isPushStopped reports the stopped state, so it is negated: the box is checked while push
        // is running.
        pushCheckBox.setChecked(!JPushInterface.isPushStopped(this));
        pushCheckBox.setOnClickListener(new PushSwitchClickListener(this));
        feedbackItem.setOnClickListener(new FeedbackClickListener(this));
        aboutItem.setOnClickListener(new AboutClickListener(this));
        logoutButton.setOnClickListener(new LogoutClickListener(this));
        topBar.setOnTopBarClickListener(new SettingTopBarListener(this));
    }
}
