/*
 * Shows a post's comments and drives a long-press menu for each one. getView binds the name, time,
 * avatar and text, marks replies with the parent author's name, and hooks up a
 * CommentLongClickListener that calls showPopupMenu. The menu's CommentMenuListener either copies
 * the text or posts a TeacherModels.CommentItem event of type delete, reply or report, carrying
 * the comment and its position, for a subscriber to act on. At most one popup is held at a time,
 * and it is closed before a new one opens, on every menu click and when MomentDetailClosing
 * arrives.
 */
package com.talrilia.openstock.teacher.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.base.BaseListAdapter;
import com.talrilia.base.log.DateUtils;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.widget.RoundCornerImageView;
import com.squareup.picasso.Picasso;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * description : 评论列表适配器
 */
public class CommentAdapter extends BaseListAdapter<Comment> {
    private Context context;
    /**
     * These row views are fields shared by all rows and are overwritten on every getView call, so
     * they only point at the most recently bound row.
     */
    private TextView userName;
    private RoundCornerImageView userPortrait;
    private TextView commentTime;
    private TextView commentContent;
    /**
     * The one popup currently or last shown; it is replaced on each showPopupMenu call.
     */
    private PopupWindow popupWindow;
    private RelativeLayout popFirstItem;
    private RelativeLayout popSecondItem;
    /**
     * Set by CommentLongClickListener and showPopupMenu; the copy action reads its text from here.
     */
    Comment selectedComment;
    private EventBus eventBus;

    /**
     * Registers with the default EventBus so that onEventMainThread receives MomentDetailClosing; the
     * screen that owns it unregisters it when destroyed.
     */
    public CommentAdapter(Context context) {
        super(context);
        this.context = context;
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    public List<Comment> getComments() {
        return data;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent, ViewHolder holder) {
        userName = (TextView) holder.findView(convertView, R.id.user_name);
        userPortrait = (RoundCornerImageView) holder.findView(convertView, R.id.user_portrait);
        commentTime = (TextView) holder.findView(convertView, R.id.comment_time);
        commentContent = (TextView) holder.findView(convertView, R.id.comment_content);

        final Comment comment = data.get(position);
        userName.setText(comment.getUsername());
        commentTime.setText(DateUtils.formatDateTime(comment.getPosttime()));
        loadAvatar(userPortrait, comment.getLogo());

        if (!TextUtils.isEmpty(comment.getParentusername())) {
            setReplyText(commentContent,comment.getContent(),comment.getParentusername());
        } else {
            commentContent.setText(comment.getContent());
        }

        // A fresh listener on each bind captures this row's comment and position, so a reused view
        // never opens the menu for an older comment.
        convertView.setOnLongClickListener(new CommentLongClickListener(this, comment, position));

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_moment_comment;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    void showPopupMenu(final View view, int position, final Comment comment) {
        View popView = null;
        // Closing any open popup first keeps at most one on screen.
        dismissPopup();

        selectedComment = comment;
        final CommentMenuListener listener = new CommentMenuListener(position, comment);

        // The user id is a string parsed with Integer.valueOf and compared with the comment's
        // numeric user id; a non-numeric id throws NumberFormatException.
        final UserInfo userInfo = UserSession.getInstance().getUser();
        // Own comments get the copy/delete menu and others the delete/reply/report menu; with no user
        // logged in, the delete/reply menu is shown.
        boolean isOwnComment = userInfo != null && Integer.valueOf(userInfo.getUserId()).intValue() == comment.getUserid();
        // 是否是当前登录用户
        if (isOwnComment) {
            // 评论为当前登录用户发出时弹出“复制/删除”提示
            popView = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_layout_copy, null);
            if (popView != null) {
                popFirstItem = (RelativeLayout) popView.findViewById(R.id.pop_right_copy);
                popSecondItem = (RelativeLayout) popView.findViewById(R.id.pop_left_delete);
            }
        } else {
            // 评论不为当前登录用户发出时弹出“删除/回复/举报”提示
            popView = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_layout_reply, null);
            if (popView != null) {
                popFirstItem = (RelativeLayout) popView.findViewById(R.id.pop_left_delete);
                popSecondItem = (RelativeLayout) popView.findViewById(R.id.pop_left_reply);
                // Only this menu has a third entry, the report item, and it is wired to the same
                // listener.
                popView.findViewById(R.id.text_pop_right).setOnClickListener(listener);
            }
        }

        if (null != popView) {
            popView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            popFirstItem.setOnClickListener(listener);
            popSecondItem.setOnClickListener(listener);
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Not focusable, but touchable outside and given a background drawable, so a touch
            // outside the popup closes it while the list underneath stays usable.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // For a row at x 0 that is 1080 px wide, the popup's left edge is 0 + 540 - 250 = 290
            // px, and its top sits 20 px below the row's top.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // No gravity, with screen coordinates; the offsets are raw pixels measured from the
            // row's on-screen position.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getMeasuredWidth() / 2 - 250, location[1] + 20);
        }
    }

