/*
 * Stores per-user profile fields and settings in the "user_info" preferences file. Most keys go
 * through prefixKey, which prefixes them with the current session user's id, so each account keeps
 * its own values. Every write commits synchronously, and reads default to "" or to a fixed
 * boolean. A login-pending flag lives only in memory, and static fields lazily cache server
 * endpoint values taken from BaseApplication.
 */
package com.talrilia.openstock.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.BaseApplication;
import com.talrilia.openstock.util.Logger;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.common.UserSession;

public class UserInfoStore {

    /**
     * Not persisted; logout resets it.
     */
    boolean loginPending = false;
    private SharedPreferences prefs;

    private UserInfoStore() {
        prefs = BaseApplication.instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * The instance is created when SingletonHolder is first initialized.
     */
    public static synchronized UserInfoStore getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Overwrites the fields with "" or false instead of removing them. Only keys for the current
     * user are touched, apart from the global user id.
     */
    public void clearUserInfo(){
        SharedPreferences.Editor editor = prefs.edit();
        String key;
        key = prefixKey("key_user_name");
        editor.putString(key, "");
        key = prefixKey("key_auto_login");
        editor.putBoolean(key, false);
        // Not prefixed: one value is shared by all users.
        key = "key_user_id";
        editor.putString(key, "");
        key = prefixKey("key_user_token");
        editor.putString(key, "");
        key = prefixKey("key_snap_cookie");
        editor.putString(key, "");
        key = prefixKey("key_state_cookie");
        editor.putString(key, "");
        key = prefixKey("key_headpic");
        editor.putString(key, "");
        editor.commit();
    }

    /**
     * Returns "" when no Authentication object is stored. Otherwise it returns
     * "userToken=t;loginStateCookie=c;snapCookie=s", with no trailing semicolon.
     */
    public String getCookieString(Context ctx) {
        Authentication authentication = PreferenceHelper.getObject(ctx, "autherntication_info", Authentication.class);
        String cookie = "";
        if (authentication != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("userToken").append("=").append(authentication.getToken()).append(";");
            builder.append("loginStateCookie").append("=").append(authentication.getStateCookie()).append(";");
            builder.append("snapCookie").append("=").append(authentication.getSnapCookie());
            cookie = builder.toString();
            // Only a fixed message is logged.
            Logger.d("cookie", "cookie built");
        }
        return cookie;
    }

    /**
     * 设置电话
     */
    public void setMobile(String mobile) {
        // commit writes synchronously before returning. The same pattern applies to every setter
        // below.
        prefs.edit().putString(prefixKey("key_mobile"), mobile).commit();
    }

    /**
     * 获取电话
     */
    public String getMobile() {
        return prefs.getString(prefixKey("key_mobile"), "");
    }

    /**
     * 设置说明
     */
    public void setInstruction(String instruction) {
        prefs.edit().putString(prefixKey("key_instruction"), instruction).commit();
    }

    /**
     * 获取说明
     */
    public String getInstruction() {
        return prefs.getString(prefixKey("key_instruction"), "");
    }

    /**
     * 设置账号
     */
    public void setAccount(String account) {
        prefs.edit().putString(prefixKey("key_account"), account).commit();
    }

    /**
     * 获取账号
     */
    public String getAccount() {
        return prefs.getString(prefixKey("key_account"), "");
    }

    /**
     * 设置真实姓名
     */
    public void setRealName(String realName) {
        prefs.edit().putString(prefixKey("key_realname"), realName).commit();
    }

    /**
     * 获取真实姓名
     */
    public String getRealName() {
        return prefs.getString(prefixKey("key_realname"), "");
    }

    /**
     * 设置性别
     */
    public void setSex(String sex) {
        prefs.edit().putString(prefixKey("key_sex"), sex).commit();
    }

    /**
     * 获取性别
     */
    public String getSex() {
        return prefs.getString(prefixKey("key_sex"), "");
    }

    /**
     * 设置公司
     */
    public void setCompany(String company) {
        prefs.edit().putString(prefixKey("key_company"), company).commit();
    }

    /**
     * 获取公司
     */
    public String getCompany() {
        return prefs.getString(prefixKey("key_company"), "");
    }

    /**
     * 设置职业资格证书
     */
    public void setJobCode(String jobCode) {
        prefs.edit().putString(prefixKey("key_jobcode"), jobCode).commit();
    }

    /**
     * 获取职业资格证书
     */
    public String getJobCode() {
        return prefs.getString(prefixKey("key_jobcode"), "");
    }

    /**
     * 设置职务
     */
    public void setJobPost(String jobPost) {
        prefs.edit().putString(prefixKey("key_jobpost"), jobPost).commit();
    }

    /**
     * 获取职务
     */
    public String getJobPost() {
        return prefs.getString(prefixKey("key_jobpost"), "");
    }

    /**
     * 设置部门
     */
    public void setDepartment(String department) {
        prefs.edit().putString(prefixKey("key_department"), department).commit();
    }

    /**
     * 获取部门
     */
    public String getDepartment() {
        return prefs.getString(prefixKey("key_department"), "");
    }

    /**
     * 设置座机
     */
    public void setTelephone(String telephone) {
        // The key is spelled key_telphone. Renaming it would orphan stored values.
        prefs.edit().putString(prefixKey("key_telphone"), telephone).commit();
    }

    /**
     * 获取座机
     */
    public String getTelephone() {
        return prefs.getString(prefixKey("key_telphone"), "");
    }

    /**
     * 设置省
     */
    public void setProvince(String province) {
        prefs.edit().putString(prefixKey("key_province"), province).commit();
    }

    /**
     * 获取省
     */
    public String getProvince() {
        return prefs.getString(prefixKey("key_province"), "");
    }

    /**
     * 设置市
     */
    public void setCity(String city) {
        prefs.edit().putString(prefixKey("key_city"), city).commit();
    }

    /**
     * 获取市
     */
    public String getCity() {
        return prefs.getString(prefixKey("key_city"), "");
    }

    /**
     * 设置详细地址
     */
    public void setStreet(String street) {
        prefs.edit().putString(prefixKey("key_street"), street).commit();
    }

    /**
     * 获取详细地址
     */
    public String getStreet() {
        return prefs.getString(prefixKey("key_street"), "");
    }

    /**
     * 设置服务对象
     */
    public void setTarget(String target) {
        prefs.edit().putString(prefixKey("key_target"), target).commit();
    }

    /**
     * 获取服务对象
     */
    public String getTarget() {
        return prefs.getString(prefixKey("key_target"), "");
    }

    /**
     * 设置服务类型
     */
    public void setCategory(String category) {
        prefs.edit().putString(prefixKey("key_category"), category).commit();
    }

    /**
     * 获取服务类型
     */
    public String getCategory() {
        return prefs.getString(prefixKey("key_category"), "");
    }

    /**
     * 设置专业技能
     */
    public void setSkill(String skill) {
        prefs.edit().putString(prefixKey("key_skill"), skill).commit();
    }

    /**
     * 获取专业技能
     */
    public String getSkill() {
        return prefs.getString(prefixKey("key_skill"), "");
    }

    /**
     * 设置个人目标及基本信息
     */
    public void setTargetInfo(String targetInfo){
    	prefs.edit().putString(prefixKey("key_target_info"), targetInfo).commit();
    }

    /**
     * 获取个人目标及基本信息
     */
    public String getTargetInfo(){
    	return prefs.getString(prefixKey("key_target_info"), "");
    }
    
    public void setPushId(String pushId) {
        // Not prefixed, so the push id is per device. Neither clear method touches it.
        prefs.edit().putString("key_push_id", pushId).commit();
    }

    public void setPushNotice(boolean pushNotice) {
        prefs.edit().putBoolean(prefixKey("key_push_notice"), pushNotice).commit();
    }

    public boolean isPushNotice() {
        // Notices default to on; music and vibration default to off.
        return prefs.getBoolean(prefixKey("key_push_notice"), true);
    }

    public void setPushMusic(boolean pushMusic) {
        prefs.edit().putBoolean(prefixKey("key_push_music"), pushMusic).commit();
    }

    public boolean isPushMusic() {
        return prefs.getBoolean(prefixKey("key_push_music"), false);
    }

    public void setPushVibration(boolean pushVibration) {
        prefs.edit().putBoolean(prefixKey("key_push_vibration"), pushVibration).commit();
    }

    public boolean isPushVibration() {
        return prefs.getBoolean(prefixKey("key_push_vibration"), false);
    }

    public void setLoginPending(boolean pending) {
        this.loginPending = pending;
    }

    /**
     * Cleared by clearLoginInfo.
     */
    public String getSession() {
        return prefs.getString(prefixKey("key_session"), "");

    }

    /**
     * Prefixed keys are built from the user in session when this runs. It must be called before
     * the session user changes, or another account's keys are removed. Profile fields and push
     * settings are kept.
     */
    public void clearLoginInfo() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove("key_user_id");
        editor.remove(prefixKey("key_password"));
        editor.remove(prefixKey("key_user_name"));
        editor.remove(prefixKey("key_session"));
        editor.remove(prefixKey("session_start_time"));
        editor.remove(prefixKey("key_nick_name"));
        editor.remove(prefixKey("key_headpic"));
        editor.commit();
    }

