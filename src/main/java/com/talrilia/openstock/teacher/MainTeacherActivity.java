/*
 * Hosts the teacher's four tab fragments, taken from the layout, and switches between them by
 * showing one and hiding the rest in a single transaction. Indexes line up across fragments,
 * tabViews and the TAB_ constants, so reordering any one of them breaks clicks and pushed-tab
 * routing. The activity registers on EventBus in initData and unregisters in onDestroy. It listens
 * for the unread mark posted after onResume's count request, and for logout.
 */
package com.talrilia.openstock.teacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.tab.MessageFragment;

import de.greenrobot.event.EventBus;

/**
 * 老师主界面: four tabs, chat rooms, moments, messages and me. The messages tab carries a mark
 * while there are unread messages; the counts are fetched each time the screen comes back.
 */
public class MainTeacherActivity extends BaseTrainingActivity implements View.OnClickListener {

    static final int TAB_LIVE = 0;
    static final int TAB_MOMENTS = 1;
    static final int TAB_MESSAGE = 2;
    static final int TAB_ME = 3;

    private Fragment[] fragments;
    private View[] tabViews;
    private View unreadMark;
    /**
     * -1 matches no tab, so the first selectTab call always builds a transaction.
     */
    int currentTab = -1;

    public static void toMainTeacher(Activity activity) {
        activity.startActivity(new Intent(activity, MainTeacherActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_main;
    }

    @Override
    protected void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        // The fragments come from the layout by id and are not created here. The one at
        // TAB_MESSAGE must be a MessageFragment for the casts below to work.
        fragments = new Fragment[]{manager.findFragmentById(R.id.teacher_fragment),
                manager.findFragmentById(R.id.moments_fragment), manager.findFragmentById(R.id.discover_fragment),
                manager.findFragmentById(R.id.me_fragment)};
        tabViews = new View[]{findView(R.id.tab_live), findView(R.id.tab_moments), findView(R.id.tab_message),
                findView(R.id.tab_me)};
        unreadMark = findView(R.id.tab_unread);
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        selectTab(TAB_LIVE);
        openPushedTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, so later reads see the newest push rather than the
        // launch intent.
        setIntent(intent);
        openPushedTab(intent);
    }

    /** A tapped system-message notification opens the system messages. */
    private void openPushedTab(Intent intent) {
        // Calling equals on the constant means a missing to_type extra (null) simply fails the
        // check instead of throwing.
        if ("TEACHER_SYS_MSG".equals(intent.getStringExtra("to_type"))) {
            selectTab(TAB_MESSAGE);
            ((MessageFragment) fragments[TAB_MESSAGE]).selectTab(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are requested on every resume while logged in, so the mark refreshes whenever the
        // user comes back to this screen.
        if (UserSession.getInstance().isLoggedIn()) {
            TeacherApi.getInstance().getUnreadCount(new UnreadCountCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                selectTab(i);
                // This runs even when the messages tab was already showing, because only selectTab
                // returns early. A second tap therefore still reloads the selected page.
                if (i == TAB_MESSAGE) {
                    ((MessageFragment) fragments[TAB_MESSAGE]).reloadSelectedTab(false);
                }
            }
        }
    }

    void selectTab(int tab) {
        // Re-selecting the current tab does nothing, so no redundant transaction is committed.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabViews[i].setSelected(i == tab);
        }
        transaction.commit();
    }

    /** The "me" page's call (its javatojs is this activity): my QR code. */
    @JavascriptInterface
    public void toMyQrCode(String toUrl) {
        // As a JavascriptInterface method, this is invoked on the WebView's own thread rather than
        // the main thread.
        QrCodeActivity.start(this, toUrl);
    }

    /** The mark on the messages tab: shown while anything is unread. */
    public void onEventMainThread(TeacherModels.UnreadMark event) {
        // Only whether the value is positive matters; UnreadCountCallback posts 1 or 0.
        unreadMark.setVisibility(event.getUnread() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Logged out in the settings: back to the login page. */
    public void onEventMainThread(TeacherModels.LoggedOut event) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
