/*
 * On a tap it checks whether AgreeCountManager already holds the moment and sends the opposite
 * action to TeacherApi, with this listener as the callback. It then pushes the new count into the
 * manager at once. Both callbacks are empty, so the count shown stays as set here whatever the
 * server answers.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.log.AppInfo;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.common.AgreeCountManager;
import com.talrilia.openstock.teacher.common.EntityCallback;
import com.talrilia.openstock.teacher.common.TeacherApi;

/**
 * Favour of a PointOperationView: 1 adds it and -1 withdraws it, by the current state. The count
 * and state change right away through AgreeCountManager, which tells every view; the server's
 * reply is not waited for.
 */
class FavorClickListener implements View.OnClickListener, EntityCallback {
    final PointOperationView view;

    FavorClickListener(PointOperationView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Article article = view.getArticle();
        if (article == null) return;
        AgreeCountManager manager = AgreeCountManager.getInstance();
        // The state comes from the manager, not the article, so a moment favoured through any
        // other view reads as favoured here too.
        int type = manager.hasAgreed(article.getId()) ? -1 : 1;
        TeacherApi.getInstance().agreeArticle(article.getId(), AppInfo.getClientId(view.context), type, this);
        if (type == 1) {
            // Counts start from the article's stored count: one loaded with 10 favours shows 11
            // after favouring; one loaded with 11 that the user had favoured shows 10 after
            // withdrawing.
            manager.updateAgreeCount(article.getId(), article.getAgreeCount() + 1);
        } else {
            manager.withdrawAgreeCount(article.getId(), article.getAgreeCount() - 1);
        }
    }

    @Override
    public void onSuccess(ResultEntity result) {
    }

    @Override
    public void onError(RequestError error) {
    }
}
