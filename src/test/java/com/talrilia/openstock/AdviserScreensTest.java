/*
 * Drives the adviser's settings screens under Robolectric as a user would, against the server's
 * adviser routes. Before each test the app is reset and user 1001 is signed in. Helpers start at
 * the home page's bridge object (fromHome), open whatever activity the current one started (next),
 * and hand a closing screen's result back to its parent (back). Network replies arrive in the
 * background, so tests wait on visible state through waitFor. Showing the server's name 张明 marks
 * the end of the profile load.
 */
package com.talrilia.openstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.customui.SlidButton;
import com.talrilia.openstock.imgclip.ClipActivity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AdviserRoutes;

/**
 * The adviser's settings screens (jobs 27 to 32), each reached from the adviser home through the
 * page's calls, against the stand-in back office; signed in as user 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class AdviserScreensTest {

    @Before
    public void signIn() {
        // Each test starts from a reset app signed in as 1001. The camera test replaces the user
        // with 1999 before opening any screen.
        TestApp.fresh();
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
    }

    static void waitFor(BooleanSupplier done) {
        TestApp.await(done);
        // TestApp.await may return on timeout, so the condition is checked once more. A timeout
        // then fails here with "timed out" instead of at a later, less clear assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the screen {@code from} last started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue of started activities, so each
        // call moves on to the next one. setup runs the activity through create, start and resume,
        // and idling the looper then runs what those steps posted.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands {@code child}'s result back to {@code parent}, as the system does when it closes. */
    static void back(Activity parent, Activity child) {
        // The child's own starting intent identifies the request, so the parent receives the
        // result under the request code it used to start the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** The home page's call named {@code call} (accSetting, pushSetting, ...) and the screen it opens. */
    static <T extends Activity> T fromHome(java.util.function.Consumer<MainActivity> call) throws Exception {
        // page returns the home activity itself as the object registered for javatojs, so call
        // runs the bridge method directly on it before next opens what that method started.
        MainActivity home = MainActivityTest.home();
        call.accept(MainActivityTest.page(home, "javatojs"));
        return next(home);
    }

    static InfoSettingActivity accountSettings() throws Exception {
        InfoSettingActivity settings = fromHome(MainActivity::accSetting);
        waitFor(() -> text(settings, R.id.tv_name).equals("张明"));
        return settings;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void slide(SlidButton button, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Sends only a down event and an up event, 50 ms apart at y 10, with no move between them.
        // In the push test, 70 to 10 turns a switch off and 10 to 70 turns it on.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 800 by 600 JPEG, so the 500 by 500 image the clip screen saves cannot be this
            // input unchanged.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Clips the photo {@code settings} handed to ClipActivity and hands the result back. */
    static void clip(InfoSettingActivity settings, File photo) throws Exception {
        ClipActivity clipper = next(settings);
        assertEquals(photo.getAbsolutePath(), clipper.getIntent().getStringExtra(ClipActivity.EXTRA_IMAGE_PATH));
        clipper.findViewById(R.id.btn_ok).performClick();
        waitFor(clipper::isFinishing);
        back(settings, clipper);
    }

    @Test
    public void accountSettingsShowTheStoredProfileThenTheServers() throws Exception {
        UserInfoStore.getInstance().setRealName("旧名");
        MainActivity home = MainActivityTest.home();
        MainActivityTest.page(home, "javatojs").accSetting();
        // Only create runs here, with no looper idle, so the name shown is still the stored one
        // rather than the server's.
        InfoSettingActivity settings = Robolectric.buildActivity(InfoSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).create().get();
        assertEquals("旧名", text(settings, R.id.tv_name));
        waitFor(() -> text(settings, R.id.tv_name).equals("张明"));
        // The county shows two parts joined by a hyphen, and the company from the same reply is
        // written to UserInfoStore.
        assertEquals("北京-北京", text(settings, R.id.tv_county));
        assertEquals("示例证券", UserInfoStore.getInstance().getCompany());
    }

    @Test
    public void headPhotoFromTheGalleryIsClippedToA500PxSquareAndUploaded() throws Exception {
        File photo = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"));
        InfoSettingActivity settings = accountSettings();
        settings.findViewById(R.id.rlt_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_set_file).performClick();
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        // The picked photo comes back as a file Uri in the result's data.
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ClipActivity clipper = next(settings);
        assertEquals(photo.getAbsolutePath(), clipper.getIntent().getStringExtra(ClipActivity.EXTRA_IMAGE_PATH));
        clipper.findViewById(R.id.btn_ok).performClick();
        waitFor(clipper::isFinishing);
        Intent result = shadowOf(clipper).getResultIntent();
        assertTrue(result.getBooleanExtra(ClipActivity.EXTRA_SUCCESS, false));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra(ClipActivity.EXTRA_RESULT_PATH));
        assertEquals(500, saved.getWidth());
        assertEquals(500, saved.getHeight());

        back(settings, clipper);
        // The upload runs after the result is handed back. The success toast marks its end, and
        // the upload dialog must be closed by then.
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.dialog.isShowing());
    }

    @Test
    public void aCameraPhotoTheServerRefusesClosesTheUploadDialog() throws Exception {
        // The server refuses user 1999, so the upload must end without the success toast.
        UserSession.getInstance().setUser(new UserInfo("1999", "unknown", ""));
        InfoSettingActivity settings = fromHome(MainActivity::accSetting);
        settings.findViewById(R.id.rlt_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_set_photo).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // No camera runs, so the test writes the photo itself at the EXTRA_OUTPUT path the screen
        // chose. It then returns null data, so the screen must find the photo by that path.
        File photo = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
        clip(settings, photo);
        // The dialog shows while the upload runs and must close once the refusal comes back.
        assertTrue(settings.dialog.isShowing());
        waitFor(() -> !settings.dialog.isShowing());
        assertNotEquals("修改头像成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPhotoToClipClosesTheClipScreen() {
        // Started with no image path, the clip screen has no photo, so it must finish itself and
        // show the load failure toast.
        ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clipper.isFinishing());
        assertEquals("加载图片失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introductionCountsDownIsRefusedEmptyAndSaved() throws Exception {
        InfoSettingActivity settings = accountSettings();
        String old = UserInfoStore.getInstance().getInstruction();
        settings.findViewById(R.id.rlt_introduction).performClick();
        InstructionModifyActivity edit = next(settings);
        // The counter shows 130 minus the length of the current text, followed by 字.
        assertEquals((130 - old.length()) + "字", text(edit, R.id.tv_max));

        EditText input = edit.findViewById(R.id.et_instruction);
        input.setText("");
        edit.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("请输入个人简介", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        input.setText("专注成长股");
        // The five characters of 专注成长股 leave 130 - 5 = 125.
        assertEquals("125字", text(edit, R.id.tv_max));
        edit.findViewById(R.id.tv_right_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        back(settings, edit);
        assertEquals("专注成长股", text(settings, R.id.tv_introduction));
    }

    @Test
    public void mobileNumberChangesWithTheSmsCode() throws Exception {
        InfoSettingActivity settings = accountSettings();
        settings.findViewById(R.id.rlt_mobile).performClick();
        MobileModifyActivity edit = next(settings);
        EditText phone = edit.findViewById(R.id.et_phone);
        // A ten-digit number: the code request is refused and the button stays enabled.
        phone.setText("1371234567");
        edit.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.findViewById(R.id.tv_get_code).isEnabled());

        phone.setText("13712345678");
        edit.findViewById(R.id.tv_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.findViewById(R.id.tv_get_code).isEnabled());
        // After one idle, the button is disabled and counts down from 59.
        assertEquals("(59)秒后重发", text(edit, R.id.tv_get_code));
        waitFor(() -> AdviserRoutes.smsTo("13712345678") != null);
        // Advancing the clock 61 s ends the countdown, so the button shows its label again and is
        // enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", text(edit, R.id.tv_get_code));
        assertTrue(edit.findViewById(R.id.tv_get_code).isEnabled());

        ((EditText) edit.findViewById(R.id.et_input_code)).setText(AdviserRoutes.smsTo("13712345678"));
        // The typed code is the one the server recorded for this number, so the change is accepted
        // and the screen closes with RESULT_OK.
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        back(settings, edit);
        assertEquals("13712345678", text(settings, R.id.tv_mobile));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        InfoSettingActivity settings = accountSettings();
        String mobile = UserInfoStore.getInstance().getMobile();
        settings.findViewById(R.id.rlt_mobile).performClick();
        MobileModifyActivity edit = next(settings);
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13787654321");
        edit.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> AdviserRoutes.smsTo("13787654321") != null);
        ((EditText) edit.findViewById(R.id.et_input_code)).setText("000000x");
        edit.findViewById(R.id.btn_ok).performClick();
        // The get-code button becoming enabled again shows that the refusal was handled. The
        // screen must still be open and the stored mobile unchanged.
        waitFor(() -> edit.findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(edit.isFinishing());
        assertEquals(mobile, UserInfoStore.getInstance().getMobile());
    }

    @Test
    public void pushSwitchesFollowTheServerAndStopPush() throws Exception {
        PushSettingActivity screen = fromHome(MainActivity::pushSetting);
        // The server's settings have vibration off and music on, so both showing in the store
        // means the load has finished.
        waitFor(() -> !UserInfoStore.getInstance().isPushVibration() && UserInfoStore.getInstance().isPushMusic());
        assertFalse(JPushInterface.isPushStopped(screen));

        slide(screen.findViewById(R.id.sbtn_push), 70, 10);
        assertFalse(UserInfoStore.getInstance().isPushNotice());
        // Turning push off saves the flag in UserInfoStore and stops JPush at once.
        assertTrue(JPushInterface.isPushStopped(screen));

        // The server kept the change: the screen opened again loads push off.
        UserInfoStore.getInstance().setPushNotice(true);
        // The local flag was set back to true, so push turning off again can only come from the
        // value the server kept.
        PushSettingActivity again = fromHome(MainActivity::pushSetting);
        waitFor(() -> !UserInfoStore.getInstance().isPushNotice());
        slide(again.findViewById(R.id.sbtn_push), 10, 70);
        assertFalse(JPushInterface.isPushStopped(again));

        // set off by the code (as a reply that says off does), the dragged-on switch shows off
        SlidButton push = again.findViewById(R.id.sbtn_push);
        push.setCheck(false);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        push.draw(canvas);
        assertFalse(shadowOf(canvas).getDescription().contains("change_on"));
        // with no listener, a slide only moves the switch
        push.setOnChangedListener(null);
        // No assertion follows: the test only requires that sliding with a null listener does not
        // throw.
        slide(push, 10, 70);
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackItsTitle() throws Exception {
        assertEquals("当前版本：1.0", text(fromHome(MainActivity::versionInfo), R.id.tv_version));
        FeedbackActivity feedback = fromHome(MainActivity::feedBack);
        assertEquals("问题反馈", text(feedback, R.id.tv_title));
        feedback.findViewById(R.id.llt_return_btn).performClick();
        assertTrue(feedback.isFinishing());
    }
}
