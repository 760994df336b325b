/*
 * Groups small message types as static nested classes, one per kind of event, each carrying a few
 * values or none at all. Every class sets its fields only in its constructor and offers no
 * setters, so a message keeps what it was built with. The empty classes carry meaning by their
 * type alone, so a receiver tells them apart by class, not by content.
 */
package com.talrilia.openstock.teacher.event;

import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.UpgradeConfig;
import com.talrilia.openstock.teacher.bean.UpgradeSetting;

public class TeacherModels {

    /**
     * Final and without members, so only its type can serve as a marker.
     */
    public static final class EmptyFlag {}

    public static class ArticleDeleted {
        private long articleId;

        public ArticleDeleted(long articleId) {
            this.articleId = articleId;
        }

        public long getArticleId() {
            return articleId;
        }
    }

    /**
     * MomentDetailClosing, ArticleRead and LoggedOut are likewise field-less; only the type differs
     * between them.
     */
    public static class MomentDetailClosing {

    }
    public static class ArticleRead {

    }

    public static class LoggedOut {

    }
    /**
     * This count and those in the next two classes are stored as given; nothing rejects a negative
     * value.
     */
    public static class UnreadMomentComments {
        int count;
        public UnreadMomentComments(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class UnreadLiveComments {
        int count;
        public UnreadLiveComments(int count){
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class UnreadSystemMessages {
        int count;
        public UnreadSystemMessages(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Keeps both strings exactly as passed, and either one may be null.
     */
    public static class StringPair {
        String key;
        String value;

        public StringPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class CodeHolder {
        int code;

        public CodeHolder(int code) {
            this.code = code;
        }
    }

    public static class UnreadMark {
        int unread;

        public UnreadMark(int unread) {
            this.unread = unread;
        }

        public int getUnread() {
            return unread;
        }
    }

    /**
     * Nothing ties the two values together, so check isSuccess before relying on the article,
     * which may also be null.
     */
    public static class ArticlePublished {
        boolean success;
        Article article;

        public ArticlePublished(boolean success, Article article) {
            this.success = success;
            this.article = article;
        }

        public boolean isSuccess() {
            return success;
        }

        public Article getArticle() {
            return article;
        }
    }

    /**
     * Holds the article id and the count as set at construction, and neither is validated.
     */
    public static class CommentCountChange {
        private long articleId;
        private int count;

        public CommentCountChange(long articleId, int count) {
            this.articleId = articleId;
            this.count = count;
        }

        public long getArticleId() {
            return articleId;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * 评论
     */
    public static class CommentItem{
        /**
         * An item built with type 3 has a getType() equal to TYPE_DELETE, and 1 and 2 match
         * TYPE_REPLY and TYPE_REPORT.
         */
        public static int TYPE_REPLY = 1;
        public static int TYPE_REPORT = 2;
        public static int TYPE_DELETE = 3;

        /**
         * Type and position are stored unchecked; a negative or out-of-range position is kept as
         * given.
         */
        int type;
        Comment comment;
        int position;
        public CommentItem(int type, Comment comment, int position){
            this.type = type;
            this.comment = comment;
            this.position = position;
        }
        public int getType(){
            return  this.type;
        }
        public Comment getComment(){
            return this.comment;
        }
        public int getPosition(){
            return this.position;
        }
    }

    /**
     * 版本更新
     */
    public static class UpgradeSettingHolder{
        /**
         * Wraps the setting exactly as passed, including null, and getSetting returns that same
         * reference.
         */
        private UpgradeSetting setting;
        public UpgradeSettingHolder(UpgradeSetting setting){
            this.setting = setting;
        }
        public UpgradeSetting getSetting(){
            return this.setting;
        }
    }

    public static class UpgradeConfigHolder{
        private UpgradeConfig config;
        public UpgradeConfigHolder(UpgradeConfig config){
            this.config = config;
        }
    }

    /**
     * A reply sent from the reply box: its reply type and ids, and the new comment's id.
     */
    public static class ReplyPosted{
        int replyType;
        long commentId;
        long mainId;
        long extraId;
        String content;
        /**
         * Stores all five values unchanged. The long ids are not checked, so 0 or negative ids
         * pass through, and content may be null.
         */
        public ReplyPosted(int replyType, long commentId, long mainId, long extraId, String content){
            this.replyType = replyType;
            this.commentId = commentId;
            this.mainId = mainId;
            this.extraId = extraId;
            this.content = content;
        }

        public int getReplyType(){
            return this.replyType;
        }
        public long getExtraId(){
            return extraId;
        }
        public String getContent(){
            return this.content;
        }
    }
}