    /**
     * 退出登录，清除登录信息
     */
    public void logout() {
        clearLoginInfo();
        setLoginPending(false);
    }

    /**
     * Each getter below caches on first call. A null value is fetched again next time, and logout
     * does not reset the cache.
     */
    private static String boboIp;
    private static String userIp;
    private static String picIp;
    private static String ak;
    private static String bbsIp;
    private static String infoIp;

    public static String getBoboIp() {
        if (boboIp == null) {
            boboIp = BaseApplication.getBoboIp();
            return boboIp;
        } else {
            return boboIp;
        }
    }

    public static String getUserIp() {
        if (userIp == null) {
            userIp = BaseApplication.getUserIp();
            return userIp;
        } else {
            return userIp;
        }
    }

    public static String getPicIp() {
        if (picIp == null) {
            picIp = BaseApplication.getPicIp();
            return picIp;
        } else {
            return picIp;
        }
    }

    public static String getAk() {
        if (ak == null) {
            ak = BaseApplication.getAk();
            return ak;
        } else {
            return ak;
        }
    }

    public static String getBbsIp() {
        if (bbsIp == null) {
            bbsIp = BaseApplication.getBbsIp();
            return bbsIp;
        } else {
            return bbsIp;
        }
    }

    public static String getInfoIp() {
        if (infoIp == null) {
            infoIp = BaseApplication.getInfoIp();
            return infoIp;
        } else {
            return infoIp;
        }
    }

    /**
     * For user id 42, "key_mobile" becomes "42_key_mobile". The id is read on every call.
     */
    private String prefixKey(String key) {
        String userId = UserSession.getInstance().getUser().getUserId();
        return userId + "_" + key;
    }

    /**
     * The JVM initializes this class once, on first access.
     */
    private static class SingletonHolder {
        static UserInfoStore instance = new UserInfoStore();
    }
}
