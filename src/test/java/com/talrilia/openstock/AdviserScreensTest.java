package com.talrilia.openstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import standin.AdviserRoutes;
import standin.StandInServer;

/** The adviser's settings screens against the stand-in back office, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class AdviserScreensTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void signIn() {
        UserSession.getInstance().setUser(new UserInfo("1001", "adviser", ""));
    }

    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
                break;
            }
            SystemClock.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void slide(SlidButton button, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void accountSettingsShowTheProfileFetchedFromTheServer() {
        InfoSettingActivity activity = open(InfoSettingActivity.class);
        waitFor(() -> text(activity, R.id.tv_name).equals("张明"));
        assertEquals("北京-北京", text(activity, R.id.tv_county));
        assertEquals("示例证券", UserInfoStore.getInstance().getCompany());
    }

    @Test
    public void headPhotoIsClippedToA500PxSquareAndUploaded() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        InfoSettingActivity settings = open(InfoSettingActivity.class);
        settings.findViewById(R.id.rlt_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.head_set_file).performClick();
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = shadowOf(settings).getNextStartedActivity();
        assertEquals(photo.getAbsolutePath(), clip.getStringExtra(ClipActivity.EXTRA_IMAGE_PATH));

        ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clipper.findViewById(R.id.btn_ok).performClick();
        waitFor(clipper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        Intent result = shadowOf(clipper).getResultIntent();
        assertTrue(result.getBooleanExtra(ClipActivity.EXTRA_SUCCESS, false));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra(ClipActivity.EXTRA_RESULT_PATH));
        assertEquals(500, saved.getWidth());
        assertEquals(500, saved.getHeight());

        shadowOf(settings).receiveResult(clip, Activity.RESULT_OK, result);
        waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noPhotoToClipClosesTheClipScreen() {
        ClipActivity clipper = open(ClipActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clipper.isFinishing());
        assertEquals("加载图片失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introductionIsSavedOrRefusedWhenEmpty() {
        InstructionModifyActivity activity = open(InstructionModifyActivity.class);
        EditText edit = activity.findViewById(R.id.et_instruction);
        edit.setText("");
        activity.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("请输入个人简介", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        edit.setText("专注成长股");
        assertEquals("125字", text(activity, R.id.tv_max));
        activity.findViewById(R.id.tv_right_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("专注成长股", UserInfoStore.getInstance().getInstruction());
    }

    @Test
    public void mobileNumberChangesWithTheSmsCode() {
        MobileModifyActivity activity = open(MobileModifyActivity.class);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13712345678");
        activity.findViewById(R.id.tv_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.tv_get_code).isEnabled());
        assertEquals("(59)秒后重发", text(activity, R.id.tv_get_code));
        waitFor(() -> AdviserRoutes.smsTo("13712345678") != null);

        ((EditText) activity.findViewById(R.id.et_input_code)).setText(AdviserRoutes.smsTo("13712345678"));
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13712345678", UserInfoStore.getInstance().getMobile());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        MobileModifyActivity activity = open(MobileModifyActivity.class);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13787654321");
        activity.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> AdviserRoutes.smsTo("13787654321") != null);
        ((EditText) activity.findViewById(R.id.et_input_code)).setText("000000x");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> activity.findViewById(R.id.tv_get_code).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pushSwitchesFollowTheServerAndStopPush() {
        PushSettingActivity activity = open(PushSettingActivity.class);
        waitFor(() -> !UserInfoStore.getInstance().isPushVibration() && UserInfoStore.getInstance().isPushMusic());
        assertFalse(JPushInterface.isPushStopped(activity));

        slide(activity.findViewById(R.id.sbtn_push), 70, 10);
        assertFalse(UserInfoStore.getInstance().isPushNotice());
        assertTrue(JPushInterface.isPushStopped(activity));

        // The server kept the change: a fresh screen loads push off again.
        UserInfoStore.getInstance().setPushNotice(true);
        open(PushSettingActivity.class);
        waitFor(() -> !UserInfoStore.getInstance().isPushNotice());
    }

    @Test
    public void aboutShowsTheVersionAndFeedbackItsTitle() {
        assertEquals("当前版本：1.0", text(open(AboutActivity.class), R.id.tv_version));
        FeedbackActivity feedback = open(FeedbackActivity.class);
        assertEquals("问题反馈", text(feedback, R.id.tv_title));
        feedback.findViewById(R.id.llt_return_btn).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void everyScreenOpensWithItsLayoutsViews() {
        int[][] views = {
                {R.id.tv_title, R.id.rlt_header, R.id.iv_header, R.id.rlt_introduction, R.id.rlt_mobile, R.id.tv_target_instr},
                {R.id.tv_title, R.id.et_instruction, R.id.tv_max},
                {R.id.tv_title, R.id.et_phone, R.id.tv_get_code, R.id.et_input_code, R.id.btn_ok},
                {R.id.tv_title, R.id.sbtn_push, R.id.sbtn_music, R.id.sbtn_vibration},
                {R.id.tv_title, R.id.tv_version},
                {R.id.tv_title, R.id.llt_return_btn},
                {R.id.iv_photo, R.id.btn_ok, R.id.btn_cancel},
        };
        Class<?>[] screens = {InfoSettingActivity.class, InstructionModifyActivity.class, MobileModifyActivity.class,
                PushSettingActivity.class, AboutActivity.class, FeedbackActivity.class, ClipActivity.class};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screens[i]);
            for (int id : views[i]) {
                assertNotNull(screens[i].getSimpleName(), activity.findViewById(id));
            }
        }
    }
}
