/*
 * Drives the teacher live room under Robolectric, with each test starting from an app reset by
 * TestApp.fresh. Each test signs in through the login page and opens a room from the home list. It
 * then works the header, the text composer, the voice button, the picture picker and the calls the
 * embedded pages make into the activity. Sent messages are checked by reading room 101's message
 * list back through RoomMessages, so a send counts only once the server holds it. A shadowed
 * MediaRecorder gives a fixed level and writes a real AAC clip, so the level display, the merge
 * and the upload all have genuine input.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import com.google.gson.JsonObject;
import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.audio.RecordManagerTest;
import com.talrilia.openstock.teacher.tab.LiveAreaFragment;
import com.talrilia.openstock.teacher.tab.LiveChatFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import standin.RoomMessages;
import standin.StandInServer;

/** The live room (jobs 20 to 25), each opened from the chat room list of the teacher home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRoomTest.Microphone.class)
public class LiveRoomTest {

    /** The device's microphone: a steady level, and on stop a 40-frame AAC clip in the file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Robolectric sends MediaRecorder.getMaxAmplitude here, and the fixed 8000 lets the test
         * predict which level image the record dialog shows.
         */
        @Implementation
        protected int getMaxAmplitude() {
            return 8000;
        }

        @Override
        @Implementation
        protected void stop() {
            // super.stop keeps the shadow's own state in step. The copy then puts a real 40-frame
            // segment at the output path so later reads find a genuine file. Any failure is
            // rethrown unchecked because stop declares no checked exception.
            super.stop();
            try {
                Files.copy(Paths.get(RecordManagerTest.segment(40)), Paths.get(getOutputPath()),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void fresh() {
        TestApp.fresh();
    }

    private static void await(BooleanSupplier done) {
        // The assert that follows makes a wait that returns with the condition still false fail
        // the test at this point, rather than at a later, less clear check.
        TestApp.await(done);
        assertTrue(done.getAsBoolean());
    }

    private static void idle(long ms) {
        // Advances the paused main looper by ms, running posted and delayed work that falls due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs teacher 1002 in through the login page, then taps the chat room at position. */
    private static LiveRoomActivity openRoom(int position) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login success callback is called directly instead of through the form, so no login
        // request is needed. The page must then finish and start the home.
        login.LoginSuccessV3("1002", "王老师", "1002", "1002", "snap-1002", "state-1002", "", "1");
        await(login::isFinishing);
        Activity home = Robolectric.buildActivity(MainTeacherActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ListView rooms = home.findViewById(R.id.list);
        // The room list fills in asynchronously, and clicking before the adapter holds both rooms
        // would click a child that isn't there.
        await(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 2);
        // getChildAt(position) needs the row to be on screen, which holds for a list of two rooms.
        rooms.performItemClick(rooms.getChildAt(position), position, position);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    private static List<JsonObject> messages() {
        // Room 101's history as the server holds it. Sends are counted against this list.
        return RoomMessages.of(101);
    }

    private static JsonObject last() {
        // get throws on an empty list, so call this only after a send has been seen.
        List<JsonObject> all = messages();
        return all.get(all.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roomShowsItsHeaderAndTwoPageTabs() {
        LiveRoomActivity room = openRoom(0);
        // roomInfo is filled by an async fetch, and the header texts are set only once it arrives.
        await(() -> room.roomInfo != null);
        assertEquals("王老师", text(room, R.id.teacher_name));
        assertEquals("王老师直播室", text(room, R.id.top_title));
        assertEquals("36人在线", text(room, R.id.user_count));
        assertEquals(R.drawable.btn_follow,
                shadowOf(room.findViewById(R.id.live_room_follow).getBackground()).getCreatedFromResId());
        assertTrue(text(room, R.id.subject).matches("今日主题：.+"));

        LiveAreaFragment area = (LiveAreaFragment) room.pagerAdapter.getItem(0);
        LiveChatFragment chat = (LiveChatFragment) room.pagerAdapter.getItem(1);
        // The live page gets only the roomId, while the chat page also gets isTeach=true.
        assertEquals("https://m.live.example/online_live.html?roomId=101",
                shadowOf(area.getWebView()).getLastLoadedUrl());
        assertEquals("https://m.live.example/online_chat.html?roomId=101&isTeach=true",
                shadowOf(chat.getWebView()).getLastLoadedUrl());
        room.findViewById(R.id.tab_community).performClick();
        // idle(0) runs what the click posted, including the javascript call that is loaded into
        // the chat WebView.
        idle(0);
        assertTrue(room.findViewById(R.id.tab_community).isSelected());
        assertEquals("javascript:window.d.getNews()", shadowOf(chat.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void subjectIsEditedAndSaved() {
        LiveRoomActivity room = openRoom(1);
        await(() -> room.roomInfo != null);
        room.findViewById(R.id.edit_subject).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_subject)).setText("午后关注券商");
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> text(room, R.id.subject).equals("今日主题：午后关注券商"));

        // A new activity built from the same intent has to read the subject back from the server,
        // which shows the edit was saved and not only displayed.
        LiveRoomActivity again = Robolectric.buildActivity(LiveRoomActivity.class, room.getIntent()).setup().get();
        await(() -> text(again, R.id.subject).equals("今日主题：午后关注券商"));
    }

    private static void send(LiveRoomActivity room, String text) {
        int before = messages().size();
        EditText edit = room.findViewById(R.id.comment_edit_text);
        edit.setText(text);
        room.findViewById(R.id.comment_send).performClick();
        // Waits both for the server count to grow by exactly one and for the composer to be
        // emptied; together the two mark a completed send.
        await(() -> messages().size() == before + 1 && edit.length() == 0);
    }

    @Test
    public void textIsSentAndThePagesReplyCallMakesTheNextOneAReply() {
        LiveRoomActivity room = openRoom(0);
        send(room, "你好");
        JsonObject first = last();
        assertEquals("你好", first.get("content").getAsString());
        assertEquals("1", first.get("contenttype").getAsString());
        // replaymsgid 0 marks a plain message that replies to nothing.
        assertEquals(0, first.get("replaymsgid").getAsLong());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Stands in for the page's JavaScript reply call. The last argument is the id of the
        // message replied to, and "5" becomes the next message's contenttype.
        room.toReplyTextView(0, "5", "101", first.get("id").getAsString());
        // The focus change is delayed, so the looper runs 300 ms before focus is checked.
        idle(300);
        assertTrue(room.findViewById(R.id.comment_edit_text).hasFocus());
        send(room, "收到");
        assertEquals("5", last().get("contenttype").getAsString());
        assertEquals(first.get("id").getAsLong(), last().get("replaymsgid").getAsLong());

        // A third send proves the reply state is used only once: it goes back to type 1 with no
        // parent.
        send(room, "好的");
        assertEquals("1", last().get("contenttype").getAsString());
        assertEquals(0, last().get("replaymsgid").getAsLong());
    }

    @Test
    public void emptyMessageIsNotSent() {
        LiveRoomActivity room = openRoom(0);
        int before = messages().size();
        ((EditText) room.findViewById(R.id.comment_edit_text)).setText("   ");
        // Whitespace-only text is refused with a toast. The idle that follows gives any stray send
        // time to show up in the count.
        room.findViewById(R.id.comment_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(before, messages().size());
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, so each touch is a fresh event at x=10, and only y
        // varies.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** Presses the voice button for ms, sliding up before the release if cancel. */
    private static void record(LiveRoomActivity room, long ms, boolean cancel) {
        View button = room.findViewById(R.id.recorder_voice_btn);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        idle(ms);
        // y=-60 is above the button, which counts as sliding away to cancel; y=5 stays on the
        // button.
        touch(button, MotionEvent.ACTION_MOVE, cancel ? -60 : 5);
        touch(button, MotionEvent.ACTION_UP, cancel ? -60 : 5);
    }

    @Test
    public void voiceIsRecordedUploadedAndSent() throws Exception {
        LiveRoomActivity room = openRoom(0);
        room.findViewById(R.id.recorder_voice).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.recorder_voice_btn).getVisibility());
        int before = messages().size();

        // A cancelled 1.5 s take must send nothing, yet it is still processed off the main thread,
        // so the test waits for that to end before the next take.
        record(room, 1500, true);
        assertEquals("取消发送", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the take is merged off the main thread (a 200 ms step)
        idle(0);

        View button = room.findViewById(R.id.recorder_voice_btn);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        // The button is held 2.5 s so that the sent clip's soundtime reaches at least 2000.
        idle(2500);
        touch(button, MotionEvent.ACTION_MOVE, 5);
        assertTrue(room.recordDialog.isShowing());
        ImageView level = room.recordDialog.findViewById(R.id.voice_size_bar);
        // The shadow's amplitude of 8000 maps to the voice3 level image.
        assertEquals(R.drawable.voice3, shadowOf(level.getDrawable()).getCreatedFromResId());
        touch(button, MotionEvent.ACTION_UP, 5);
        assertFalse(room.recordDialog.isShowing());

        // Waiting on soundtime as well picks out the 2.5 s take. Exactly one added message then
        // shows that the cancelled take sent nothing.
        await(() -> messages().size() > before && last().get("soundtime").getAsLong() >= 2000);
        assertEquals(before + 1, messages().size());
        JsonObject voice = last();
        assertEquals("3", voice.get("contenttype").getAsString());
        // The uploaded content must match, byte for byte, the file the recorder left at
        // TrainingManager/audio0.mp4.
        assertArrayEquals(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(),
                "TrainingManager", "audio0.mp4")), StandInServer.start().stored(voice.get("content").getAsString()));
    }

    @Test
    public void recordingUnderOneSecondIsRefused() {
        LiveRoomActivity room = openRoom(0);
        room.findViewById(R.id.recorder_voice).performClick();
        int before = messages().size();
        // 500 ms is under one second, so a refusal toast is expected and the message count must
        // stay the same.
        record(room, 500, false);
        await(() -> "消息过短".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, messages().size());
    }

    private static File picture(String name, boolean empty) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!empty) {
                // A real 40x30 PNG, so the picker lists the file and the app can decode it. With
                // empty set, the file is left zero-length.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return file;
    }

    /** Taps add-image, ticks the first picture in the picker and confirms. */
    private static void pickFirstPicture(LiveRoomActivity room) {
        room.findViewById(R.id.add_image).performClick();
        // The add-image tap starts the picker for a result. The test builds that activity itself
        // and feeds its result back.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        // The picker is reached by child index: child 0 of its root is the confirm control and
        // child 1 is the picture list.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        root.getChildAt(0).performClick();
        // Hands the picker's result code and data back to the room, as a return from the picker
        // would.
        shadowOf(room).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pictureIsPickedUploadedAndSent() throws Exception {
        picture("a.png", false);
        LiveRoomActivity room = openRoom(0);
        int before = messages().size();
        pickFirstPicture(room);
        await(() -> messages().size() > before);
        JsonObject photo = last();
        assertEquals("2", photo.get("contenttype").getAsString());
        byte[] jpeg = StandInServer.start().stored(photo.get("content").getAsString());
        // The stored upload begins with FF D8, so the PNG was re-encoded as JPEG before it was
        // sent.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void failedUploadSendsNothing() throws Exception {
        // An empty file is no picture (as on a phone): its empty bytes go up and are refused.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        picture("empty.jpg", true);
        LiveRoomActivity room = openRoom(0);
        int before = messages().size();
        pickFirstPicture(room);
        // The failure toast must appear, and the message count must not change.
        await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, messages().size());
    }

    @Test
    public void pagesOpenImageAndCopyTextCalls() {
        LiveRoomActivity room = openRoom(0);
        // The page passes a thumbnail URL, and the viewer must get the matching original URL, with
        // b_ changed to o_.
        room.toOpenImage("http://photo.example/b_1.png");
        Intent viewer = shadowOf(room).getNextStartedActivity();
        assertEquals("http://photo.example/o_1.png", viewer.getStringArrayListExtra("image_path").get(0));
        Activity details = Robolectric.buildActivity(ImageDetailsActivity.class, viewer).setup().get();
        assertEquals("1/1", text(details, R.id.position_mark));

        WebView page = ((LiveAreaFragment) room.pagerAdapter.getItem(0)).getWebView();
        // Links inside the live page are intercepted (the call returns true) and opened in
        // WebActivity instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://m.live.example/news/1.html"));
        assertEquals(WebActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        // The copy call trims the surrounding spaces before it puts the text on the clipboard.
        room.toCopyText(" 看好券商 ");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("看好券商", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
