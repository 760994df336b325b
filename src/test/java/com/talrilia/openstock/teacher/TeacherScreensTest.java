package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {

    @Before
    public void signIn() {
        TestApp.fresh();
        UserSession.getInstance().setUser(new UserInfo("1002", "teacher", ""));
        UserSession.getInstance().saveCookies("http://api.stockapp.example", "snap-1002", "state-1002", "1002");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent, int... ids) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int id : ids) {
            assertNotNull(type.getSimpleName() + " lacks " + app().getResources().getResourceEntryName(id),
                    activity.findViewById(id));
        }
        return activity;
    }

    private static void await(BooleanSupplier done) {
        TestApp.await(done);
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void everyTeacherScreenOpensWithItsViews() {
        open(LauncherActivity.class, new Intent(app(), LauncherActivity.class));
        open(LoginActivity.class, new Intent(app(), LoginActivity.class), R.id.webview, R.id.iv_cover, R.id.errorLayout);
        open(SelectIdentityActivity.class, SelectIdentityActivity.getStartIntent(app()), R.id.btn_teacher, R.id.btn_adviser);
        open(MainTeacherActivity.class, new Intent(app(), MainTeacherActivity.class), R.id.tab_live, R.id.tab_moments,
                R.id.tab_message, R.id.tab_me, R.id.tab_unread, R.id.list, R.id.profile_listView, R.id.view_pager,
                R.id.my_webview);
        open(SettingActivity.class, new Intent(app(), SettingActivity.class), R.id.top_bar, R.id.btn_logout,
                R.id.checkbox_switch);
        open(TeacherAboutActivity.class, new Intent(app(), TeacherAboutActivity.class), R.id.top_bar);
        open(WebActivity.class, WebActivity.getStartIntent(app(), "页", "http://m.portal.example/a.html"), R.id.webview);
        open(MomentDetailActivity.class, MomentDetailActivity.createIntent(app(), 1, 1002), R.id.comment_list,
                R.id.detail_comment);
        open(PublishActivity.class, new Intent(app(), PublishActivity.class), R.id.publish_view,
                R.id.publish_photo_list, R.id.audio_record);
        open(ReplyBoxActivity.class, ReplyBoxActivity.createIntent(app(), 2, 101, 1), R.id.edit_text, R.id.send);
        open(LiveRoomActivity.class, new Intent(app(), LiveRoomActivity.class).putExtra("roomId", 101),
                R.id.live_pager, R.id.comment_edit_text, R.id.my_webview);
        open(QrCodeActivity.class, new Intent(app(), QrCodeActivity.class), R.id.my_webview);
    }

    @Test
    public void teacherHomeShowsUnreadMarksAndLogoutReturnsToLogin() {
        MainTeacherActivity home = open(MainTeacherActivity.class,
                new Intent(app(), MainTeacherActivity.class).putExtra("to_type", "TEACHER_SYS_MSG"));
        assertEquals(MainTeacherActivity.TAB_MESSAGE, home.currentTab);
        View systemTab = home.findViewById(R.id.system_tab);
        // the seed leaves one system message unread
        await(() -> systemTab.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_unread).getVisibility());

        EventBus.getDefault().post(new TeacherModels.EmptyPayload());
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsSwitchStopsAndResumesPush() {
        SettingActivity settings = open(SettingActivity.class, new Intent(app(), SettingActivity.class));
        View push = settings.findViewById(R.id.checkbox_switch);
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        push.performClick();
        assertTrue(!JPushInterface.isPushStopped(settings));
        settings.findViewById(R.id.item_about).performClick();
        assertEquals(TeacherAboutActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void identityChoiceOpensTheTeacherHome() {
        SelectIdentityActivity select = open(SelectIdentityActivity.class, SelectIdentityActivity.getStartIntent(app()));
        select.findViewById(R.id.btn_teacher).performClick();
        assertEquals(MainTeacherActivity.class.getName(), next(select).getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void loginRoutesByTheFetchedAuthority() {
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.LoginSuccessV3("1002", "王老师", "1002", "1002", "snap-1002", "state-1002", "", "1");
        await(login::isFinishing);
        assertEquals(MainTeacherActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
