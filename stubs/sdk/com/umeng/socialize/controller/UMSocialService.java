package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** Stand-in for Umeng's UMSocialService (sharing, not rebuilt here): its configuration. */
public interface UMSocialService {
    SocializeConfig getConfig();
}
