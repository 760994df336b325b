/*
 * Response handler for a push-setting request whose result is not used. Success does nothing, and
 * error only forwards to onFinish, which takes no action after its isAlive() check.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;

class PushSettingEmptyCallback extends RequestCallback<RootPojo>{

    final PushSettingActivity activity;

    PushSettingEmptyCallback(PushSettingActivity activity){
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
    public void onSuccess(RootPojo result){
    }
}
