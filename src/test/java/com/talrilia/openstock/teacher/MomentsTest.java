/*
 * Exercises the teacher's moments: the detail with its paged comments, replies, reports and
 * deletes, deleting a moment, favour and forward, and the publish screen's photos, voice clips and
 * drafts. Setup stores a signed-in user and cookies in UserSession directly, so each test starts
 * at the home without the login page. Moments are created through TeacherApi, and comments are
 * posted over raw HTTP as other users. The screens are then opened from the home's moments tab and
 * checked against what the server returns. Every hop between screens goes through follow, which
 * asserts which class was started and builds it.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.openstock.R;
import com.talrilia.openstock.TestApp;
import com.talrilia.openstock.audio.RecordManagerTest;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.PublishResult;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** Moments jobs, each from the teacher home's moments tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Set by momentsTab and read by row and newest, so both stay null until momentsTab has run.
     */
    MainTeacherActivity home;
    ListView moments;

    @Before
    public void signIn() {
        TestApp.fresh();
        // The user is set straight into the session, and saveCookies stores the tokens for the api
        // host that later requests use.
        UserSession.getInstance().setUser(new UserInfo("1002", "王老师", ""));
        UserSession.getInstance().saveCookies("http://api.stockapp.example", "snap-1002", "state-1002", "1002");
    }

    private static void await(BooleanSupplier done) {
        TestApp.await(done);
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A moment of the teacher's, published through the app's api. */
    private static Article publish(String text, String audio, List<String> pictures) {
        // A one-element array lets the anonymous callback pass its result back to this method.
        PublishResult[] reply = new PublishResult[1];
        TeacherApi.getInstance().publishArticle(text, audio, 3000, pictures,
                new com.talrilia.base.http.ResultCallback<PublishResult>() {
                    public void onSuccess(PublishResult result) {
                        reply[0] = result;
                    }

                    // Errors are ignored here, so a failed publish shows up as the await below
                    // never seeing a reply.
                    public void onError(com.talrilia.base.exception.RequestError error) {
                    }
                });
        await(() -> reply[0] != null);
        return reply[0].getArticle();
    }

    /** A user (uid) comments on the moment from elsewhere; others' comments count as unread for the teacher. */
    private static void comment(long articleId, String uid, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://comment.zq.stockapp.example/Comment/PostComment.do")
                .openConnection();
        c.setDoOutput(true);
        // The commenting user is identified only by the userToken cookie.
        c.setRequestProperty("Cookie", "userToken=" + uid);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("articleid=" + articleId + "&parentid=0&title=t&comment="
                    + URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // The post must return 200 before the test goes on, so a rejected comment fails at once
        // instead of later as a wrong count.
        assertEquals(200, c.getResponseCode());
    }

    /** The teacher home on its moments tab, its list loaded. */
    private void momentsTab() {
        home = Robolectric.buildActivity(MainTeacherActivity.class).setup().get();
        home.findViewById(R.id.tab_moments).performClick();
        moments = home.findViewById(R.id.profile_listView);
        // The tab loads its list asynchronously, and newest() stays null until a moment with a
        // positive id is present.
        await(() -> newest() != null);
    }

    private int row(long articleId) {
        for (int i = 0; i < moments.getAdapter().getCount(); i++) {
            Object item = moments.getAdapter().getItem(i);
            // Non-Article rows are skipped. A result of -1 means the moment is not listed, which
            // the delete test relies on.
            if (item instanceof Article && ((Article) item).getId() == articleId) return i;
        }
        return -1;
    }

    /** The list's first moment after the add tile. */
    private Article newest() {
        for (int i = 0; i < moments.getAdapter().getCount(); i++) {
            Object item = moments.getAdapter().getItem(i);
            // The positive-id check also skips any Article-typed placeholder, such as the add
            // tile.
            if (item instanceof Article && ((Article) item).getId() > 0) return (Article) item;
        }
        return null;
    }

    private MomentDetailActivity openDetail(long articleId, int comments) {
        momentsTab();
        moments.performItemClick(null, row(articleId), 0);
        MomentDetailActivity detail = follow(home, MomentDetailActivity.class);
        // Waits for the article, for the first page of comments and for the empty view's height to
        // be laid out. Checking any earlier could see a count from before the page arrived.
        await(() -> detail.article != null && detail.commentAdapter.getCount() == comments
                && detail.emptyView.getLayoutParams().height != 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the comment at row and picks the popup item. */
    private static void pick(MomentDetailActivity detail, int row, int item) {
        // Builds a fresh row view from the adapter instead of finding one in the list, so the row
        // does not have to be laid out.
        View view = detail.commentAdapter.getView(row, null, detail.commentList);
        view.performLongClick();
        // The popup is found as the application's most recent PopupWindow.
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
    }

    private static void send(MomentDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.comment_edit_text)).setText(text);
        detail.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void detailShowsTheMomentAndPagesItsComments() throws Exception {
        String clip = "http://vod.wiapi.stockapp.example/files/detail.mp4";
        // Registers the clip with ShadowMediaPlayer as 3000 ms long, so it can be prepared and its
        // total time reads 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Article article = publish("今天看多", clip, Arrays.asList("http://p.example/1.jpg", "http://p.example/2.jpg"));
        // Twelve comments are more than the first page of ten, so tapping the footer has to load
        // the other two.
        for (int i = 0; i < 12; i++) {
            comment(article.getId(), "1002", "评论" + i);
        }
        MomentDetailActivity detail = openDetail(article.getId(), 10);
        assertEquals("今天看多", text(detail, R.id.article_content));
        assertEquals("王老师", text(detail, R.id.user_name));
        assertEquals("12", text(detail, R.id.comment_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_view_1).getVisibility());
        assertEquals(View.GONE, detail.emptyView.getVisibility());
        // The newest comment comes first: comment 11 heads the list, and after paging, comment 0
        // is last.
        assertEquals("评论11", detail.commentAdapter.getComments().get(0).getContent());

        detail.findViewById(R.id.xlistview_footer_content).performClick();
        await(() -> detail.commentAdapter.getCount() == 12);
        assertEquals("评论0", detail.commentAdapter.getComments().get(11).getContent());

        assertEquals(View.VISIBLE, detail.playerView.getVisibility());
        detail.findViewById(R.id.play_view).performClick();
        await(() -> text(detail, R.id.total_time).equals("00:03"));
    }

    @Test
    public void commentsArePostedRepliedToReportedAndDeleted() throws Exception {
        long id = publish("评论的观点", null, null).getId();
        comment(id, "1003", "看空");
        MomentDetailActivity detail = openDetail(id, 1);
        // a moment without a clip shows no player
        assertEquals(View.GONE, detail.playerView.getVisibility());
        // Both blank text and 501 characters must be refused with the same toast, and no loading
        // dialog may show.
        send(detail, "   ");
        send(detail, new String(new char[501]).replace('\0', '多'));
        assertEquals(detail.getString(R.string.comment_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.loadingDialog.isShowing());

        // Replies to the other user's comment. The new comment then heads the list, carrying a
        // parent user name.
        pick(detail, 0, R.id.pop_left_reply);
        send(detail, "为什么");
        await(() -> detail.commentAdapter.getCount() == 2);
        assertEquals("both", detail.commentAdapter.getComments().get(0).getParentusername());
        assertEquals("2", text(detail, R.id.comment_view));

        // After the reply, row 1 is the other user's comment, and its right popup item opens the
        // report dialog.
        pick(detail, 1, R.id.text_pop_right);
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report.isShowing());
        report.findViewById(R.id.btn_pornographic).performClick();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // Deleting row 0 twice empties the list. count copies left because the lambda needs an
        // effectively final value.
        for (int left = 1; left >= 0; left--) {
            pick(detail, 0, R.id.pop_left_delete);
            int count = left;
            await(() -> detail.commentAdapter.getCount() == count);
        }
        // With no comments left, the counter shows an empty string rather than 0, and the empty
        // view comes back.
        assertEquals("", text(detail, R.id.comment_view));
        assertEquals(View.VISIBLE, detail.emptyView.getVisibility());
    }

    @Test
    public void deletingOwnMomentClosesTheDetailAndDropsItFromTheList() {
        long id = publish("要删的观点", null, null).getId();
        MomentDetailActivity detail = openDetail(id, 0);
        assertEquals(View.VISIBLE, detail.emptyView.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_delete_aticle).getVisibility());
        detail.findViewById(R.id.text_delete_aticle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        await(detail::isFinishing);
        assertEquals(-1, row(id));
        // onDestroy is called directly to check that it unregisters the comment adapter from the
        // EventBus.
        detail.onDestroy();
        assertFalse(EventBus.getDefault().isRegistered(detail.commentAdapter));
    }

    @Test
    public void favourAndForwardFromTheDetail() {
        Article article = publish("可转发的观点", null, null);
        MomentDetailActivity detail = openDetail(article.getId(), 0);
        TextView favour = detail.findViewById(R.id.favor_view);
        // The count and the selected state change at once on the tap, without waiting for the
        // server.
        favour.performClick();
        assertEquals("1", favour.getText().toString());
        assertTrue(favour.isSelected());
        // the server counts it too
        await(() -> {
            Article[] fetched = new Article[1];
            // ArticleCallback is given the detail activity, and only onSuccess is overridden.
            TeacherApi.getInstance().getArticle(article.getId(), new ArticleCallback(detail) {
                public void onSuccess(com.talrilia.openstock.teacher.bean.ResultEntity r) {
                    fetched[0] = r.getEntity(Article.class);
                }
            });
            TestApp.await(() -> fetched[0] != null);
            return fetched[0].getAgreeCount() == 1;
        });

        detail.findViewById(R.id.forward_view).performClick();
        // The forward is checked through the UMSocialService log line that carries the moment's
        // text.
        assertTrue(ShadowLog.getLogsForTag("UMSocialService").stream()
                .anyMatch(l -> l.msg.equals("share: 可转发的观点")));
    }

    /** The publish screen, opened by the moments tab's button. */
    private PublishActivity openPublish() {
        momentsTab();
        // The settting button on the moments tab is what opens the publish screen.
        home.findViewById(R.id.settting).performClick();
        return follow(home, PublishActivity.class);
    }

    /** Taps an item of the choice overlay the publish screen shows on opening. */
    private static void choose(int item) {
        // The overlay is searched for among all window views, newest first, so the topmost window
        // holding the item gets the click.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).findViewById(item) != null) {
                windows.get(i).findViewById(item).performClick();
                return;
            }
        }
        throw new AssertionError("no overlay");
    }

    private static File pictures() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    private static void picture(String name) throws Exception {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures(), name));
    }

    /**
     * In the picker the publish screen opened: ticks these rows, confirms, and the choice comes
     * back. The publish screen is paused meanwhile, as under any activity it starts.
     */
    private static void tick(PublishActivity publish, int... rows) {
        Intent pick = shadowOf(publish).getNextStartedActivity();
        // This pause, and the resume after the result, make the publish screen go through the same
        // pause and resume it would on a device.
        new Instrumentation().callActivityOnPause(publish);
        Activity picker = Robolectric.buildActivity(cn.finalteam.galleryfinal.PhotoSelectActivity.class, pick)
                .setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int row : rows) {
            ((ListView) root.getChildAt(1)).performItemClick(null, row, row);
        }
        root.getChildAt(0).performClick();
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        new Instrumentation().callActivityOnResume(publish);
    }

    /** Records a clip of so many frames on the voice panel and saves it; returns its file. */
    private static String record(PublishActivity publish, int frames) throws Exception {
        View record = publish.findViewById(R.id.record_btn);
        // The first tap starts recording and the second stops it. In between, the clip file is
        // replaced by a real segment of the given frame count.
        record.performClick();
        // what the microphone took
        String clip = new File(Environment.getExternalStorageDirectory(), "TrainingManager/audio0.mp4").getPath();
        Files.copy(Paths.get(RecordManagerTest.segment(frames)), Paths.get(clip), StandardCopyOption.REPLACE_EXISTING);
        record.performClick();
        // The player may open the clip by plain path or by file URL, so both forms are registered
        // as 3000 ms long.
        for (String source : new String[] {clip, "file://" + clip}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        View save = publish.findViewById(R.id.save_audio);
        // Save becomes visible only once the recording has been processed.
        await(() -> save.getVisibility() == View.VISIBLE);
        save.performClick();
        return clip;
    }

    @Test
    public void publishedMomentWithPhotosAndAVoiceClipReachesTheList() throws Exception {
        picture("a.png");
        picture("b.png");
        picture("c.png");
        PublishActivity publish = openPublish();
        // the voice clip first, then the photos: the picker's pause keeps the saved clip
        choose(R.id.audio);
        record(publish, 40);
        ImageView play = publish.findViewById(R.id.play_view);
        play.performClick();
        await(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.pause
                && text(publish, R.id.total_time).equals("00:03"));
        publish.findViewById(R.id.image_btn).performClick();
        // Ticks the first and third of the three pictures, so the moment is published with two
        // images.
        tick(publish, 0, 2);
        ((EditText) publish.findViewById(R.id.edit_text)).setText("图文语音观点");

        publish.findViewById(R.id.publish_btn).performClick();
        await(publish::isFinishing);
        Article added = newest();
        assertEquals("图文语音观点", added.getContent());
        assertEquals(2, added.getPicLists().size());
        assertTrue(added.getAudioUrl().startsWith("http://vod.wiapi.stockapp.example/"));
    }

    @Test
    public void aFailedPhotoUploadKeepsTheScreenAndARetrySends() throws Exception {
        // a picked file that is no picture can't be read to be sent
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A one-byte file that cannot be decoded, so the first publish fails and the screen stays
        // open.
        Files.write(new File(pictures(), "a.jpg").toPath(), "?".getBytes());
        PublishActivity publish = openPublish();
        choose(R.id.photo);
        tick(publish, 0);
        publish.findViewById(R.id.publish_btn).performClick();
        await(() -> !publish.loadingDialog.isShowing());
        assertFalse(publish.isFinishing());

        // Overwriting the same file with a valid PNG lets the retry succeed with the one picture
        // that was ticked.
        picture("a.jpg");
        publish.findViewById(R.id.publish_btn).performClick();
        await(publish::isFinishing);
        assertEquals(1, newest().getPicLists().size());
    }

    @Test
    public void aClipRecordedAfterAFailedSubmitIsTheOnePublished() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(pictures(), "a.jpg").toPath(), "?".getBytes());
        PublishActivity publish = openPublish();
        choose(R.id.audio);
        record(publish, 40);
        publish.findViewById(R.id.image_btn).performClick();
        tick(publish, 0);
        ((EditText) publish.findViewById(R.id.edit_text)).setText("语音观点");
        publish.findViewById(R.id.publish_btn).performClick();
        // the photo fails; the first clip's upload comes back
        await(() -> !publish.loadingDialog.isShowing() && publish.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // Reopens the voice panel, deletes the first clip and records a shorter 25-frame one. The
        // published audio must be this new file, not the first clip's upload.
        publish.findViewById(R.id.audio_btn).performClick();
        publish.findViewById(R.id.delete_audio).performClick();
        String clip = record(publish, 25);
        picture("a.jpg");
        publish.findViewById(R.id.publish_btn).performClick();
        await(publish::isFinishing);
        // The stored audio must equal the second clip's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(clip)), StandInServer.start().stored(newest().getAudioUrl()));
    }

    @Test
    public void leavingAPublishWithTextAsksFirst() {
        PublishActivity publish = openPublish();
        choose(R.id.word);
        ((EditText) publish.findViewById(R.id.edit_text)).setText("草稿");
        publish.findViewById(R.id.back_view).performClick();
        // Negative keeps the screen and its draft. A second back followed by positive then leaves.
        ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
        assertFalse(publish.isFinishing());
        publish.findViewById(R.id.back_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(publish.isFinishing());
    }
}
