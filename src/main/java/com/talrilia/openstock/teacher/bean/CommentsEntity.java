/*
 * Mirrors the comment-page reply. The top level keeps the status, and the list sits one level down
 * as revdata.data. CommentPageCallback reads it with a null check at each level.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a moment's comments: the status (1 = success) and "revdata" with the comments.
 */
public class CommentsEntity implements Serializable {
    private int status;
    private RevData revdata;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RevData getRevdata() {
        return revdata;
    }

    public void setRevdata(RevData revdata) {
        this.revdata = revdata;
    }

    public static class RevData implements Serializable {
        private List<Comment> data;

        public List<Comment> getData() {
            return data;
        }
    }
}
