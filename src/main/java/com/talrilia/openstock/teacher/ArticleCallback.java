/*
 * Receives the article detail reply for MomentDetailActivity and writes straight into that
 * activity's views. It stores the article on the activity and fills the header, text, images,
 * audio player and operation bar, hiding the loading view last. A missing article or a request
 * error shows the loading view's error state instead.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;
import android.view.View;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.talrilia.openstock.teacher.common.UserSession;

/**
 * 观点详情回调: fills the list header with the article, shows the comment box, and the delete
 * text when the article is the signed-in teacher's own.
 */
class ArticleCallback implements ResultCallback {

    final MomentDetailActivity activity;

    ArticleCallback(MomentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResultEntity result) {
        Article article = result == null ? null : result.getEntity(Article.class);
        if (article == null) {
            activity.loadingView.showError();
            return;
        }
        activity.article = article;
        UserInfo user = UserSession.getInstance().getUser();
        // Ownership compares the article's user id, turned into text, with the session user's id;
        // with no one signed in it is false.
        boolean own = user != null && String.valueOf(article.getUserID()).equals(user.getUserId());
        if (own) {
            activity.teacherInfoView.setPhotoUrl(user.getPortrait());
            activity.teacherInfoView.setName(user.getName());
        }
        activity.teacherInfoView.setTime(article.getPostTimeStamp());
        activity.teacherInfoView.setTeacherID(article.getUserID());
        activity.articleContentView.setText(article.getContent());
        activity.imageLayoutView.setImageURLs(article.getPicLists());
        activity.playerView.setArticle(article);
        // The player stays hidden when the article's audio url is null or empty.
        activity.playerView.setVisibility(TextUtils.isEmpty(article.getAudioUrl()) ? View.GONE : View.VISIBLE);
        activity.operationView.setArticle(article);
        activity.deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
        // The comment box appears only after a successful load.
        activity.commentLayout.setVisibility(View.VISIBLE);
        activity.loadingView.hide();
    }

    @Override
    public void onError(RequestError error) {
        activity.loadingView.showError();
    }
}
