/*
 * Shows one article with its paged comment list and a bottom comment editor, and handles replying
 * to, reporting and deleting comments. initView builds the list views and initHeaderView builds
 * the article header. initData then reads the article ids from the intent, starts the article
 * request and the first comment-page request, and attaches the header and adapter to the list.
 * Network results come back through callback objects that are given this activity. Comment-row
 * actions arrive as CommentItem events on the main thread and set replyTarget, which the send and
 * report paths later read. EventBus registration lasts from initData to onDestroy, which first
 * posts a MomentDetailClosing event.
 */
package com.talrilia.openstock.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.base.log.AppInfo;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.Comment;
import com.talrilia.openstock.teacher.common.ShareHelper;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.feed.CommentAdapter;
import com.talrilia.openstock.teacher.widget.ImageLayoutView;
import com.talrilia.openstock.teacher.widget.LoadingDialog;
import com.talrilia.openstock.teacher.widget.LoadingView;
import com.talrilia.openstock.teacher.widget.PlayerView;
import com.talrilia.openstock.teacher.widget.PointOperationView;
import com.talrilia.openstock.teacher.widget.SimpleTeacherInfoView;
import com.talrilia.openstock.teacher.widget.XListView;
import com.talrilia.openstock.widget.ConfirmDialog;

import de.greenrobot.event.EventBus;

public class MomentDetailActivity extends BaseTrainingActivity implements View.OnClickListener, XListView.XListViewListener {

    CommentAdapter commentAdapter;
    LoadingView loadingView;
    private View headerView;
    SimpleTeacherInfoView teacherInfoView;
    TextView articleContentView;
    private TextView commentView, favorView;
    TextView deleteView;
    ImageLayoutView imageLayoutView;
    PlayerView playerView;
    PointOperationView operationView;
    XListView commentList;
    private Dialog reportDialog;
    EditText commentEditText;
    LinearLayout commentLayout, emptyView;
    private Button sendButton;
    private ImageButton backButton;

    /**
     * Comments are requested ten at a time starting from page 1; loadComments sends pageIndex as
     * it stands, and no method here advances it.
     */
    int pageSize = 10;
    int pageIndex = 1;
    /**
     * articleId and articleUid stay 0 until loadArticle reads the intent extras, and 0 is also
     * their value when an extra is missing.
     */
    long articleId;
    private long articleUid;
    LoadingDialog loadingDialog;
    Article article;
    boolean isRefreshing;
    /**
     * Set together by a TYPE_REPLY event; sendComment then sends replyTarget's id as the parent
     * comment id.
     */
    boolean isReplyToComment;
    Comment replyTarget;
    boolean isLoadingMore;
    int replyPosition;

