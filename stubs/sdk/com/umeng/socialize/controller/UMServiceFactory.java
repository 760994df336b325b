package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

/** Stand-in for Umeng's UMServiceFactory: one plain share service per descriptor. */
public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        final SocializeConfig config = new SocializeConfig();
        return new UMSocialService() {
            @Override
            public SocializeConfig getConfig() {
                return config;
            }

            private String content;

            @Override
            public void setShareContent(String content) {
                this.content = content;
            }

            @Override
            public void openShare(android.app.Activity activity, boolean forceLogin) {
                // Only logs the content and ignores both the activity and forceLogin, whereas
                // Umeng's openShare shows its share panel on that activity.
                android.util.Log.i("UMSocialService", "share: " + content);
            }
        };
    }
}
