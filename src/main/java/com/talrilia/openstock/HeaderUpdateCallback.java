/*
 * Receives the result of an avatar update for InfoSettingActivity. Every outcome first dismisses
 * the activity's progress dialog. Errors and failures then fall through to the base callback,
 * while success shows a toast depending on the returned header.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.pojo.HeaderBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.util.StringUtils;
import com.talrilia.openstock.util.ToastUtil;

class HeaderUpdateCallback extends RequestCallback<RootPojo> {

    final InfoSettingActivity activity;

    HeaderUpdateCallback(InfoSettingActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public void onError(RootPojo dataWrapper, Throwable e) {
	activity.dismissProgressDialog();
	super.onError(dataWrapper, e);
    }

    @Override
    public void onFailure() {
	activity.dismissProgressDialog();
	super.onFailure();
    }

    @Override
    public void onSuccess(RootPojo dataWrapper) {
	activity.dismissProgressDialog();
	if (dataWrapper != null) {
	    // The cast assumes the request was executed with HeaderBean as the response type; a
	    // non-null reply with an empty headerId shows no toast at all.
	    HeaderBean data = (HeaderBean) dataWrapper;
	    if (!StringUtils.isEmpty(data.headerId)) {
		ToastUtil.show("修改头像成功");
	    }
	} else {
	    ToastUtil.show("修改头像失败");
	}
    }

}
