/*
 * One comment as parsed from a reply: author id, name and logo url, post time, text and, for a
 * reply, the parent user. Only the content and the parent fields have setters, so those are the
 * only parts that can be filled in after parsing.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * A comment on a moment; a reply names its parent's user. posttime is in ms.
 */
public class Comment implements Serializable {
    private long id;
    private long userid;
    private String username;
    private String logo;
    private long posttime;
    private String content;
    private long parentuserid;
    private String parentusername;

    public long getId() {
        return id;
    }

    public long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getLogo() {
        return logo;
    }

    public long getPosttime() {
        return posttime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentuserid(long parentuserid) {
        this.parentuserid = parentuserid;
    }

    public String getParentusername() {
        return parentusername;
    }

    public void setParentusername(String parentusername) {
        this.parentusername = parentusername;
    }
}
