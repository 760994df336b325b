/*
 * Holds a teacher summary as Gson decodes it: id, name, portrait path, company, fan count, intro
 * and an int kind read from the chief key. Unlike Profile, this class keeps the fan count as an
 * int, so a missing key gives 0 rather than null.
 */
package com.talrilia.openstock.teacher.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Teacher  implements Serializable {
    @SerializedName("teacherId")
    private String teacherId;
    @SerializedName("teacherName")
    private String teacherName;
    /**
     * Reads the same teacher_head_image_path key that Profile maps to portraitUrl, only under a
     * different field name.
     */
    @SerializedName("teacher_head_image_path")
    private String teacherPortrait;
    @SerializedName("teacher_company")
    private String teacherCompany;
    @SerializedName("fansCount")
    private int fansCount;
    @SerializedName("teacherIntro")
    private String teacherIntro;
    /**
     * Stored and returned as the raw int from chief. No meaning for its values is defined here,
     * and a missing key gives 0.
     */
    @SerializedName("chief")
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getTeacherPortrait() {
        return teacherPortrait;
    }

    public void setTeacherPortrait(String teacherPortrait) {
        this.teacherPortrait = teacherPortrait;
    }

    public String getTeacherCompany() {
        return teacherCompany;
    }

    public void setTeacherCompany(String teacherCompany) {
        this.teacherCompany = teacherCompany;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public String getTeacherIntro() {
        return teacherIntro;
    }

    public void setTeacherIntro(String teacherIntro) {
        this.teacherIntro = teacherIntro;
    }
}
