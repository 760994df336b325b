package com.talrilia.openstock.teacher.bean;

import com.c.a.a.b_2;

import java.io.Serializable;

/**
 * The room id is an int here but a String in ChatRoom. The room, price and class ids read 0 when
 * never set.
 */
public class RoomInfo implements Serializable {
    @b_2(a = "ClassID")
    private int classID;

    @b_2(a = "Info1")
    private String Info1;

    /**
     * Kept as a String, so callers compare text rather than a boolean; it is null when unset.
     */
    @b_2(a = "IsLine")
    private String onLine;

    @b_2(a = "ZhuTi")
    private String subject;

    @b_2(a = "PriceID")
    private int priceID;

    @b_2(a = "RoomType")
    private int roomType;

    @b_2(a = "RoomName")
    private String roomName;

    @b_2(a = "UserCount")
    private int userCount;

    @b_2(a = "ReplyCount")
    private int replyCount;

    @b_2(a = "_id")
    private int roomId;

    @b_2(a = "BeginTimeInt")
    private long beginTime;

    @b_2(a = "ToUserID")
    private String teacherId;

    @b_2(a = "ToUserName")
    private String teacherName;

    @b_2(a = "ImageUrl")
    private String portraitUrl;

    @b_2(a = "teacher_company")
    private String teacherCompany;

    /**
     * Stored as an int, and setIsFocusOn takes the raw value. isFocusOn() treats any nonzero
     * value, e.g. 1 or 2, as true.
     */
    @b_2(a = "IsClose")
    private int isFocusOn;

    /**
     * Independent of isFocusOn: setting one never changes the other.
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

    /**
     * Field and parameter differ only in case. Renaming the parameter to Info1 would shadow the
     * field and turn this into a self-assignment.
     */
    public void setInfo1(String info1) {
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
