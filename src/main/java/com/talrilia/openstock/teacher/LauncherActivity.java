/*
 * Startup screen that routes a signed-in user by the roles saved in preferences. initData posts
 * the startup task to the main thread's handler, so it runs after initData returns, and starts the
 * upgrade config and settings fetches. handleUserInfo picks the next screen and also requests a
 * fresh login. JPush is told of each resume and pause.
 */
package com.talrilia.openstock.teacher;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.MainActivity;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.helper.UpgradeManager;

public class LauncherActivity extends BaseTrainingActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        getMainHandler().post(new LauncherInitTask(this));
        UpgradeManager.getInstance().fetchConfig(getApplicationContext());
        UpgradeManager.getInstance().fetchSetting();
    }

    public void handleUserInfo(UserInfo user) {
        // Roles come from the last saved copy. With none saved, no screen is chosen here and only
        // the login request below runs.
        UserAuthority authority = PreferenceHelper.readObject(this, "user_authority", UserAuthority.class);
        if (authority != null) {
            // Both roles lead to identity selection. Adviser or teacher alone goes straight to
            // that main screen with a welcome toast. Neither role shows a no-authority toast and
            // opens login. Each branch finishes this screen.
            if (authority.isAdviser() && authority.isTraining()) {
                startActivity(SelectIdentityActivity.getStartIntent(this));
                finish();
            } else if (authority.isAdviser()) {
                ToastUtil.showTextLong(this, "欢迎投顾 " + user.getName());
                MainActivity.toMainAdviser(this);
                finish();
            } else if (authority.isTraining()) {
                ToastUtil.showTextLong(this, "欢迎老师 " + user.getName());
                MainTeacherActivity.toMainTeacher(this);
                finish();
            } else {
                ToastUtil.showResource(this, R.string.no_authority);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
        // Runs on every call, even after a branch above has finished this screen.
        TeacherApi.getInstance().login(UserSession.getInstance().getUser().getUserId(), new AuthorityCallback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
