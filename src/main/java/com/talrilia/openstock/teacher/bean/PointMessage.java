/*
 * Carries four int counts, each filled by Gson from the JSON key named in its annotation. A
 * primitive cannot be null, so a count whose key is missing from the JSON stays at 0.
 */
package com.talrilia.openstock.teacher.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointMessage implements Serializable{
    @SerializedName("articleCount")
    private int  momentsArticle;
    @SerializedName("systemCount")
    private int  system;
    /**
     * The JSON key and the field name differ here, so searching the payload for liveComment finds
     * nothing. The getter and setter follow the field name.
     */
    @SerializedName("chatCommentCount")
    private int  liveComment;
    @SerializedName("articleCommentCount")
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
