/*
 * Handles each photo upload's reply and drives the upload chain. A good reply replaces the local
 * path at parent.index with the returned URL, then starts the next index or, after the last photo,
 * joins all URLs and sends them as the comment. Any failure toasts a fail message, hides loading
 * and ends the chain, so later photos are not uploaded.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.RequestCallback;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.UploadResult;

/**
 * 图片上传result
 */
class UploadResultCallback implements RequestCallback<UploadResult> {

    final PhotoUploadCallback parent;

    UploadResultCallback(PhotoUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onUploadSuccess(UploadResult uploadResult) {
        // A reply counts as success only with code "1" and a non-empty URL; a null reply fails the
        // same way.
        if (uploadResult == null || !"1".equals(uploadResult.getCode())
                || TextUtils.isEmpty(uploadResult.getUrl())) {
            ToastUtil.showTextCentered(parent.activity.context,
                    parent.activity.getString(R.string.post_comment_fail));
            if (!parent.activity.isFinishing()) {
                parent.activity.hideLoading();
            }
            return;
        }
        parent.activity.selectedPhotos.get(parent.index).setPhotoPath(uploadResult.getUrl());
        if (parent.index + 1 < parent.activity.selectedPhotos.size()) {
            parent.activity.uploadImage(parent.index + 1);
        } else {
            String path = "";
            // Example: URLs a, b and c give "a;b;c", because the last entry adds no trailing
            // semicolon.
            for (int i = 0; i < parent.activity.selectedPhotos.size(); i++) {
                Logger.debug("uploadPhoto", "photo url=" + parent.activity.selectedPhotos.get(i).getPhotoPath());
                if (i == parent.activity.selectedPhotos.size() - 1) {
                    path += parent.activity.selectedPhotos.get(i).getPhotoPath();
                } else {
                    path += parent.activity.selectedPhotos.get(i).getPhotoPath() + ";";
                }
            }
            Logger.debug("uploadPhoto", "photolist url=" + path);
            parent.activity.sendComment(path, 2, 0, 0);
        }
    }

    @Override
    public void onError(RequestError error) {
        ToastUtil.showTextCentered(parent.activity.context,
                parent.activity.getString(R.string.post_comment_fail));
        // The toast is shown even while the activity is finishing; only hideLoading is skipped
        // then.
        if (!parent.activity.isFinishing()) {
            parent.activity.hideLoading();
        }
    }
}
