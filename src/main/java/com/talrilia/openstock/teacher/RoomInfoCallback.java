/*
 * Fills the live room header from the server's room info reply: teacher and room names, user
 * count, follow state, portrait and today's subject. The parsed RoomInfo is stored on the
 * activity, where SubjectResultCallback later reads and updates it. Errors only toast for
 * HttpException, and both paths stop once the activity is finishing.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;
import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.RoomInfo;
import com.talrilia.openstock.teacher.common.ResultCallback;

/**
 * GET ROOM INFO
 */
class RoomInfoCallback implements ResultCallback {

    final LiveRoomActivity activity;

    RoomInfoCallback(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity entity) {
        if (activity.isFinishing()) {
            return;
        }
        if (entity != null && entity.getStatus() == 0) {
            // A non-zero status leaves the header as it is. An entity that fails to parse into
            // RoomInfo also leaves it as it is, but null is still stored in roomInfo.
            activity.roomInfo = entity.getEntity(RoomInfo.class);
            if (activity.roomInfo == null) {
                return;
            }
            activity.teacherName.setText(activity.roomInfo.getTeacherName());
            activity.titleText.setText(activity.roomInfo.getRoomName());
            activity.userCount.setVisibility(View.VISIBLE);
            // The count is joined directly to the localized suffix string, with no space added
            // between them.
            activity.userCount.setText(activity.roomInfo.getUserCount() + activity.getString(R.string
                    .live_room_user_count));
            // Both branches set the background, so the follow image always matches the latest
            // isFocusOn value.
            if (activity.roomInfo.isFocusOn()) {
                activity.followImage.setBackgroundResource(R.drawable.btn_followed);
            } else {
                activity.followImage.setBackgroundResource(R.drawable.btn_follow);
            }
            String portraitUrl = activity.roomInfo.getPortraitUrl();
            // The portrait and the subject are only set when non-empty, so an empty value leaves
            // whatever those views already show.
            if (!TextUtils.isEmpty(portraitUrl)) {
                com.squareup.picasso.Picasso.with(activity.context).load(portraitUrl).into(activity.profilePortrait);
            }
            if (!TextUtils.isEmpty(activity.roomInfo.getSubject())) {
                activity.subjectText.setText(activity.getString(R.string.today_subject) + activity.roomInfo.getSubject());
            }
        }
    }

    @Override
    public void onError(RequestError error) {
        Logger.debug("LiveRoomActivity", "send message fail" + error.getMessage());
        if (activity.isFinishing()) {
            return;
        }
        String message = null;
        // Only an HttpException is reported: code -1 shows the exception's text and other codes
        // show the generic internal-error string.
        if (error instanceof HttpException) {
            if (((HttpException) error).getCode() == -1) {
                message = error.toString();
            } else {
                message = activity.getString(R.string.error_internal_abnormal);
            }
        }
        if (message != null) {
            ToastUtil.showText(activity.context, message);
        }
    }
}
