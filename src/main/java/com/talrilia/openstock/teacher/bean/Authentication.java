/*
 * Carries the token, two cookies and status as one Serializable value, so PreferenceHelper can
 * store it whole. Status has no getter; only the token and cookies are read back.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * The login cookies: userToken, snapCookie and loginStateCookie, with the login status. Saved at
 * login and read back from checklogin.
 */
public class Authentication implements Serializable {
    private String token;
    private String snapCookie;
    private String stateCookie;
    private String status;

    public Authentication(String token, String snapCookie, String stateCookie, String status) {
        this.token = token;
        this.snapCookie = snapCookie;
        this.stateCookie = stateCookie;
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public String getSnapCookie() {
        return snapCookie;
    }

    public String getStateCookie() {
        return stateCookie;
    }
}
