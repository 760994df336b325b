/*
 * Keeps an in-memory list of read-article keys behind a lazily created singleton that lasts as
 * long as the process. markRead records an article and posts an ArticleRead event on the default
 * EventBus, and hasRecords reports whether any article has been recorded. Duplicates are collapsed
 * by the ArticleKey.equals rule.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/***
 * 已阅读的文章记录
 */
public class ArticleReadHistory {
    private static ArticleReadHistory instance;

    private List<ArticleKey> readKeys = new ArrayList<ArticleKey>();

    private ArticleReadHistory() {
    }

    public static ArticleReadHistory getInstance() {
        if (instance == null) {
            instance = new ArticleReadHistory();
        }
        return instance;
    }

    public void markRead(Article article) {
        if (article != null) {
            ArticleKey key = new ArticleKey(article.getId(), article.getUserID());
            // Removing first moves a re-read article to the end of the list instead of adding a
            // second entry.
            readKeys.remove(key);
            readKeys.add(key);
            // PlayFlagView shows once anything has been played.
            EventBus.getDefault().post(new TeacherModels.ArticleRead());
        }
    }

    public boolean hasRecords() {
        return !readKeys.isEmpty();
    }

    public static class ArticleKey {
        private long articleId;
        private long userId;

        public ArticleKey(long articleId, long userId) {
            this.articleId = articleId;
            this.userId = userId;
        }
        @Override
        public int hashCode() {
            // Only articleId, cast to int, feeds the hash, and userId is not used.
            return (int) articleId;
        }
        @Override
        public boolean equals(Object obj) {
            // Two keys are equal when their int hashes match, so keys (7, 1) and (7, 2) are equal
            // and markRead keeps just one of them.
            if (obj instanceof ArticleKey && obj.hashCode() == hashCode()) {
                return true;
            }
            return false;
        }
    }
}
