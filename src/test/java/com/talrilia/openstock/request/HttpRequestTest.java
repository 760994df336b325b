/*
 * Tests HttpRequest against StandInServer's routes through the three RequestCallback outcomes:
 * onSuccess with parsed data, onError with the reply's RootPojo, and onFailure when the body is
 * unusable. run() sends with send() or execute(), polls the main looper until a callback has run,
 * then waits a bit more so any second callback is recorded too. ok() demands exactly one
 * onSuccess. The tests cover signed parameters, push settings, the introduction text, the
 * SMS-checked mobile change, refused codes, bad bodies, a photo upload and the version check.
 */
package com.talrilia.openstock.request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talrilia.openstock.pojo.HeaderBean;
import com.talrilia.openstock.pojo.InstructionBean;
import com.talrilia.openstock.pojo.PushSettingBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.pojo.TeacherInfoBean;
import com.talrilia.openstock.pojo.UpdateBean;
import com.talrilia.openstock.request.http.AuthUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdviserRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Records which callbacks ran, in order. */
    static class Reply<T> extends RequestCallback<T> {
        /**
         * A list rather than a flag lets tests see a duplicate or mixed outcome, such as success
         * followed by error.
         */
        final List<String> calls = new ArrayList<>();
        T data;
        RootPojo error;

        @Override
        public void onSuccess(T data) {
            calls.add("success");
            this.data = data;
        }

        @Override
        public void onError(RootPojo pojo, Throwable e) {
            calls.add("error");
            error = pojo;
        }

        @Override
        public void onFailure() {
            calls.add("failure");
        }
    }

    /**
     * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value.
     */
    static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static <T> Reply<T> run(HttpRequest request, Class<T> type, boolean post) throws Exception {
        Reply<T> reply = new Reply<>();
        // post selects send(), otherwise execute() is used; the test passes whichever the route is
        // served by.
        if (post) {
            request.send(type, reply);
        } else {
            request.execute(type, reply);
        }
        long deadline = System.currentTimeMillis() + 10000;
        // The loop exits when any callback has run, or after 10 s with calls still empty.
        while (reply.calls.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        Thread.sleep(150); // a second callback would follow the first at once
        // This idle runs a callback posted during the pause, so it lands in calls before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
        return reply;
    }

    static <T> T ok(HttpRequest request, Class<T> type, boolean post) throws Exception {
        Reply<T> reply = run(request, type, post);
        // Comparing the whole list fails on an error or failure, and also on a success followed by
        // another callback.
        assertEquals(List.of("success"), reply.calls);
        return reply.data;
    }

    @Test
    public void heartbeatIsAccepted() throws Exception {
        // code is AuthUtil.encrypt over the teacher id followed by a salt, and a match makes the
        // server answer code "0".
        RootPojo pojo = ok(HttpRequest.create(UrlConstants.onlineStateUrl, map("teacherid", "1001",
                "code", AuthUtil.encrypt("1001SALT_PLACEHOLDER"))), RootPojo.class, false);
        assertEquals("0", pojo.code);
    }

    @Test
    public void pushSettingsAreSavedAndReadBack() throws Exception {
        // The same salt signs both requests: the uid plus the push flag to save, and the uid alone
        // to read back.
        String salt = "VALID_CODE_SALT_PLACEHOLDER";
        ok(HttpRequest.create(UrlConstants.pushSetUrl, map("uid", "1003", "push", "false",
                "ring", "false", "shake", "true", "validCode", AuthUtil.encrypt("1003false" + salt))),
                RootPojo.class, false);
        PushSettingBean bean = ok(HttpRequest.create(UrlConstants.pushInfoUrl, map("uid", "1003",
                "validCode", AuthUtil.encrypt("1003" + salt))), PushSettingBean.class, false);
        // The saved push, ring and shake values (false, false, true) read back as pushNotice,
        // pushMusic and pushVibration.
        assertFalse(bean.pushSetting.pushNotice);
        assertFalse(bean.pushSetting.pushMusic);
        assertTrue(bean.pushSetting.pushVibration);
    }

    static TeacherInfoBean.TeacherInfo teacherInfo(String uid) throws Exception {
        // This route is signed with AuthUtil.sign rather than encrypt, and is sent with send().
        return ok(HttpRequest.create(UrlConstants.teacherInfoByTidUrl, map("uid", uid,
                "validCode", AuthUtil.sign(uid + "YOUR_VALID_CODE_SALT"))),
                TeacherInfoBean.class, true).teacherInfo;
    }

    @Test
    public void introductionIsSavedIntoTheTeacherInfo() throws Exception {
        HttpRequest request = HttpRequest.create(UrlConstants.updateIntroUrl, map());
        request.addParam("uid", "1001");
        // The test URL-encodes info itself, and the read-back below expects the original text.
        request.addParam("info", URLEncoder.encode("专注 A+H 股", "utf-8"));
        request.addParam("code", AuthUtil.sign("1001YOUR_CODE_SALT"));
        // A result of "1" means the introduction was accepted.
        assertEquals("1", ok(request, InstructionBean.class, true).result);

        TeacherInfoBean.TeacherInfo info = teacherInfo("1001");
        assertEquals("专注 A+H 股", info.instruction);
        // Fields the update didn't send keep the values the server already held for 1001.
        assertEquals("张明", info.realName);
        assertEquals("adviser", info.account);
    }

    /**
     * Extra name, value pairs go in first, then userID, mobileNumber and an authenticator
     * encrypted over the uid and a salt.
     */
    static HttpRequest crm(String url, String uid, String mobile, String... params) {
        HttpRequest request = HttpRequest.create(url, map());
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.addParam("userID", uid);
        request.addParam("mobileNumber", mobile);
        request.addParam("authenticator", AuthUtil.encrypt(uid + "SALT_PLACEHOLDER"));
        return request;
    }

    @Test
    public void mobileIsChangedAfterTheSmsCheck() throws Exception {
        String mobile = "13700000011";
        // Action 0 gives code "0"; action 1 then checks the code AdviserRoutes recorded for that
        // number and gives "1".
        assertEquals("0", ok(crm(UrlConstants.validateUrl, "1001", mobile, "action", "0"),
                RootPojo.class, false).code);
        assertEquals("1", ok(crm(UrlConstants.validateUrl, "1001", mobile, "action", "1",
                "checkCode", AdviserRoutes.smsTo(mobile)), RootPojo.class, false).code);
        // After the check passes, modifyUserUrl stores the number, and teacherInfo reads it back.
        assertEquals("0", ok(crm(UrlConstants.modifyUserUrl, "1001", mobile),
                RootPojo.class, false).code);
        assertEquals(mobile, teacherInfo("1001").mobile);
    }

    @Test
    public void wrongSmsCodeReachesOnError() throws Exception {
        // A different uid and number keep this failing check apart from 1001's state.
        Reply<RootPojo> reply = run(crm(UrlConstants.validateUrl, "1003", "13700000013",
                "action", "1", "checkCode", "123456"), RootPojo.class, false);
        assertEquals(List.of("error"), reply.calls);
        // The server's code "3" arrives in onError through the RootPojo.
        assertEquals("3", reply.error.code);
    }

    @Test
    public void wrongValidCodeIsRefused() throws Exception {
        Reply<PushSettingBean> reply = run(HttpRequest.create(UrlConstants.pushInfoUrl,
                map("uid", "1001", "validCode", AuthUtil.encrypt("1001"))), PushSettingBean.class, false);
        assertEquals(List.of("error"), reply.calls);
        assertEquals("1001", reply.error.code);
    }

    @Test
    public void emptyOrUnparsableBodyGivesOnlyOnFailure() throws Exception {
        StandInServer server = StandInServer.start();
        // Both an empty body and a non-JSON body must end in onFailure only, never onError.
        for (String body : new String[] {"", "<html>busy</html>"}) {
            // start() returns the running server, and store serves the body at the URL it returns.
            String url = server.store("advisor.example", "reply.txt", body.getBytes("utf-8"));
            assertEquals(List.of("failure"),
                    run(HttpRequest.create(url, map()), RootPojo.class, false).calls);
        }
    }

    @Test
    public void headPhotoUploadGivesThePhotoIdFromXml() throws Exception {
        HttpRequest request = HttpRequest.create(UrlConstants.logoUploadUrl, map());
        // postStr is "|"-separated fields, the last being the base64 of four image bytes.
        request.addParam("postStr", "1001|jpg|5011|"
                + Base64.getEncoder().encodeToString(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2}));
        HeaderBean bean = ok(request, HeaderBean.class, true);
        // The id taken from the XML reply must be all digits.
        assertTrue(bean.headerId.matches("\\d+"));
    }

    @Test
    public void versionNamesADownloadableApk() throws Exception {
        UpdateBean bean = ok(HttpRequest.build(UrlConstants.versionUrl, map()),
                UpdateBean.class, false);
        // split takes a regex, so $ and | are escaped; values[0] is the version and values[2]
        // names a stored file.
        String[] values = bean.updateStr.split("\\$\\|");
        assertEquals("1.1", values[0]);
        // The file named in the reply must be stored on the server and not be empty.
        assertTrue(StandInServer.start().stored(values[2]).length > 0);
    }
}
