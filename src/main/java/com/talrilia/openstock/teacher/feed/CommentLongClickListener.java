/*
 * Opens the comment adapter's popup menu on a long press of a row, recording the pressed comment
 * as the adapter's selected one.
 */
package com.talrilia.openstock.teacher.feed;

import android.view.View;

import com.talrilia.openstock.teacher.bean.Comment;

class CommentLongClickListener implements View.OnLongClickListener{
    final CommentAdapter owner;
    final Comment comment;
    final int position;
    CommentLongClickListener(CommentAdapter adapter,Comment cmt,int index){
        owner = adapter;
        comment = cmt;
        position = index;
    }
    @Override
    public boolean onLongClick(View v) {
        owner.selectedComment = comment;
        owner.showPopupMenu(v, position, owner.selectedComment);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
