/*
 * Read-only view of the publish reply. The article is present only on success, so status must be
 * checked before the article is used.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;

/**
 * The publish reply: status 0 on success with the new moment, else the error text.
 */
public class PublishResult implements Serializable {
    private int status;
    private String error;
    private Article article;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public Article getArticle() {
        return article;
    }
}
