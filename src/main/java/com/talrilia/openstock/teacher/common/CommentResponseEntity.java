/*
 * Mirrors the reply's nesting for JSON mapping: RevData is the object under revdata, and getData
 * returns the posted Comment, or null when absent.
 */
package com.talrilia.openstock.teacher.common;

import com.talrilia.openstock.teacher.bean.Comment;

import java.io.Serializable;

/**
 * The reply to a posted comment: "revdata" holds the new comment under "data".
 */
public class CommentResponseEntity {

    public static class RevData implements Serializable {
        private Comment data;

        public Comment getData() {
            return data;
        }
    }
}
