/*
 * Turns one unread-count reply into four EventBus events: one per message kind, then a flag for
 * the tab mark. A null reply, a reply without a PointMessage, or a finishing activity posts
 * nothing. A failed request is ignored.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.PointMessage;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

/**
 * 未读数回调: hands each message page its count (moment comments, system messages, live-room
 * comments), and the messages tab its mark when any is unread.
 */
class UnreadCountCallback implements ResultCallback {

    final MainTeacherActivity activity;

    UnreadCountCallback(MainTeacherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        PointMessage counts = result == null ? null : result.getEntity(PointMessage.class);
        if (counts == null || activity.isFinishing()) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        bus.post(new TeacherModels.UnreadMomentComments(counts.getArticleComment()));
        bus.post(new TeacherModels.UnreadSystemMessages(counts.getSystem()));
        bus.post(new TeacherModels.UnreadLiveComments(counts.getLiveComment()));
        // The three counts are summed to drive the flag. For example, 0 + 2 + 0 = 2 posts
        // UnreadMark(1), while 0 + 0 + 0 posts UnreadMark(0) and hides the mark.
        int total = counts.getArticleComment() + counts.getSystem() + counts.getLiveComment();
        bus.post(new TeacherModels.UnreadMark(total > 0 ? 1 : 0));
    }

    @Override
    public void onError(RequestError error) {
    }
}
