package com.talrilia.openstock.teacher.bean;

import com.c.a.a.b_2;

import java.io.Serializable;

/**
 * Four independent counters. Each is 0 until set, and nothing bounds them, so negative input
 * passes through the getters unchanged.
 */
public class PointMessage implements Serializable{
    @b_2(a = "articleCount")
    private int  momentsArticle;
    @b_2(a = "systemCount")
    private int  system;
    @b_2(a = "chatCommentCount")
    private int  liveComment;
    @b_2(a = "articleCommentCount")
    private int  articleComment;

    public int getMomentsArticle() {
        return momentsArticle;
    }

    public void setMomentsArticle(int momentsArticle) {
        this.momentsArticle = momentsArticle;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public int getLiveComment() {
        return liveComment;
    }

    public void setLiveComment(int liveComment) {
        this.liveComment = liveComment;
    }

    public int getArticleComment() {
        return articleComment;
    }

    public void setArticleComment(int articleComment) {
        this.articleComment = articleComment;
    }
}