    /**
     * Handles taps in either menu by view id; position is the row index at the moment the menu
     * opened, and every tap closes the popup first.
     */
    class CommentMenuListener implements View.OnClickListener {
        private int position;
        private Comment comment;

        public CommentMenuListener(int position, Comment comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            dismissPopup();
            switch (v.getId()) {
                case R.id.pop_right_copy:
                    // Copy reads selectedComment rather than the captured comment; both refer to
                    // the comment that was long-pressed.
                    String content = selectedComment.getContent();
                    copyToClipboard(content);
                    break;
                case R.id.pop_left_delete:
                    //删除评论
                    eventBus.post(new TeacherModels.CommentItem(TeacherModels.CommentItem.TYPE_DELETE, comment, position));
                    break;
                case R.id.pop_left_reply:
                    //回复评论
                    eventBus.post(new TeacherModels.CommentItem(TeacherModels.CommentItem.TYPE_REPLY, comment, position));
                    break;
                case R.id.text_pop_right:
                    //举报评论
                    eventBus.post(new TeacherModels.CommentItem(TeacherModels.CommentItem.TYPE_REPORT, comment, position));
                    break;
            }
        }
    }

    /**
     * Uses the older android.text ClipboardManager and trims the text before copying, so content
     * must not be null.
     */
    @SuppressWarnings("deprecation")
    public void copyToClipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        ToastUtil.showText(context, "复制成功");
    }

    /**
     * EventBus delivers this on the main thread because of the method name, which allows the
     * PopupWindow to be dismissed here.
     */
    public void onEventMainThread(TeacherModels.MomentDetailClosing event) {
        dismissPopup();
    }

    public void dismissPopup() {
        if (null != popupWindow) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void loadAvatar(ImageView image, String avatarUrl) {
        // The launcher icon shows while loading, when loading fails and when there is no avatar.
        Picasso.with(context).load(TextUtils.isEmpty(avatarUrl) ? null : avatarUrl).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(image);
    }

    private void setReplyText(TextView textView,String content,String parentusername){
        // The three-character prefix ends at index 3, and the color span runs to name length + 4
        // to cover the name and its colon; for a three-character name the span is 3 to 7.
        String replyStr = "回复 " + parentusername +":  " + content;
        SpannableString spanStr = new SpannableString(replyStr);
        spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_222222)), 3, parentusername.length() + 3 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
    }

    /** Puts a comment into the list at position. */
    public void insertComment(Comment comment, int position) {
        // Neither insertComment nor removeComment notifies the list, so the caller must call
        // notifyDataSetChanged to redraw it; insertComment throws on a position outside 0..size.
        data.add(position, comment);
    }

    /** Takes the comment at position out of the list, if there is one. */
    public void removeComment(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
        }
    }
}
