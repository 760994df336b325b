/*
 * A full-screen text box for replying, capped at 500 characters with a live count. onCreate reads
 * the reply type and two ids from the intent. On send, TYPE_REPLY posts a comment with mainId in
 * the article position and extraId as the parent comment id, and TYPE_OPERATION_POINT sends a
 * message built from the same ids. The TextWatcher methods cut overflowing input, drop a newline
 * typed next to another newline, and enable send only for non-blank text. Pressing back asks for
 * confirmation whenever text remains.
 */
package com.talrilia.openstock.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.widget.LoadingDialog;
import com.talrilia.openstock.widget.ConfirmDialog;

public class ReplyBoxActivity extends BaseTrainingActivity implements TextWatcher,
        View.OnClickListener {

    /**
     * replyType chooses the send path; any value other than TYPE_REPLY or TYPE_OPERATION_POINT
     * makes send do nothing.
     */
    int replyType;
    long mainId;
    long extraId;

    public static final int TYPE_REPLY = 0;
    public static final int TYPE_OPERATION_POINT = 2;

    public static final String REPLY_TYPE = "reply_type";
    public static final String MAIN_ID = "main_id";
    public static final String EXTRA_ID = "extra_id";
    private static final String TITLE = "title";

    private String title;

    private TextView titleView, countView;
    private EditText editText;
    private Button sendButton;
    private View backView;
    /**
     * Format for the count line, taking the current length and the 500 cap. It is set in
     * getLayoutId, which must run before initData formats it.
     */
    private static String textCountFormat;

    private ConfirmDialog exitConfirmDialog;

    LoadingDialog loadingDialog;

    /**
     * Builds the intent without a title, so a TYPE_REPLY post uses the fallback subject.
     */
    public static Intent createIntent(Context cxt, int replyType, long mainId, long extraId) {
        Intent intent = new Intent(cxt, ReplyBoxActivity.class);
        intent.putExtra(REPLY_TYPE, replyType);
        intent.putExtra(MAIN_ID, mainId);
        intent.putExtra(EXTRA_ID, extraId);
        return intent;
    }

    public static Intent createIntentWithTitle(Context cxt, int replyType, long mainId, long extraId, String title) {
        Intent intent = new Intent(cxt, ReplyBoxActivity.class);
        intent.putExtra(REPLY_TYPE, replyType);
        intent.putExtra(MAIN_ID, mainId);
        intent.putExtra(EXTRA_ID, extraId);
        intent.putExtra(TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any missing extra defaults to -1.
        replyType = intent.getIntExtra(REPLY_TYPE, -1);
        mainId = intent.getLongExtra(MAIN_ID, -1);
        extraId = intent.getLongExtra(EXTRA_ID, -1);
        title = intent.getStringExtra(TITLE);
        exitConfirmDialog = ConfirmDialog.create(this, getString(R.string.publish_exit_confirm), "",
                getString(R.string.cancel), getString(R.string.confirm));
        exitConfirmDialog.setListener(new ReplyBoxExitListener(this));

    }

    @Override
    protected int getLayoutId() {
        textCountFormat = getString(R.string.text_already_input);
        return R.layout.activity_reply_box;
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.top_title);
        editText = findView(R.id.edit_text);
        countView = findView(R.id.text_count);
        sendButton = findView(R.id.send);
        backView = findView(R.id.back_view);
        loadingDialog = LoadingDialog.create(this);
    }

    @Override
    protected void initData() {
        titleView.setText(R.string.reply);
        editText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        backView.setOnClickListener(this);


        // The count starts at 0 of 500.
        countView.setText(String.format(textCountFormat, 0, 500));
        sendButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // When an edit pushes the text past 500 characters, only as many inserted characters as
        // fit are kept. Example: 498 characters plus a 5-character paste gives length 503 and
        // count 5, so selectNum is 5 - 3 = 2. The first 2 pasted characters stay, the text becomes
        // 500 long, and the cursor sits after them. The setText call fires this method again, and
        // that call updates the count.
        int length = text.length();
        boolean isDeleteTwoLine = false;
        if (length > 500) {
            int selectNum = count - (length - 500);
            StringBuilder newEditTextString = new StringBuilder(text.subSequence(0, start));
            if (selectNum > 0)
                newEditTextString.append(text.subSequence(start, (start + selectNum)));

            newEditTextString.append(text.subSequence(start + count, length));
            editText.setText(newEditTextString.subSequence(0, newEditTextString.length()));
            editText.setSelection(start + selectNum);
        } else {
            // A single typed newline is removed when a newline sits right before or after it, so
            // typing one newline next to another is undone. The rebuilt text fires this method
            // again with the whole text as the change, and that call updates the count.
            if (count == 1) {
                char itemChar = text.charAt(start);
                if ('\n' == itemChar) {

                    if (start > 0) {
                        char lastChar = text.charAt(start - 1);
                        if ('\n' == lastChar) {
                            isDeleteTwoLine = true;
                        }
                    }
                    if (start < (length - 1)) {
                        char followingChar = text.charAt(start + 1);
                        if ('\n' == followingChar) {
                            isDeleteTwoLine = true;
                        }
                    }

                    if (isDeleteTwoLine) {
                        StringBuilder newEditTextString = new StringBuilder(text.subSequence(0,
                                start));
                        newEditTextString.append(text.subSequence(start + 1,
                                length));
                        editText.setText(newEditTextString.subSequence(0,
                                newEditTextString.length()));
                        editText.setSelection(start);
                        return;
                    }
                }
            }
            countView.setText(String.format(textCountFormat, length, 500));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only when the trimmed text is non-blank, and the button's color follows
        // the same state.
        String content = editText.getText().toString().trim();
        if (content.length() > 0) {
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.title_text_color));
        } else {
            sendButton.setEnabled(false);
            sendButton.setTextColor(getResources().getColor(R.color.color_888888));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            switch (replyType) {
                case TYPE_REPLY:
                    String textContent = editText.getText().toString().trim();
                    if (textContent.length() == 0) {
                        ToastUtil.showText(this, getString(R.string.reply_empty));
                    } else {
                        loadingDialog.show();
                        // A missing title falls back to a fixed subject name.
                        String subjectName = TextUtils.isEmpty(title) ? "Title" : title;
                        TeacherApi.getInstance().postComment(mainId, extraId, textContent, subjectName, new
                                ReplyPostCallback(this, textContent));
                    }
                    break;
                case TYPE_OPERATION_POINT:
                    String content = editText.getText().toString().trim();
                    if (content.length() == 0) {
                        ToastUtil.showText(this, getString(R.string.reply_empty));
                    } else {
                        loadingDialog.show();
                        // Unlike TYPE_REPLY, this call narrows mainId to an int.
                        TeacherApi.getInstance().sendMessage(content, (int) mainId, 5, extraId, 0L,
                                new ReplyPostFallbackCallback(this, content));
                    }
                    break;
            }
        } else if (v == backView) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Non-blank text asks for confirmation before leaving, and ReplyBoxExitListener handles
        // the answer.
        String content = editText.getText().toString().trim();
        if (content.length() > 0) {
            exitConfirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }


}
