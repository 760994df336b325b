/*
 * Handles the response to a phone number change for MobileModifyActivity. Success saves the new
 * number in UserInfoStore, sets RESULT_OK, shows a success toast and closes the screen. Error goes
 * to onFinish, which, when isAlive() holds, resets the countdown and calls ToastUtil.dismiss.
 */
package com.talrilia.openstock;

import android.app.Activity;

import com.talrilia.openstock.util.ToastUtil;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.user.UserInfoStore;

class ModifyMobileCallback extends RequestCallback<RootPojo>{

    final String mobile;
    final MobileModifyActivity activity;

    ModifyMobileCallback(MobileModifyActivity activity, String mobile){
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void onFinish(){
        if(isAlive()){
            activity.resetCountdown();
            ToastUtil.dismiss();
        }
    }

    @Override
    public void onError(RootPojo result, Throwable exception){
        if(isAlive()){
            onFinish();
        }
    }

    @Override
    public void onSuccess(RootPojo result){
        UserInfoStore.getInstance().setMobile(mobile);
        activity.setResult(Activity.RESULT_OK);
        ToastUtil.show("修改手机号成功");
        activity.finish();
    }
}
