/*
 * Builds the Umeng social service for the "com.umeng.share" descriptor once per process and hands
 * that same instance to every caller.
 */
package com.talrilia.openstock.teacher.common;

import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Hands out the one Umeng share service.
 */
public class ShareHelper {
    private static ShareHelper instance;

    private final UMSocialService shareService;

    private ShareHelper(Context context) {
        shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    /**
     * Only the first caller's context matters, and its application context is kept, so no Activity
     * is held by the static field; synchronized so two threads never build two services.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    public UMSocialService getShareService() {
        return shareService;
    }
}
