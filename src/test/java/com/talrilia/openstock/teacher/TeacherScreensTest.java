/*
 * Signs in as user 1002 before each test, then builds every teacher-side screen with Robolectric
 * and checks that each listed view id can be found in it. The session is filled in signIn before
 * any activity is built, so every screen starts with a known user and cookies. The open helper
 * builds one activity at a time and fails the test on the first view it cannot find.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class TeacherScreensTest {

    @Before
    public void signIn() {
        TestApp.fresh();
        UserSession.getInstance().setUser(new UserInfo("1002", "teacher", ""));
        // The cookies use the same shape as TeacherApiTest.signIn("1002"): snap-<uid>,
        // state-<uid>, then the uid itself.
        UserSession.getInstance().saveCookies("http://api.stockapp.example", "snap-1002", "state-1002", "1002");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so views
     * added in any of those steps count. A missing view fails with a message such as
     * "SettingActivity lacks btn_logout", built from the resource entry name.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, int... ids) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int id : ids) {
            assertNotNull(type.getSimpleName() + " lacks " + app().getResources().getResourceEntryName(id),
                    activity.findViewById(id));
        }
        return activity;
    }

    @Test
    public void everyTeacherScreenOpensWithItsViews() {
        // No ids are passed, so this only checks that the launcher builds without throwing.
        open(LauncherActivity.class, new Intent(app(), LauncherActivity.class));
        open(LoginActivity.class, new Intent(app(), LoginActivity.class), R.id.webview, R.id.iv_cover, R.id.errorLayout);
        open(SelectIdentityActivity.class, SelectIdentityActivity.getStartIntent(app()), R.id.btn_teacher, R.id.btn_adviser);
        // The ids cover all four tabs, so the views of every tab page must already be in the
        // activity's hierarchy straight after setup.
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
        // The room id goes in as an int extra under "roomId"; 101 is the same room the API tests
        // use.
        open(LiveRoomActivity.class, new Intent(app(), LiveRoomActivity.class).putExtra("roomId", 101),
                R.id.live_pager, R.id.comment_edit_text, R.id.my_webview);
        open(QrCodeActivity.class, new Intent(app(), QrCodeActivity.class), R.id.my_webview);
    }
}
