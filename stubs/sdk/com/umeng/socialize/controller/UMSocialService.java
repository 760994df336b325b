package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** Stand-in for Umeng's UMSocialService (sharing, not rebuilt here): its configuration. */
public interface UMSocialService {
    SocializeConfig getConfig();

    void setShareContent(String content);

    /** Opens the share panel; the stand-in only logs what would be shared. */
    void openShare(android.app.Activity activity, boolean forceLogin);
}
