/*
 * Describes one live room as Gson decodes it from keys in mixed naming styles. It combines room
 * data (ids, type, name, subject, counts, start time) with the host teacher's id, name, portrait
 * and company. isFocusOn turns a stored int into a boolean, while isConcerning is a plain flag
 * with no annotation.
 */
package com.talrilia.openstock.teacher.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    @SerializedName("ClassID")
    private int classID;

    @SerializedName("Info1")
    private String Info1;

    /**
     * Kept as the raw string from IsLine and never turned into a boolean, so callers compare the
     * text themselves.
     */
    @SerializedName("IsLine")
    private String onLine;

    @SerializedName("ZhuTi")
    private String subject;

    @SerializedName("PriceID")
    private int priceID;

    @SerializedName("RoomType")
    private int roomType;

    @SerializedName("RoomName")
    private String roomName;

    @SerializedName("UserCount")
    private int userCount;

    @SerializedName("ReplyCount")
    private int replyCount;

    /**
     * Here _id decodes as an int, while ChatRoom reads the same key into a String.
     */
    @SerializedName("_id")
    private int roomId;

    /**
     * A long holding whatever number BeginTimeInt carries; no unit conversion is done here.
     */
    @SerializedName("BeginTimeInt")
    private long beginTime;

    @SerializedName("ToUserID")
    private String teacherId;

    @SerializedName("ToUserName")
    private String teacherName;

    @SerializedName("ImageUrl")
    private String portraitUrl;

    @SerializedName("teacher_company")
    private String teacherCompany;

    /**
     * Read from IsClose and exposed only as a boolean through isFocusOn. The stored int can only
     * be changed through setIsFocusOn.
     */
    @SerializedName("IsClose")
    private int isFocusOn;

    /**
     * Has no annotation, so Gson uses the key isConcerning. If that key is absent the flag stays
     * false unless setConcerning changes it.
     */
    private boolean isConcerning;

    public int getPriceID() {
        return priceID;
    }

    public void setPriceID(int priceID) {
        this.priceID = priceID;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOnLine() {
        return onLine;
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    public String getInfo1() {
        return Info1;
    }

    public void setInfo1(String info1) {
        // The field Info1 and the parameter info1 differ only in case, so the assignment needs no
        // this qualifier.
        Info1 = info1;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getTeacherCompany() {
        return teacherCompany;
    }

    public void setTeacherCompany(String teacherCompany) {
        this.teacherCompany = teacherCompany;
    }

    /**
     * Any nonzero stored value is true. For example, 0 gives false, and 1 or -1 give true.
     */
    public boolean isFocusOn() {
        return isFocusOn != 0;
    }

    public void setIsFocusOn(int isFocusOn) {
        this.isFocusOn = isFocusOn;
    }

    public boolean isConcerning() {
        return isConcerning;
    }

    public void setConcerning(boolean isConcerning) {
        this.isConcerning = isConcerning;
    }
}
