/*
 * Holds a teacher's profile as Gson decodes it: identity and portrait, several counts, the two
 * chat subjects and ids, a follow flag and a list of picture strings. Unannotated fields are
 * matched to JSON keys with their own names, and annotated fields are matched to the key given.
 * Every count is kept as a String exactly as received, so a caller must parse it before doing
 * arithmetic.
 */
package com.talrilia.openstock.teacher.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Profile  implements Serializable {
    @SerializedName("_id")
    private String teacherId;
    private String teacherName;
    @SerializedName("teacher_head_image_path")
    private String portraitUrl;
    private String teacherCompany;
    /**
     * radar and radarCount are filled from the aplan and aplanCount keys. Their getters and
     * setters follow the field names, not the JSON keys.
     */
    @SerializedName("aplan")
    private String radar;
    /**
     * Gson reads a JSON number into a String field as its text, so 12 arrives as "12". A missing
     * key leaves the field null.
     */
    private String fansCount;
    private String articleCount;
    private String classCount;
    private String course;
    private String freeChatSubject;
    private String vipChatSubject;
    /**
     * The annotation names the same key as the field, so it makes no difference to the mapping.
     */
    @SerializedName("attentionCount")
    private String attentionCount;
    @SerializedName("aplanCount")
    private String radarCount;
    /**
     * A missing is_focus_on key leaves this false, so an absent flag reads the same as not
     * following.
     */
    @SerializedName("is_focus_on")
    private boolean follow;
    @SerializedName("firstTeacherCount")
    private String chiefTeacherCount;

    /**
     * These int ids default to 0 when their keys are missing, so 0 cannot be told apart from an
     * absent id.
     */
    @SerializedName("freeChatID")
    private int freeChatId;

    @SerializedName("vipChatID")
    private int vipChatId;

    /**
     * Stays null when the lastPic key is missing, so check for null before iterating.
     */
    private List<String> lastPic;

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getRadarCount() {
        return radarCount;
    }

    public void setRadarCount(String radarCount) {
        this.radarCount = radarCount;
    }

    public int getFreeChatId() {
        return freeChatId;
    }

    public void setFreeChatId(int freeChatId) {
        this.freeChatId = freeChatId;
    }

    public int getVipChatId() {
        return vipChatId;
    }

    public void setVipChatId(int vipChatId) {
        this.vipChatId = vipChatId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherCompany() {
        return teacherCompany;
    }

    public void setTeacherCompany(String teacherCompany) {
        this.teacherCompany = teacherCompany;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getRadar() {
        return radar;
    }

    public void setRadar(String radar) {
        this.radar = radar;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getClassCount() {
        return classCount;
    }

    public void setClassCount(String classCount) {
        this.classCount = classCount;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getChiefTeacherCount() {
        return chiefTeacherCount;
    }

    public void setChiefTeacherCount(String chiefTeacherCount) {
        this.chiefTeacherCount = chiefTeacherCount;
    }

    public String getFreeChatSubject() {
        return freeChatSubject;
    }

    public void setFreeChatSubject(String freeChatSubject) {
        this.freeChatSubject = freeChatSubject;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this profile.
     */
    public List<String> getLastPic() {
        return lastPic;
    }

    public void setLastPic(List<String> lastPic) {
        this.lastPic = lastPic;
    }

    public String getVipChatSubject() {
        return vipChatSubject;
    }

    public void setVipChatSubject(String vipChatSubject) {
        this.vipChatSubject = vipChatSubject;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
