/*
 * Holds one moment as parsed from a reply. It is Serializable, so it can be put in an intent or
 * bundle as is. Only the id, the two counts and the timestamp can change after parsing; author,
 * text, brief, pictures and audio are read-only.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A teacher's moment: text (brief is its HTML form), up to 4 pictures, a voice clip and counts.
 * postTimeStamp is in ms.
 */
public class Article implements Serializable {
    private long id;
    private long userID;
    private String content;
    private String brief;
    private List<String> picLists;
    private String audioUrl;
    private int commentCount;
    private int agreeCount;
    private long postTimeStamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserID() {
        return userID;
    }

    public String getContent() {
        return content;
    }

    public String getBrief() {
        return brief;
    }

    public List<String> getPicLists() {
        return picLists;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public long getPostTimeStamp() {
        return postTimeStamp;
    }

    public void setPostTimeStamp(long postTimeStamp) {
        this.postTimeStamp = postTimeStamp;
    }
}
