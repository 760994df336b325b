/*
 * Shows the about layout and wires its top bar to an AboutTopBarListener that receives this
 * activity. initViews must find the bar before initData attaches the listener.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 关于: the page shows only its title bar (about_title), whose left button closes it.
 */
public class TeacherAboutActivity extends BaseTrainingActivity {

    private TopBar topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_about;
    }

    @Override
    protected void initViews() {
        topBar = findView(R.id.top_bar);
    }

    @Override
    protected void initData() {
        topBar.setOnTopBarClickListener(new AboutTopBarListener(this));
    }
}
