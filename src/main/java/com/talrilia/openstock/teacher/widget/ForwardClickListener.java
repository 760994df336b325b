/*
 * Fetches the shared Umeng service through ShareHelper, sets its content to the moment's text and
 * opens the share panel over the view's Activity.
 */
package com.talrilia.openstock.teacher.widget;

import android.app.Activity;
import android.view.View;

import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.common.ShareHelper;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Forward of a PointOperationView: the moment's text goes to the share service, which opens its
 * share panel.
 */
class ForwardClickListener implements View.OnClickListener {
    final PointOperationView view;

    ForwardClickListener(PointOperationView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Article article = view.getArticle();
        // openShare needs an Activity, so a view built with any other Context, or with no article
        // bound yet, does nothing.
        if (article == null || !(view.context instanceof Activity)) return;
        UMSocialService service = ShareHelper.getInstance(view.context).getShareService();
        // The content is set on the one shared service, so it stays there for whichever share
        // opens next.
        service.setShareContent(article.getContent());
        service.openShare((Activity) view.context, false);
    }
}
