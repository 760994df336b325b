/*
 * Result callback for the launcher's authority request. A non-null result whose entity parses as
 * UserAuthority is stored in preferences under "user_authority", and a non-null error is shown as
 * a toast of its text. A null result, a null entity or a null error leaves everything unchanged.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.UserAuthority;
import com.talrilia.openstock.teacher.common.ResultCallback;

/***
 * 权限获取
 */
class AuthorityCallback implements ResultCallback {

    final LauncherActivity activity;

    AuthorityCallback(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        if (result != null) {
            UserAuthority userAuthority = result.getEntity(UserAuthority.class);
            if (userAuthority != null) {
                PreferenceHelper.saveObject(activity, "user_authority", userAuthority);
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        if (error != null) {
            ToastUtil.showText(activity, error.toString());
        }
    }
}
