/*
 * Handles the check that comes before a phone number change. For type 1, a success whose code is
 * "1" passes the number and code on to activity.modifyMobile; for any other type, success does
 * nothing. Finish and error, when isAlive() holds, reset the countdown and call ToastUtil.dismiss.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.util.ToastUtil;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;

class ModifyMobileCheckCallback extends RequestCallback<RootPojo>{

    final int type;
    final String mobile;
    final String code;
    final MobileModifyActivity activity;

    ModifyMobileCheckCallback(MobileModifyActivity activity, int type, String mobile, String code){
        this.activity = activity;
        this.type = type;
        this.mobile = mobile;
        this.code = code;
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
        if(type == 1){
            // A null result or any code other than "1" shows the already-used toast instead of
            // going on to modifyMobile.
            if(result != null && result.code.equals("1")){
                activity.modifyMobile(mobile, code);
            }
            else{
                ToastUtil.show("此手机号已经使用");
            }
        }
    }
}
