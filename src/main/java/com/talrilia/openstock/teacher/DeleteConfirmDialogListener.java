/*
 * Acts as both the confirm dialog's listener and the delete request's callback. A positive click
 * dismisses the dialog and sends deleteArticle with this object as the callback; a negative click
 * only dismisses. Only status 0 counts as success. A null reply, any other status or a request
 * error shows the failure toast and leaves the detail open.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * 删除观点确认: on confirm the article is deleted; once the server agrees the moments list drops
 * it (ArticleDeleted) and the detail closes.
 */
class DeleteConfirmDialogListener implements ConfirmDialog.Listener, ResultCallback {

    final MomentDetailActivity activity;
    final ConfirmDialog dialog;

    DeleteConfirmDialogListener(MomentDetailActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPositive(ConfirmDialog dialog) {
        dialog.dismiss();
        TeacherApi.getInstance().deleteArticle(activity.articleId, this);
    }

    @Override
    public void onNegative(ConfirmDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onSuccess(ResultEntity result) {
        if (result != null && result.getStatus() == 0) {
            ToastUtil.showText(activity, "删除成功");
            // The deleted id is posted before finish(), so subscribers receive it while this
            // screen is closing.
            de.greenrobot.event.EventBus.getDefault().post(new TeacherModels.ArticleDeleted(activity.articleId));
            activity.finish();
        } else {
            ToastUtil.showText(activity, "删除失败");
        }
    }

    @Override
    public void onError(RequestError error) {
        ToastUtil.showText(activity, "删除失败");
    }
}
