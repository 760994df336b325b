/*
 * Exercises the teacher home and what opens from it: the tab switching, the chat room list,
 * moments, the message web pages, the reply box, the me page, settings, and the web and QR code
 * pages. Most tests sign in through the login page's success call with a uid the server knows,
 * follow the route, through the identity choice when it is offered, to MainTeacherActivity, then
 * act on fragment views and check the next started intent or the URL a web view last loaded. Tests
 * that need a uid the server treats differently set UserSession directly and open the home with an
 * empty intent.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.PublishResult;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.tab.MomentsFragment;
import com.talrilia.openstock.teacher.widget.MessageContentView;
import com.talrilia.openstock.teacher.widget.MessageTabView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The teacher home and its tabs (JOBS.md 5 to 12), each from the home the login opens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

    @Before
    public void start() {
        // Runs before every test, so each one starts from what TestApp.fresh sets up rather than
        // from the previous test's session or push state.
        TestApp.fresh();
    }

    /** Signs in on the login page as uid and opens the home the app routes to. */
    private static MainTeacherActivity home(String uid) {
        // Chains the sign-in, the route through any identity choice, and the building of the home
        // from the resulting intent.
        return open(MainTeacherActivity.class, teacherRoute(signIn(uid)));
    }

    private static Intent signIn(String uid) {
        // Built without the launcher; only the success call and the intent it leads to matter
        // here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.LoginSuccessV3(uid, "老师", uid, uid, "snap-" + uid, "state-" + uid, "", "1");
        await(login::isFinishing);
        // Returns the started intent without opening it, so callers can do work first, as the
        // moments test publishes articles before the home opens.
        return next(login);
    }

    private static Intent teacherRoute(Intent next) {
        // A user with both authorities is sent to the identity choice first, and its teacher
        // button leads on; any other route must already target the teacher home or the assertion
        // below fails.
        if (next.getComponent().getClassName().equals(SelectIdentityActivity.class.getName())) {
            Activity select = open(SelectIdentityActivity.class, next);
            select.findViewById(R.id.btn_teacher).performClick();
            next = next(select);
        }
        assertEquals(MainTeacherActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void await(BooleanSupplier done) {
        // The condition is checked again after TestApp.await returns, so a wait that never
        // succeeds fails the test here.
        TestApp.await(done);
        assertTrue(done.getAsBoolean());
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = next(activity);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View page(MainTeacherActivity home, int fragmentId) {
        // The fragment is looked up by its container id; getView is null until the fragment's view
        // has been created.
        return home.getSupportFragmentManager().findFragmentById(fragmentId).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String lastUrl(View parent, int webViewId) {
        return shadowOf((WebView) parent.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static MessageContentView[] messagePages(MainTeacherActivity home) throws Exception {
        Fragment messages = home.getSupportFragmentManager().findFragmentById(R.id.discover_fragment);
        // Reads the private contentViews field, so renaming it breaks these tests. In these tests
        // page 0 takes comment replies, page 1 holds the system messages and page 2 the live room.
        java.lang.reflect.Field pages = messages.getClass().getDeclaredField("contentViews");
        pages.setAccessible(true);
        return (MessageContentView[]) pages.get(messages);
    }

    private static SettingActivity settings(MainTeacherActivity home) {
        // Settings are reached through the me tab's right button; each call starts a new
        // SettingActivity, which reads the push state as it is then.
        home.findViewById(R.id.tab_me).performClick();
        page(home, R.id.me_fragment).findViewById(R.id.right_button).performClick();
        return open(SettingActivity.class, next(home, SettingActivity.class));
    }

    private static void positive() {
        // Expects the latest dialog to carry a R.id.positive button; it throws if no dialog was
        // shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }

    @Test
    public void homeSwitchesTabsAndMarksUnreadMessages() {
        MainTeacherActivity home = home("1002");
        int[] tabs = {R.id.tab_live, R.id.tab_moments, R.id.tab_message, R.id.tab_me};
        int[] pages = {R.id.teacher_fragment, R.id.moments_fragment, R.id.discover_fragment, R.id.me_fragment};
        // Walks the tabs from last to first so every click shows a different page; idling the main
        // looper commits the fragment transaction before exactly page i is checked as the only one
        // not hidden.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int j = 0; j < pages.length; j++) {
                assertEquals(i == j, !home.getSupportFragmentManager().findFragmentById(pages[j]).isHidden());
            }
        }
        // the seed leaves one system message unread
        MessageTabView system = page(home, R.id.discover_fragment).findViewById(R.id.system_tab);
        await(system::isRedPointVisible);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_unread).getVisibility());
        // a tapped system-message notification opens the system messages
        home.onNewIntent(new Intent(home, MainTeacherActivity.class).putExtra("to_type", "TEACHER_SYS_MSG"));
        assertEquals(MainTeacherActivity.TAB_MESSAGE, home.currentTab);
        assertEquals(1, ((ViewPager) page(home, R.id.discover_fragment).findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void chatRoomsAreListedAndATapOpensTheRoom() {
        MainTeacherActivity home = home("1002");
        ListView list = page(home, R.id.teacher_fragment).findViewById(R.id.list);
        // User 1002 has two rooms; the adapter is set only once they have loaded.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View plain = list.getAdapter().getView(0, null, list);
        View vip = list.getAdapter().getView(1, null, list);
        assertEquals("王老师直播室", text(plain, R.id.live_room_name));
        assertEquals("36人参与", text(plain, R.id.participate_user_number));
        // The first room uses background one and the second background two, checked by the
        // drawable resource each view was created from.
        assertEquals(R.drawable.bg_live_room_item_one,
                shadowOf(plain.findViewById(R.id.live_room_layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_live_room_item_two,
                shadowOf(vip.findViewById(R.id.live_room_layout).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, page(home, R.id.teacher_fragment).findViewById(R.id.loading_view).getVisibility());

        // Position 1 is the second room, whose id 102 travels in the roomId extra.
        list.performItemClick(vip, 1, 1);
        assertEquals(102, next(home, LiveRoomActivity.class).getIntExtra("roomId", 0));
    }

    /** A teacher the server does not know gets the error page; a retry as a known one lists its rooms. */
    @Test
    public void chatRoomErrorOffersAReload() {
        // Uid 1999 is unknown to the server, so the room request fails and the error layout
        // appears.
        UserSession.getInstance().setUser(new UserInfo("1999", "nobody", ""));
        MainTeacherActivity home = open(MainTeacherActivity.class, new Intent());
        View page = page(home, R.id.teacher_fragment);
        await(() -> page.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        // The user is switched before the retry tap, so the reload asks as 1002 and gets its two
        // rooms.
        UserSession.getInstance().setUser(new UserInfo("1002", "teacher", ""));
        page.findViewById(R.id.error_layout).performClick();
        ListView list = page.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
    }

    /** A user with no rooms sees the empty page, and a tap on it loads again. */
    @Test
    public void chatRoomEmptyPageReloads() {
        // Uid 1004 has no rooms, so the empty layout shows.
        UserSession.getInstance().setUser(new UserInfo("1004", "none", ""));
        MainTeacherActivity home = open(MainTeacherActivity.class, new Intent());
        View page = page(home, R.id.teacher_fragment);
        View empty = page.findViewById(R.id.empty_layout);
        await(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        // The tap shows the progress layout at once, before the reload answers.
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_layout).getVisibility());
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void momentsListHeaderRefreshLoadMoreAddAndDelete() {
        // Signing in first sets the cookies the publish calls carry; the home is opened only after
        // all 21 articles exist.
        Intent next = signIn("1003");
        // more than a page of moments
        AtomicInteger published = new AtomicInteger();
        for (int i = 0; i < 21; i++) {
            TeacherApi.getInstance().publishArticle("观点" + i, null, 0, null,
                    new com.talrilia.base.http.ResultCallback<PublishResult>() {
                        public void onSuccess(PublishResult r) { published.incrementAndGet(); }
                        public void onError(com.talrilia.base.exception.RequestError e) { }
                    });
        }
        await(() -> published.get() == 21);
        MainTeacherActivity home = open(MainTeacherActivity.class, teacherRoute(next));
        home.findViewById(R.id.tab_moments).performClick();
        MomentsFragment moments = (MomentsFragment) home.getSupportFragmentManager().findFragmentById(R.id.moments_fragment);
        View page = moments.getView();
        ListView list = page.findViewById(R.id.profile_listView);
        ListAdapter articles = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(() -> articles.getCount() == 21);
        assertEquals("李老师", text(page, R.id.profile_name));
        assertEquals("粉丝：56", text(page, R.id.fans_count));
        // With 21 entries and the first one's id -1, the list holds that entry ahead of 20
        // articles, one short of the 21 published, so a further page exists for onLoadMore.
        assertEquals(-1, ((Article) articles.getItem(0)).getId());
        assertTrue(((Article) articles.getItem(1)).getContent().startsWith("观点"));

        moments.onLoadMore();
        await(() -> articles.getCount() > 21);
        // The list is given a real size before onRefresh, which brings the list back to its first
        // 21 entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        moments.onRefresh();
        await(() -> articles.getCount() == 21);

        Article added = new Article();
        added.setId(100000);
        // The assertions follow each post directly, so the fragment handles these events on the
        // posting thread: a publish inserts at position 1, after the id -1 entry, and a delete by
        // id removes it, giving 21 again.
        EventBus.getDefault().post(new TeacherModels.ArticlePublished(true, added));
        assertEquals(added, articles.getItem(1));
        EventBus.getDefault().post(new TeacherModels.ArticleDeleted(100000));
        assertEquals(21, articles.getCount());

        // Click positions count the list's header views; position 3 is the second wrapped item, so
        // the list has two headers.
        list.performItemClick(null, 3, 0);
        assertEquals(((Article) articles.getItem(1)).getId(),
                next(home, MomentDetailActivity.class).getLongExtra("article_id", 0));
        // Position 2 is the id -1 entry, whose image opens the publish page, as does the top
        // button below.
        list.getAdapter().getView(2, null, list).findViewById(R.id.profile_multi_img).performClick();
        next(home, PublishActivity.class);
        page.findViewById(R.id.settting).performClick();
        next(home, PublishActivity.class);
    }

    @Test
    public void messagePagesCallsOpenReplyMomentAndLink() throws Exception {
        MainTeacherActivity home = home("1002");
        View page = page(home, R.id.discover_fragment);
        MessageTabView system = page.findViewById(R.id.system_tab);
        await(system::isRedPointVisible);
        home.findViewById(R.id.tab_message).performClick();
        MessageContentView[] pages = messagePages(home);
        // Page 1 was asked to load; the first argument matches the page index, as the live page
        // below loads with 2.
        assertEquals("javascript:message_cd.loadMessage(1,20)", lastUrl(pages[1], R.id.web_view));
        // The page's url is private and read by reflection.
        java.lang.reflect.Field pageUrl = MessageContentView.class.getDeclaredField("url");
        pageUrl.setAccessible(true);
        assertEquals("https://m.portal.example/teacher_message.html?t=1", pageUrl.get(pages[1]));

        // Calls from the page are handled on the main looper, hence the idle before checking that
        // the system tab's red point is gone.
        pages[1].refreshSuccess("1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(system.isRedPointVisible());
        // A message link opens WebActivity with the link in the url extra.
        pages[1].toWebViewForMessage("http://m.portal.example/notice.html", "公告");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent link = next(home, WebActivity.class);
        assertEquals("http://m.portal.example/notice.html", link.getStringExtra("url"));

        pages[0].toOpinionProfile("1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The article id string "1" is passed on as a long extra.
        assertEquals(1, next(home, MomentDetailActivity.class).getLongExtra("article_id", 0));
        pages[0].toReplyTextView("{}", "张三", "1", "5", "大盘");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent reply = next(home, ReplyBoxActivity.class);
        // On the comments page the fourth argument, "5", becomes the reply's EXTRA_ID.
        assertEquals(ReplyBoxActivity.TYPE_REPLY, reply.getIntExtra(ReplyBoxActivity.REPLY_TYPE, -1));
        assertEquals(5, reply.getLongExtra(ReplyBoxActivity.EXTRA_ID, 0));

        home.findViewById(R.id.live_tab).performClick();
        pages[2].toReplyTextView("{}", "张三", "101", "3", "");
        // For the live page the started intent may come later, so the test waits for one; the
        // third argument, "101", becomes MAIN_ID.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(101, next(home, ReplyBoxActivity.class).getLongExtra(ReplyBoxActivity.MAIN_ID, 0));

        // a page that fails to load shows its retry
        WebView web = pages[0].findViewById(R.id.web_view);
        // Error code -2 passed to the page's client must show the retry layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://m.portal.example/");
        assertEquals(View.VISIBLE, pages[0].findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void replyBoxPostsACommentReplyAndALiveRoomReply() throws Exception {
        MainTeacherActivity home = home("1002");
        home.findViewById(R.id.tab_message).performClick();
        MessageContentView[] pages = messagePages(home);
        // the user is on the page whose reply call is made
        home.findViewById(R.id.moments_tab).performClick();
        // Reply to message 7; the last argument is the quoted text.
        pages[0].toReplyTextView("{}", "张三", "1", "7", "大盘今日缩量震荡");
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        ReplyBoxActivity box = open(ReplyBoxActivity.class, next(home, ReplyBoxActivity.class));
        ((EditText) box.findViewById(R.id.edit_text)).setText("谢谢\"关注\"\n\\");
        // The text has 8 characters, counting the two quotes, the newline and the backslash: 谢, 谢,
        // ", 关, 注, ", newline, backslash.
        assertEquals("已输入8/500字", text(box.getWindow().getDecorView(), R.id.text_count));
        box.findViewById(R.id.send).performClick();
        await(box::isFinishing);
        // A sent comment reply updates page 0 in place through updateComment.
        String update = lastUrl(pages[0], R.id.web_view);
        assertTrue(update, update.startsWith("javascript:message_cd.updateComment(0,"));
        // The JSON runs from the first brace to just before the closing parenthesis; it must parse
        // back to the same text, so quotes, the newline and the backslash have to be escaped
        // correctly.
        JSONObject comment = new JSONObject(update.substring(update.indexOf('{'), update.length() - 1));
        assertEquals("谢谢\"关注\"\n\\", comment.getString("txt"));
        assertEquals("7", comment.getString("messageId"));

        home.findViewById(R.id.live_tab).performClick();
        pages[2].toReplyTextView("{}", "张三", "101", "3", "");
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        ReplyBoxActivity live = open(ReplyBoxActivity.class, next(home, ReplyBoxActivity.class));
        ((EditText) live.findViewById(R.id.edit_text)).setText("收到");
        live.findViewById(R.id.send).performClick();
        await(live::isFinishing);
        // A live room reply reloads page 2 instead of updating it in place.
        assertEquals("javascript:message_cd.loadMessage(2,20)", lastUrl(pages[2], R.id.web_view));

        ReplyBoxActivity left = open(ReplyBoxActivity.class, ReplyBoxActivity.createIntent(home, 2, 101, 3));
        ((EditText) left.findViewById(R.id.edit_text)).setText("草稿");
        // Going back with unsent text asks for confirmation first; only the positive button
        // finishes the box.
        left.onBackPressed();
        assertFalse(left.isFinishing());
        positive();
        assertTrue(left.isFinishing());
    }

    @Test
    public void replyBoxRefusesEmptyText() {
        ReplyBoxActivity box = open(ReplyBoxActivity.class, ReplyBoxActivity.createIntent(
                RuntimeEnvironment.getApplication(), 0, 1, 0));
        ((EditText) box.findViewById(R.id.edit_text)).setText("   ");
        // Text made only of spaces disables send, yet performClick still runs the listener, so the
        // box must also refuse the text itself with a toast.
        assertFalse(box.findViewById(R.id.send).isEnabled());
        box.findViewById(R.id.send).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(box.isFinishing());
    }

    @Test
    public void mePageShowsTheTeacherPageAndItsRightButtonOpensSettings() {
        MainTeacherActivity home = home("1002");
        home.findViewById(R.id.tab_me).performClick();
        View me = page(home, R.id.me_fragment);
        // The me page loads its teacher page into my_webview.
        assertEquals("https://m.portal.example/ios_atme_hzz.html", lastUrl(me, R.id.my_webview));
        // an alert on the page is answered, so its script goes on
        boolean[] answered = {false};
        JsResult result = new JsResult(r -> answered[0] = true);
        WebView web = me.findViewById(R.id.my_webview);
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "提示", result);
        // Here the alert is answered as soon as it is handled, with no dialog click, unlike the
        // WebActivity alert below.
        assertTrue(answered[0]);
        me.findViewById(R.id.right_button).performClick();
        next(home, SettingActivity.class);
    }

    @Test
    public void settingsSwitchPushAndLogOutToTheLoginPage() {
        MainTeacherActivity home = home("1002");
        SettingActivity settings = settings(home);
        CheckBox push = settings.findViewById(R.id.checkbox_switch);
        // Push starts enabled; each tap switches push off or on through JPushInterface.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        // A newly opened settings page shows the stopped state, so the choice persists beyond the
        // first SettingActivity.
        assertFalse(((CheckBox) settings(home).findViewById(R.id.checkbox_switch)).isChecked());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(settings));

        settings.findViewById(R.id.item_about).performClick();
        next(settings, TeacherAboutActivity.class);
        settings.findViewById(R.id.item_feedback).performClick();

        settings.findViewById(R.id.btn_logout).performClick();
        // Logging out asks first; its cancel button reads 取消.
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negative)).getText().toString());
        positive();
        // Confirming finishes settings, ends the session, and makes the home start the login page
        // and finish.
        assertTrue(settings.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void webPageAndMyQrCodeWithItsSavedImage() throws Exception {
        MainTeacherActivity home = home("1002");
        // An empty title is passed, so the top bar is filled from the title the page reports.
        WebActivity web = open(WebActivity.class, WebActivity.getStartIntent(home, "", "http://m.portal.example/a.html"));
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://m.portal.example/a.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", text(web.getWindow().getDecorView(), R.id.top_title));
        boolean[] answered = {false};
        shadowOf(view).getWebChromeClient().onJsAlert(view, "", "已保存", new JsResult(r -> answered[0] = true));
        // This page's alert waits for the dialog's positive button before the script is answered.
        positive();
        assertTrue(answered[0]);

        home.toMyQrCode("http://m.qrcode.example/ios_mycode.html");
        QrCodeActivity qr = open(QrCodeActivity.class, next(home, QrCodeActivity.class));
        assertEquals("http://m.qrcode.example/ios_mycode.html", lastUrl(qr.getWindow().getDecorView(), R.id.my_webview));
        File saved = new File(qr.getCacheDir(), "qrcode.jpg");
        // The old file is removed first, so a non-zero length proves the save button wrote a new
        // image.
        saved.delete();
        qr.findViewById(R.id.btn_save_qrcode).performClick();
        await(() -> saved.length() > 0);
        assertNotEquals(null, qr.qrBitmap);
    }
}
