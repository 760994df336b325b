/*
 * Read-only: the three fields are filled only by deserialization, since the class has no setters
 * or constructor.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * The newest app version the upgrade setting offers, and where to get it.
 */
public class UpgradeSetting implements Serializable {
    private int versionCode;
    private String versionName;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
