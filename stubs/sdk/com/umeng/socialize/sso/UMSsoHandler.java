package com.umeng.socialize.sso;

import android.content.Intent;

/** Stand-in for Umeng's UMSsoHandler: takes an SSO activity result. */
public class UMSsoHandler {
    /**
     * Empty here, whereas Umeng's handler completes the SSO authorization with this result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
