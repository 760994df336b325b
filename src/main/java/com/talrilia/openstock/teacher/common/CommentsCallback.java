package com.talrilia.openstock.teacher.common;

import com.talrilia.openstock.teacher.bean.CommentsEntity;

/**
 * Receives a page of comments from TeacherApi.getComments, or its error.
 */
public interface CommentsCallback extends com.talrilia.base.http.ResultCallback<CommentsEntity> {
}
