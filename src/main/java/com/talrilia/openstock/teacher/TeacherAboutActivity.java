package com.talrilia.openstock.teacher;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 关于: the app's name, description and copyright under a title bar whose left button closes it.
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
