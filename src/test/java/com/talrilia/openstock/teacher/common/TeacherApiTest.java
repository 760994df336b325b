/*
 * Runs TeacherApi calls against StandInServer, which is started once for the whole class, while
 * the HttpClient2 and UserSession singletons are rebuilt for each test. Each call gets a Reply,
 * and await() pumps the main looper until the callback fires. This lets callbacks posted to the
 * main thread run on the test thread. signIn only rewrites the session cookies, and the server
 * tells users apart by them. Within a test, each call relies on server state left by the calls
 * before it, so the steps must keep their order.
 */
package com.talrilia.openstock.teacher.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.HttpClient2;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.ChatRoom;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.CommentsEntity;
import com.talrilia.openstock.teacher.bean.PointMessage;
import com.talrilia.openstock.teacher.bean.PublishResult;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.RoomInfo;
import com.talrilia.openstock.teacher.bean.Teacher;
import com.talrilia.openstock.teacher.bean.UploadResult;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.helper.UpgradeManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherApiTest {

    /** Records one reply. */
    static class Reply<T> implements com.talrilia.base.http.ResultCallback<T> {
        T result;
        RequestError error;
        boolean done;

        public void onSuccess(T response) { result = response; done = true; }

        public void onError(RequestError e) { error = e; done = true; }

        /**
         * Polls every 20 ms for up to 10 s, idling the main looper on each pass, and fails with
         * "no reply" if no callback came. It returns this, so a call can be followed directly by
         * .result.
         */
        Reply<T> await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", done);
            return this;
        }
    }

    /**
     * Entity and Comments only fit Reply to the EntityCallback and CommentsCallback types that the
     * API methods take.
     */
    static class Entity extends Reply<ResultEntity> implements EntityCallback {
    }

    static class Comments extends Reply<CommentsEntity> implements CommentsCallback {
    }

    final TeacherApi api = TeacherApi.getInstance();
    /**
     * JUnit builds a new test object for each method, so this list starts empty in every test.
     */
    final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void server() {
        // start() also returns the server; the upload test uses it to read back the bytes it
        // stored.
        StandInServer.start();
    }

    @Before
    public void session() throws Exception {
        // Each test has its own application: the singletons start over on it.
        for (Class<?> c : new Class<?>[]{HttpClient2.class, UserSession.class}) {
            // Both classes must keep a static field named instance. A rename makes
            // getDeclaredField throw, and every test then fails during setup.
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HttpClient2.init(RuntimeEnvironment.getApplication());
        UserSession.init(RuntimeEnvironment.getApplication());
    }

    /** Signs in as uid the way the login page does. */
    static void signIn(String uid) {
        // checkLogin later reads these values back: the uid as the token and snap-<uid> as the
        // snap cookie.
        UserSession.getInstance().saveCookies("http://api.stockapp.example", "snap-" + uid, "state-" + uid, uid);
    }

    /**
     * greenrobot EventBus finds this method by its onEvent name when register(this) runs. Its
     * Object parameter means it receives every event posted while the test is registered.
     */
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void publishedMomentIsListedForTheCookiesUserThenDeleted() throws Exception {
        signIn("1003");
        Reply<PublishResult> published = new Reply<>();
        api.publishArticle("今天的观点", null, 0, Arrays.asList("http://photo/1.jpg", "http://photo/2.jpg"), published);
        Article article = published.await().result.getArticle();
        assertEquals(0, published.result.getStatus());
        // publishArticle takes no user id, so 1003 can only come from the cookies that signIn
        // saved.
        assertEquals(1003, article.getUserID());

        Entity page = new Entity();
        api.getArticles("1003", 0, 0, 20, page);
        List<Article> list = page.await().result.getEntityList(Article.class);
        // Index 0 must be the new moment, so the listing puts it ahead of any older ones.
        assertEquals(article.getId(), list.get(0).getId());
        assertEquals(Arrays.asList("http://photo/1.jpg", "http://photo/2.jpg"), list.get(0).getPicLists());
        assertEquals("李老师", page.result.getEntity(Teacher.class).getTeacherName());

        Entity agree = new Entity();
        api.agreeArticle(article.getId(), "device-1", 1, agree);
        assertEquals(0, agree.await().result.getStatus());
        Entity detail = new Entity();
        api.getArticle(article.getId(), detail);
        // A single agree with value 1 raises the count from 0 to 1.
        assertEquals(1, detail.await().result.getEntity(Article.class).getAgreeCount());
        assertEquals("今天的观点", detail.result.getEntity(Article.class).getContent());

        Entity delete = new Entity();
        api.deleteArticle(article.getId(), delete);
        assertEquals(0, delete.await().result.getStatus());
        Entity gone = new Entity();
        api.getArticle(article.getId(), gone);
        // After the delete, the same id answers status 1 with an error text, where the successful
        // calls above gave 0.
        assertEquals(1, gone.await().result.getStatus());
        assertEquals("观点不存在", gone.result.getError());
    }

    @Test
    public void postedCommentIsListedReportedAndDeleted() throws Exception {
        signIn("1004");
        // Registering before the post lets the comment-count events from both the post and the
        // delete be collected.
        EventBus.getDefault().register(this);
        Entity post = new Entity();
        api.postComment(1, 0, "看好 100%", "大盘今日缩量震荡", post);
        // For comment calls, status 1 means success, the reverse of the moment calls above.
        assertEquals(1, post.await().result.getStatus());
        // The new comment comes back nested inside RevData's data.
        Comment comment = post.result.getEntity(CommentResponseEntity.RevData.class).getData();
        assertEquals("看好 100%", comment.getContent());

        Comments page = new Comments();
        api.getComments(1, 1002, 10, 1, page);
        assertEquals(comment.getId(), page.await().result.getRevdata().getData().get(0).getId());

        Entity report = new Entity();
        api.reportComment(comment.getId(), 1004, 1, comment.getContent(), report);
        assertEquals(1, report.await().result.getStatus());

        Entity delete = new Entity();
        api.deleteComment(1, comment.getId(), delete);
        assertEquals(1, delete.await().result.getStatus());
        Comments after = new Comments();
        api.getComments(1, 1002, 10, 1, after);
        for (Comment c : after.await().result.getRevdata().getData()) {
            assertFalse(c.getId() == comment.getId());
        }
        EventBus.getDefault().unregister(this);
        // The comment count moved +1 then -1 for the moment.
        List<Integer> counts = new ArrayList<>();
        for (Object e : events) {
            // Only events for article 1 are kept, and they must arrive in the order post (+1),
            // then delete (-1).
            if (e instanceof TeacherModels.CommentCountChange && ((TeacherModels.CommentCountChange) e).getArticleId() == 1) {
                counts.add(((TeacherModels.CommentCountChange) e).getCount());
            }
        }
        assertEquals(Arrays.asList(1, -1), counts);
    }

    @Test
    public void roomsSubjectMessagesAndUnreadCounts() throws Exception {
        signIn("1002");
        Entity rooms = new Entity();
        api.getRoomInfosByTeacher("1002", rooms);
        List<ChatRoom> list = rooms.await().result.getEntityList(ChatRoom.class);
        assertEquals(2, list.size());
        // Teacher 1002 has exactly two rooms, and the second one is the VIP room.
        assertTrue(list.get(1).isVIP());

        Entity subject = new Entity();
        api.updateRoomStatus("明日策略", 101, subject);
        assertEquals(0, subject.await().result.getStatus());
        Entity info = new Entity();
        api.getRoomInfo(101, info);
        assertEquals("明日策略", info.await().result.getEntity(RoomInfo.class).getSubject());

        Entity empty = new Entity();
        // Content of only a space counts as empty and is refused with "内容为空".
        api.sendMessage(" ", 101, 1, 0, 0, empty);
        assertEquals("内容为空", empty.await().result.getError());

        // From here on, calls act as user 1004 until signIn runs again. 1004 may send to the room
        // but not change its subject.
        signIn("1004");
        Entity send = new Entity();
        api.sendMessage("老师好", 101, 1, 0, 0, send);
        assertEquals(0, send.await().result.getStatus());
        Entity notOwner = new Entity();
        api.updateRoomStatus("x", 101, notOwner);
        assertEquals(1, notOwner.await().result.getStatus());

        signIn("1002");
        Entity unread = new Entity();
        api.getUnreadCount(unread);
        // The server lives for the whole class, so unread counts from other tests may add to this
        // one; hence at least 1 rather than exactly 1.
        assertTrue(unread.await().result.getEntity(PointMessage.class).getLiveComment() >= 1);
    }

    @Test
    public void uploadsAreServedBackAndAWrongMd5IsRefused() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4, 5});
        Reply<UploadResult> upload = new Reply<>();
        api.uploadFile(clip.getPath(), null, upload);
        // uploadFile reports success as the string code "1", not as a number.
        assertEquals("1", upload.await().result.getCode());
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4, 5}, StandInServer.start().stored(upload.result.getUrl())));

        Reply<UploadResult> refused = new Reply<>();
        // Calling onHashed directly skips hashing the file and hands the listener a hash that does
        // not match the file's bytes. The server then refuses the upload with code "0" and no URL.
        new Md5UploadListener(api, clip, clip.getPath(), null, refused).onHashed("0123456789abcdef0123456789abcdef");
        assertEquals("0", refused.await().result.getCode());
        assertNull(refused.result.getUrl());

        Reply<UploadResult> photo = new Reply<>();
        // uploadPhoto sends the bytes in memory under the given name, with no file on disk.
        api.uploadPhoto("a.jpg", new byte[]{9, 8, 7}, null, photo);
        assertTrue(Arrays.equals(new byte[]{9, 8, 7}, StandInServer.start().stored(photo.await().result.getUrl())));
    }

    @Test
    public void authorityCheckLoginAndUpgrade() throws Exception {
        Entity both = new Entity();
        api.login("1003", both);
        UserAuthority authority = both.await().result.getEntity(UserAuthority.class);
        // User 1003 must hold both the adviser and the training authority.
        assertTrue(authority.isAdviser() && authority.isTraining());

        Entity unknown = new Entity();
        api.login("9999", unknown);
        // An HTTP status error reaches onError with its code.
        assertEquals(404, ((com.talrilia.base.exception.HttpException) unknown.await().error).getCode());

        signIn("1002");
        Reply<Authentication> auth = new Reply<>();
        api.checkLogin("push-1", auth);
        assertEquals("1002", auth.await().result.getToken());
        assertEquals("snap-1002", auth.result.getSnapCookie());

        EventBus.getDefault().register(this);
        // Registering first ensures that the events from both fetches are collected. The loop
        // below waits the same way Reply.await does, until two events have arrived.
        UpgradeManager.getInstance().fetchConfig(RuntimeEnvironment.getApplication());
        UpgradeManager.getInstance().fetchSetting();
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.size());
        // fetchConfig leaves its result in the static ApiConstants.VodConfig.vodBaseUrl, so the
        // value stays set for later tests.
        assertEquals("http://vod.wiapi.stockapp.example", ApiConstants.VodConfig.vodBaseUrl);
    }
}
