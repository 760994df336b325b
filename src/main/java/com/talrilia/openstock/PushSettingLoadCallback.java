/*
 * Copies the push settings from a response into the stored user info and then has the activity
 * refresh its switches. Finish and error take no action beyond the isAlive() check.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.pojo.PushSettingBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.user.UserInfoStore;

class PushSettingLoadCallback extends RequestCallback<PushSettingBean> {

    final PushSettingActivity activity;

    PushSettingLoadCallback(PushSettingActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFinish(){
        if(isAlive()){
        }
    }

    @Override
    public void onError(RootPojo result, Throwable exception){
        if(isAlive()){
            onFinish();
        }
    }

    @Override
    public void onSuccess(PushSettingBean result){
        // A null body or a missing pushSetting leaves the stored flags and the switches as they
        // were.
        if(result != null && result.pushSetting != null){
            PushSettingBean.PushSetting setting = result.pushSetting;
            // All three flags are stored before refreshSwitches runs, so the refresh happens once,
            // after the store holds all the new values.
            UserInfoStore.getInstance().setPushNotice(setting.pushNotice);
            UserInfoStore.getInstance().setPushMusic(setting.pushMusic);
            UserInfoStore.getInstance().setPushVibration(setting.pushVibration);
            activity.refreshSwitches();
        }
    }
}
