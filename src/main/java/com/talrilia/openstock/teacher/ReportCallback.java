/*
 * Report request callback for MomentDetailActivity that toasts a success message only for a
 * non-null result with status 1. Other statuses, null results and request errors give no feedback.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * 举报回调
 * 
 */
class ReportCallback implements ResultCallback {

    final MomentDetailActivity activity;

    ReportCallback(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        if (result != null && result.getStatus() == 1) {
            ToastUtil.showText(activity, "举报成功");
        }
    }

    @Override
    public void onError(RequestError error) {
    }
}