    /**
     * Packs both ids under the keys that loadArticle reads back; articleId picks the article, and
     * both ids go into the comment request.
     */
    public static Intent createIntent(Context context, long articleId, long articleUid) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("article_id", articleId);
        intent.putExtra("article_uid", articleUid);
        return intent;
    }

    @Override
    protected void initView() {
        commentList = findView(R.id.comment_list);
        commentEditText = findView(R.id.comment_edit_text);
        sendButton = findView(R.id.comment_send);
        loadingView = findView(R.id.loading_view);
        backButton = findView(R.id.detail_back);
        commentLayout = findView(R.id.detail_comment);
        initHeaderView();

        // The bottom comment bar starts hidden.
        commentLayout.setVisibility(View.GONE);

        // The empty-comments footer gets zero height and has every child hidden, so it takes no
        // space until its size or its children's visibility is changed.
        emptyView = (LinearLayout) View.inflate(this, R.layout.view_comment_empty, null);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        for (int i = 0; i < emptyView.getChildCount(); i++) {
            emptyView.getChildAt(i).setVisibility(View.GONE);
        }
        // The footer is added here, before initData calls setAdapter.
        commentList.addFooterView(emptyView);
        // Send stays disabled until CommentTextWatcher sees text in the field.
        sendButton.setEnabled(false);
        // Pull-to-refresh is turned off, and onRefresh is empty anyway; pull-up loading stays on
        // and drives onLoadMore.
        commentList.setPullRefreshEnable(false);
        commentList.setPullLoadEnable(true);
        commentList.setHeaderDividersEnabled(false);
        commentList.setFooterDividersEnabled(false);
        // One non-cancelable progress dialog is built once here and reused for every comment post.
        loadingDialog = LoadingDialog.create(this).withCancelable(false).withMessage("正在评论");
    }

    private void initHeaderView() {
        // The header is inflated without a parent and is only added to the list later, in
        // initData.
        headerView = View.inflate(this, R.layout.header_moments_detail, null);
        teacherInfoView = (SimpleTeacherInfoView) headerView.findViewById(R.id.simple_teacher_info_view);
        articleContentView = (TextView) headerView.findViewById(R.id.article_content);
        imageLayoutView = (ImageLayoutView) headerView.findViewById(R.id.image_layout_view);
        playerView = (PlayerView) headerView.findViewById(R.id.player_view);
        operationView = (PointOperationView) headerView.findViewById(R.id.operation_view);

        commentView = (TextView) headerView.findViewById(R.id.comment_view);
        favorView = (TextView) headerView.findViewById(R.id.favor_view);
        deleteView = (TextView) headerView.findViewById(R.id.text_delete_aticle);
        // LinkMovementMethod makes link spans in the article text clickable.
        articleContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // loadArticle must run before loadComments, because it copies the intent ids into
        // articleId and articleUid, which loadComments sends.
        loadingView.showLoading();
        loadArticle();
        loadComments();

        commentAdapter = new CommentAdapter(this);
        // The header goes in before setAdapter, which is the order older ListView versions require
        // for header views.
        commentList.addHeaderView(headerView);
        commentList.setAdapter(commentAdapter);
        // Listeners are bound last, after the adapter and every view they touch exist.
        bindListeners();
    }

    private void loadComments() {
        // Requests the page at pageIndex; CommentPageCallback receives the result along with a
        // reference to this activity.
        TeacherApi.getInstance().getComments(articleId,
                articleUid,
                pageSize,
                pageIndex,
                new CommentPageCallback(this));
    }

    private void loadArticle() {
        articleId = getIntent().getLongExtra("article_id", 0);
        articleUid = getIntent().getLongExtra("article_uid", 0);
        // With no article_id extra, no article request is made, but loadComments still runs with
        // id 0.
        if (articleId != 0) {
            TeacherApi.getInstance().getArticle(articleId, new ArticleCallback(this));
        }
    }

    private void bindListeners() {
        commentView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentList.setXListViewListener(this);
        commentEditText.addTextChangedListener(new CommentTextWatcher());
        commentEditText.setOnFocusChangeListener(new CommentFocusListener(this));
        commentList.setOnTouchListener(new CommentTouchListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_moments_detail;
    }

    @Override
    public void onClick(View view) {
        // The editor loses focus before any click action runs.
        commentEditText.clearFocus();
        switch (view.getId()) {
            case R.id.detail_back:
                finish();
                break;
            case R.id.comment_view:
                // Tapping the comment label moves into the editor only when the article has loaded
                // and has no comments yet.
                if (article != null && article.getCommentCount() == 0) {
                    commentEditText.requestFocus();
                }
                break;
            case R.id.text_delete_aticle:
                // The article is deleted only after the user confirms in the dialog, whose
                // listener does the work.
                ConfirmDialog dialog = ConfirmDialog.create(this, "确定删除该观点吗?", "", "取消", "确定");
                dialog.setListener(new DeleteConfirmDialogListener(this, dialog));
                dialog.show();
                break;
            case R.id.comment_send:
                // A logged-out user is sent to the login screen, and the typed text stays in the
                // field.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                // The trimmed text is checked: blank input does nothing, and text longer than the
                // comment_words_limit resource only shows a toast. So a send happens only for 1 up
                // to that limit characters.
                String content = commentEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > (this.getResources().getInteger(R.integer.comment_words_limit))) {
                        Toast.makeText(this, R.string.comment_toast, Toast.LENGTH_SHORT).show();
                    } else {
                        sendComment(content, isReplyToComment, replyTarget);
                    }
                }
                break;
            case R.id.favor_view:
                // Type -1 withdraws an existing favor and 1 adds one; the selected state flips
                // right away, without waiting for EmptyResultCallback.
                int type = favorView.isSelected() ? -1 : 1;
                TeacherApi.getInstance().agreeArticle(article.getId(), AppInfo.getClientId(this), type, new
                        EmptyResultCallback(this));

                if (favorView.isSelected()) {
                    favorView.setSelected(false);
                } else {
                    favorView.setSelected(true);
                }
                break;
            // The report dialog's buttons are routed here by showReportDialog. Each choice closes
            // the dialog and reports replyTarget with its type code: 1, 2 and 3 for the three
            // listed reasons, and 0 for other reasons.
            case R.id.btn_cancel:
                dismissReportDialog();
                break;
            case R.id.btn_arketing_fraud:
                dismissReportDialog();
                reportComment(1);
                break;
            case R.id.btn_pornographic:
                dismissReportDialog();
                reportComment(2);
                break;
            case R.id.btn_regional_attack:
                dismissReportDialog();
                reportComment(3);
                break;
            case R.id.btn_other_reasons:
                dismissReportDialog();
                reportComment(0);
                break;
        }
    }

    /**
     * Accepts NUL, tab, line feed, carriage return, and every code point from 0x20 to 0xFFFD; code
     * points above 0xFFFF are rejected. sendComment uses this to decide whether to keep a 31st
     * character.
     */
    private boolean isValidCodePoint(int codePoint) {
        return codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xDFFF) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD);
    }

    /**
     * Reports whichever comment the last CommentItem event stored in replyTarget, sending its id
     * and text together with the logged-in user id parsed to a long.
     */
    private void reportComment(int type) {
        TeacherApi.getInstance().reportComment(replyTarget.getId(), Long.valueOf(UserSession.getInstance().getUser().getUserId()), type, replyTarget.getContent(),
                new ReportCallback(this));
    }

    private void sendComment(String content, boolean isReplyComment, Comment comment) {
        loadingDialog.show();
        // pcid is the parent comment id, and it is 0 for a top-level comment.
        long pcid = isReplyComment ? comment.getId() : 0;
        // The subject is the trimmed article text cut to about 30 characters. Example: for a
        // 45-character text with a plain letter at index 30, codePointAt returns that letter, it
        // passes isValidCodePoint, and the first 31 characters are used. If index 30 starts a
        // surrogate pair, the supplementary code point fails the check and the cut falls at 30,
        // which keeps the pair whole.
        String subjectName = "";
        if (!TextUtils.isEmpty(article.getContent())) {
            if (article.getContent().trim().length() > 30) {
                int codePoint = article.getContent().trim().codePointAt(30);
                if (isValidCodePoint(codePoint)) {
                    subjectName = article.getContent().trim().substring(0, 31);
                } else {
                    subjectName = article.getContent().trim().substring(0, 30);
                }
            } else {
                subjectName = article.getContent().trim();
            }
        } else {
            // With no article text, an audio URL selects the voice-and-image label; otherwise the
            // image label is used.
            if (!TextUtils.isEmpty(article.getAudioUrl())) {
                subjectName = "语音+图片观点";
            } else {
                subjectName = "图片观点";
            }
        }
        TeacherApi.getInstance().postComment(article.getId(), pcid, content, subjectName, new CommentPostCallback(this, content));
    }

    private void deleteComment(Comment comment, int position) {
        // The list position is passed through to CommentDeleteCallback along with the article and
        // comment ids.
        TeacherApi.getInstance().deleteComment(
                article.getId(),
                comment.getId(),
                new CommentDeleteCallback(this, position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share service's single-sign-on handler for this request code,
        // if one is registered, so a share login can finish.
        com.umeng.socialize.sso.UMSsoHandler handler = ShareHelper.getInstance(this).getShareService().getConfig().getSsoHandler(requestCode);
        if (handler != null) {
            handler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    public void dismissReportDialog() {
        // Does nothing when no report dialog has been built or it is already closed.
        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    private void showReportDialog() {
        // Builds a fresh dialog on every call and stores it in reportDialog, so
        // dismissReportDialog closes the most recent one.
        View reportView = getLayoutInflater().inflate(R.layout.dialog_report_choose, null);
        Button fraudButton = (Button) reportView.findViewById(R.id.btn_arketing_fraud);
        Button pornographicButton = (Button) reportView.findViewById(R.id.btn_pornographic);
        Button regionalAttackButton = (Button) reportView.findViewById(R.id.btn_regional_attack);
        Button otherButton = (Button) reportView.findViewById(R.id.btn_other_reasons);
        Button cancelButton = (Button) reportView.findViewById(R.id.btn_cancel);
        reportDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        reportDialog.setContentView(reportView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = reportDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the screen height and the width to full, which places this frame-styled
        // dialog along the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        reportDialog.onWindowAttributesChanged(wl);
        reportDialog.setCanceledOnTouchOutside(true);
        reportDialog.show();
        // The buttons use this activity as their listener, so their ids are handled in onClick.
        cancelButton.setOnClickListener(this);
        fraudButton.setOnClickListener(this);
        pornographicButton.setOnClickListener(this);
        regionalAttackButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        commentEditText.clearFocus();
        super.onPause();

    }

    @Override
    protected void onStop() {
        if (playerView != null) {
            // Audio is paused once the screen is no longer visible.
            playerView.pausePlayback();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //发布空的事件
        EventBus.getDefault().post(new TeacherModels.MomentDetailClosing());
        hideKeyboard(this, commentEditText);
        // The MomentDetailClosing above is posted while still registered.
        EventBus.getDefault().unregister(this);
        // The comment adapter is unregistered here as well, so it stops receiving events once the
        // screen closes.
        EventBus.getDefault().unregister(commentAdapter);
        super.onDestroy();
    }

    /**
     * The type field chooses the action: TYPE_REPLY replies, TYPE_REPORT opens the report
     * dialog, TYPE_DELETE deletes using getPosition as the list position. replyTarget is set for every
     * case, and reporting depends on it.
     */
    public void onEventMainThread(TeacherModels.CommentItem item) {
        replyTarget = item.getComment();
        if (item.getType() == TeacherModels.CommentItem.TYPE_REPLY) {
            // The field is cleared and the hint names the user being replied to, so a reply never
            // starts with earlier draft text.
            commentEditText.setText("");
            isReplyToComment = true;
            String text = "回复:" + item.getComment().getUsername();
            commentEditText.setHint(text);
            commentEditText.requestFocus();
        } else if (item.getType() == TeacherModels.CommentItem.TYPE_REPORT) {
            showReportDialog();
            // The keyboard is hidden so it does not cover the report dialog.
            hideKeyboard(this, commentEditText);
        } else if (item.getType() == TeacherModels.CommentItem.TYPE_DELETE) {
            deleteComment(item.getComment(), item.getPosition());
        }
    }

    /**
     * Toggles send and the edit icon on the raw length, so whitespace-only text still enables
     * send; onClick's trim then makes that send do nothing.
     */
    class CommentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                sendButton.setEnabled(true);
                commentEditText.setCompoundDrawables(null, null, null, null);
            } else {
                sendButton.setEnabled(false);
                // The edit icon comes back only when the field is completely empty.
                Drawable commentDrawable = getResources().getDrawable(R.drawable.icon_comment_edit);
                commentEditText.setCompoundDrawablesWithIntrinsicBounds(commentDrawable, null, null, null);
            }
        }
    }

    public void hideKeyboard(Context context, EditText edittext) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    public void showKeyboard(Context context, EditText edittext) {
        // Hides any keyboard open for the field's window first, then force-shows the keyboard for
        // this field.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        manager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Pulling up requests another page through loadComments, using the current pageIndex.
        loadComments();
    }
}
