package com.talrilia.openstock.teacher.bean;

import com.c.a.a.b_2;

import java.io.Serializable;

/**
 * fansCount is an int here while Profile stores it as a String. Copying between them needs a
 * conversion that fails on non-numeric text.
 */
public class Teacher  implements Serializable {
    @b_2(a = "teacherId")
    private String teacherId;
    @b_2(a = "teacherName")
    private String teacherName;
    @b_2(a = "teacher_head_image_path")
    private String teacherPortrait;
    @b_2(a = "teacher_company")
    private String teacherCompany;
    @b_2(a = "fansCount")
    private int fansCount;
    @b_2(a = "teacherIntro")
    private String teacherIntro;
    /**
     * Type is 0 when unset and is returned raw, with no mapping to named values.
     */
    @b_2(a = "chief")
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
