/*
 * Shows an article's favor and comment counts as abbreviated text and keeps them current.
 * setArticle fills the view from an Article and asks the shared AgreeCountManager whether the
 * article has been agreed. While attached, the view is a manager listener that gets new agree
 * counts through updateAgreeCount. It is also an EventBus subscriber that gets comment-count
 * deltas on the main thread. The child TextViews are looked up in onFinishInflate, so every setter
 * needs inflation to have finished first.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.common.AgreeCountManager;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

public class PointOperationView extends RelativeLayout implements AgreeCountManager.AgreeCountListener {

    Context context;

    TextView favorView;

    private TextView commentView;

    private TextView forwardView;

    Article article;

    public PointOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public PointOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        commentView = (TextView) findViewById(R.id.comment_view);
        favorView = (TextView) findViewById(R.id.favor_view);
        forwardView = (TextView) findViewById(R.id.forward_view);

        favorView.setOnClickListener(new FavorClickListener(this));
        forwardView.setOnClickListener(new ForwardClickListener(this));
    }

    /**
     * Zero or a negative count shows empty text rather than "0". Larger counts go through
     * formatCount, e.g. 12345 shows as "1.2万".
     */
    public void setFavorCount(int count) {
        if (count <= 0) {
            favorView.setText("");
        } else {
            favorView.setText(formatCount(count));
        }
    }

    public void setCommentCount(int count) {
        if (count <= 0) {
            commentView.setText("");
        } else {
            commentView.setText(formatCount(count));
        }
    }

    public void setArticle(Article article) {
        this.article = article;
        // The article must be non-null, since its id is read at once. For an agreed article, the
        // article's own count is pushed into the manager first. The label then shows whatever
        // count the manager holds for that id after the update, not the article's value.
        if (AgreeCountManager.getInstance().hasAgreed(this.article.getId())) {
            favorView.setSelected(true);
            AgreeCountManager.getInstance().updateAgreeCount(article.getId(), article.getAgreeCount());
            this.setFavorCount(AgreeCountManager.getInstance().getAgreeCount(this.article.getId()));
        } else {
            favorView.setSelected(false);
            this.setFavorCount(this.article.getAgreeCount());
        }
        this.setCommentCount(this.article.getCommentCount());
    }

    public Article getArticle() {
        return article;
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the removals in onDetachedFromWindow, so a detached view gets neither
        // manager nor EventBus callbacks.
        AgreeCountManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AgreeCountManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The manager callback carries no article id, so the count is applied to whatever article this
     * view holds. The count is written back into that article, and the selected state is re-read
     * from the manager. The article must already be set, because it is used without a check.
     */
    @Override
    public void updateAgreeCount(int count) {
        article.setAgreeCount(count);
        this.setFavorCount(count);
        if (AgreeCountManager.getInstance().hasAgreed(article.getId())) {
            favorView.setSelected(true);
        } else {
            favorView.setSelected(false);
        }
    }

    /**
     * The event is matched by comparing the article id with the event's article id. Its count is
     * added as a delta, not assigned. Events are ignored until an article is set.
     */
    public void onEventMainThread(TeacherModels.CommentCountChange countEvent) {
        if (article == null) return;
        if (article.getId() == countEvent.getArticleId()) {
            article.setCommentCount(article.getCommentCount() + countEvent.getCount());
            this.setCommentCount(article.getCommentCount());
        }
    }

    public View getCommentView() {
        return commentView;
    }

    // Abbreviates large counts using ten-thousand (万) and hundred-million (亿) units
    public String formatCount(double number) {
        // Below 10000 the value is truncated to a whole number, e.g. 9999.7 gives "9999".
        if (number < 10000) {
            return (int) number + "";
        }
        String part;
        String suffix = "";
        if (number < 100000000) {
            // Exact multiples print as integers, e.g. 30000 gives "3". Otherwise 0.05 is
            // subtracted before printing one decimal: 12345 gives 1.1845, printed "1.2", and 19999
            // gives 1.9499, printed "1.9".
            if (number % 10000 == 0) {
                part = String.format("%d", (int) (number / 10000));
            } else {
                part = String.format("%.1f", number / 10000.0 - 0.05);
            }
            suffix = "万";
        } else {
            // Same scheme in 亿 units for values of 100000000 and up, e.g. 123000000 gives 1.18,
            // printed "1.2".
            if (number % 100000000 == 0) {
                part = String.format("%d", (int) (number / 100000000));
            } else {
                part = String.format("%.1f", number / 100000000.0 - 0.05);
            }
            suffix = "亿";
        }
        // Drops the ".0" the decimal branch can leave, e.g. 10001 gives 0.9501, printed "1.0".
        // That becomes "1", so the result is "1万".
        part = part.replaceAll("\\.0", "");
        return part + suffix;
    }

    /**
     * True for code point 0, tab, line feed, carriage return, 0x20 through 0xDFFF, and 0xE000
     * through 0xFFFD. Any other value, including every code point above 0xFFFD, gives false.
     */
    final boolean isValidXmlChar(int codePoint){
        return codePoint == 0
                || codePoint == 0x9
                || codePoint == 0xA
                || codePoint == 0xD
                || (codePoint >= 0x20 && codePoint <= 0xDFFF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD);
    }
}
