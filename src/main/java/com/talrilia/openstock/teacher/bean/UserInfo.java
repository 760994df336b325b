/*
 * Holds the signed-in user's id, name and wealth code as plain strings; being Serializable, it can
 * be passed as a serializable extra.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * The signed-in user, as the login page gives it: its numeric id (ppid), name and wealth code.
 */
public class UserInfo implements Serializable {
    private String userId;
    private String name;
    private String wealthCode;
    private String portrait;

    /**
     * Takes the three values the login page gives; portrait is not set here.
     */
    public UserInfo(String userId, String name, String wealthCode) {
        this.userId = userId;
        this.name = name;
        this.wealthCode = wealthCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
