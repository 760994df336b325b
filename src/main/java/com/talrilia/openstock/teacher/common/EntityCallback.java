package com.talrilia.openstock.teacher.common;

import com.talrilia.openstock.teacher.bean.ResultEntity;

/**
 * Receives a TeacherApi reply parsed by ResultParser, or its error.
 */
public interface EntityCallback extends com.talrilia.base.http.ResultCallback<ResultEntity> {
}
