/*
 * code is a String, so success means matching "1" as text, not as a number.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * An upload's reply: code "1" on success and the URL the file is served at.
 */
public class UploadResult implements Serializable {
    private String code;
    private String url;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
