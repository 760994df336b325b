package com.talrilia.openstock.teacher.common;

/**
 * The callbacks' name for EntityCallback: one contract, onSuccess(ResultEntity) and
 * onError(RequestError).
 */
public interface ResultCallback extends EntityCallback {
}
