/*
 * Offers a choice between the teacher and adviser main screens. A click opens the chosen screen
 * and finishes this activity, so Back does not return to the choice. Its layout is activity_main.
 * The buttons get their listeners in initData, after initViews has found them.
 */
package com.talrilia.openstock.teacher;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.R;

/**
 * 选择身份: a user who is both adviser and teacher picks which main screen to open.
 */
public class SelectIdentityActivity extends BaseTrainingActivity implements View.OnClickListener {

    private Button teacherButton;
    private Button adviserButton;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SelectIdentityActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        teacherButton = findView(R.id.btn_teacher);
        adviserButton = findView(R.id.btn_adviser);
    }

    @Override
    protected void initData() {
        setTitle(R.string.select_identity);
        teacherButton.setOnClickListener(this);
        adviserButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch without effect.
        switch (v.getId()) {
            case R.id.btn_teacher:
                MainTeacherActivity.toMainTeacher(this);
                finish();
                break;
            case R.id.btn_adviser:
                MainActivity.toMainAdviser(this);
                finish();
                break;
        }
    }
}
