/*
 * Feeds a ListView with articles grouped by posting date. setArticles installs the list and a
 * reference time, and addArticle and removeArticle edit that same list in place. getView inflates
 * or reuses a row whose view holder is stored in the view tag. bindContent then picks one of three
 * layouts from the audio URL, the id and the pictures. bindDate shows a day/month header only on
 * the first row of each run of equal formatted dates, each formatted relative to the reference
 * time, and rows with id above zero and the rest count as two view types so ListView reuses rows
 * only within one kind.
 */
package com.talrilia.openstock.teacher.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.base.log.DateUtils;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.widget.MultiImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * description :老师文章适配器
 */
public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private List<Article> articles;
    /**
     * Time that every post timestamp is formatted against in bindDate; it is replaced on each
     * setArticles call.
     */
    private long referenceTime;

    public ArticleAdapter(Context context) {
        this.context = context;
        articles = new ArrayList<Article>();
    }

    /**
     * The caller's list object itself is kept, not copied, so later addArticle and removeArticle
     * calls change it too. A null list is ignored, though referenceTime is still replaced.
     */
    public void setArticles(List<Article> articles,long postTime) {
        // 存储文章的数据源时间，用于分组显示日期
        this.referenceTime = postTime;
        // 重设数据源并刷新列表
        if (null != articles) {
            this.articles = articles;
            // Invalidated rather than changed, telling the ListView that the old data set is gone.
            notifyDataSetInvalidated();
        }
    }

    /**
     * Inserts at index 1, just after the first entry; on an empty list the article is dropped,
     * since index 1 would be out of range there.
     */
    public void addArticle(Article article) {
        // 如果数据为空，则不执行数据操作
        if (null != article && articles.size() > 0) {
            // 如果数据源存在，则插入数据源，并刷新列表
            articles.add(1, article);
            notifyDataSetChanged();
        }
    }

    public void removeArticle(long articleId) {
        // 如果id无效，则不执行数据操作
        if (articleId > 0) {
            // 删除id相同的文章，并刷新列表
            for (int i = 0; i < articles.size(); i++) {
                if (articleId == articles.get(i).getId()) {
                    // Stepping i back re-checks the index the next element has shifted into, so
                    // consecutive entries with the same id are all removed.
                    articles.remove(i--);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // 两种项视图类型
        return 2;
    }

    /**
     * The value must stay below getViewTypeCount(), or ListView's view recycling breaks.
     */
    @Override
    public int getItemViewType(int position) {
        // id大于0为1，否则为0
        return (articles.get(position).getId() >0) ? 1 : 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ArticleViewHolder();
            // Inflated with no parent, so layout params of the XML root are not applied; the tag
            // set below carries the holder for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profile_moments, null);
            viewHolder.itemSpace = convertView.findViewById(R.id.item_space);
            viewHolder.multiLayout = (LinearLayout) convertView.findViewById(R.id.profile_multi_llt);
            viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.profile_time_rlt);
            viewHolder.multiImage = (MultiImageView) convertView.findViewById(R.id.profile_multi_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.profile_title);
            viewHolder.onlyTitleText = (TextView) convertView.findViewById(R.id.profile_only_title);
            viewHolder.dayText = (TextView) convertView.findViewById(R.id.profile_time);
            viewHolder.monthText = (TextView) convertView.findViewById(R.id.profile_sub_time);
            viewHolder.titleText.setLinksClickable(false);
            viewHolder.onlyTitleText.setLinksClickable(false);
            // The image click listener is attached only when a type-0 row is first inflated; since
            // ListView recycles within a type, reused type-0 rows keep it and type-1 rows never
            // get it.
            if (getItemViewType(position) == 0) {
                viewHolder.multiImage.setOnClickListener(new ImageClickListener(this));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ArticleViewHolder) convertView.getTag();
        }
        bindContent(position, viewHolder);
        return convertView;
    }

    private void bindContent(int position, ArticleViewHolder viewHolder) {
        // Cleared first because a recycled row still shows the previous article's date; bindDate
        // fills them again.
        viewHolder.monthText.setText("");
        viewHolder.dayText.setText("");
        // 初始化显示数据
        Article article = articles.get(position);
        viewHolder.multiImage.setImagePathList(article.getPicLists());
        // Audio takes priority over the other cases: the play button shows, with play index 2 when
        // pictures exist and 5 when there are none.
        if (!TextUtils.isEmpty(article.getAudioUrl())) {
            viewHolder.multiImage.setShowPlay(true);
            viewHolder.multiImage.setRootVisible(true);
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.onlyTitleText.setVisibility(View.GONE);
            viewHolder.multiLayout.setVisibility(View.VISIBLE);
            if (null != article.getPicLists() && article.getPicLists().size() > 0) {
                viewHolder.multiImage.setPlayIndex(2);
            } else {
                viewHolder.multiImage.setPlayIndex(5);
            }
        } else if (article.getId() <= 0) {
            viewHolder.multiImage.setRootVisible(true);
            viewHolder.multiLayout.setVisibility(View.VISIBLE);
            viewHolder.onlyTitleText.setVisibility(View.GONE);
            viewHolder.multiImage.setPlayIndex(6);
        } else {
            // 显示不带播放按钮的动态内容
            viewHolder.multiImage.setPlayIndex(2);
            viewHolder.multiImage.setShowPlay(false);
            // Without pictures the image area is hidden and the brief shows in onlyTitleText
            // instead of titleText.
            if (null != article.getPicLists() && !article.getPicLists().isEmpty()) {
                viewHolder.multiImage.setRootVisible(true);
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.onlyTitleText.setVisibility(View.GONE);
            } else {
                viewHolder.multiImage.setRootVisible(false);
                viewHolder.titleText.setVisibility(View.GONE);
                viewHolder.onlyTitleText.setVisibility(View.VISIBLE);
            }
        }
        // 绑定日期数据
        bindDate(viewHolder, position);
        // 设置摘要文字
        if (TextUtils.isEmpty(article.getBrief())) {
            viewHolder.titleText.setText("");
            viewHolder.onlyTitleText.setText("");
        } else {
            // The brief is parsed as HTML, and the same span goes into both text views so
            // whichever one is visible shows it.
            final Spanned span = Html.fromHtml(article.getBrief());
            viewHolder.titleText.setText(span);
            viewHolder.onlyTitleText.setText(span);
        }
    }

    /**
     * When formatRelativeDate returns a dash-separated string, the third part becomes the day and
     * the second part plus the month string becomes the month; any other string goes wholly into
     * dayText. A dashed string must have at least three parts.
     */
    private void bindDate(ArticleViewHolder viewHolder, int position) {
        String dateStr = DateUtils.formatRelativeDate(articles.get(position).getPostTimeStamp(), referenceTime);
        // 如果不是第一条数据，因为仅显示每一个日期的第一条数据，因此列表要格外处理
        if (position > 0) {
            String preDateStr = DateUtils.formatRelativeDate(articles.get(position - 1).getPostTimeStamp(), referenceTime);
            // A row whose formatted date equals the previous row's hides its spacer and makes the
            // date block INVISIBLE, which keeps its space in the layout.
            if (dateStr.indexOf("-") != -1) {
                String[] datePart = dateStr.split("-");
                viewHolder.dayText.setText(datePart[2]);
                viewHolder.monthText.setText(datePart[1] + context.getString(R.string.month));
                if (dateStr.equals(preDateStr)) {
                    viewHolder.itemSpace.setVisibility(View.GONE);
                    viewHolder.timeLayout.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemSpace.setVisibility(View.VISIBLE);
                    viewHolder.timeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.dayText.setText(dateStr);
                viewHolder.monthText.setText("");
                if (dateStr.equals(preDateStr)) {
                    viewHolder.itemSpace.setVisibility(View.GONE);
                    viewHolder.timeLayout.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemSpace.setVisibility(View.VISIBLE);
                    viewHolder.timeLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The first row always opens a date group, so its header and spacer are always
            // visible.
            viewHolder.itemSpace.setVisibility(View.VISIBLE);
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            if (dateStr.indexOf("-") != -1) {
                String[] datePart = dateStr.split("-");
                viewHolder.dayText.setText(datePart[2]);
                viewHolder.monthText.setText(datePart[1] + context.getString(R.string.month));
            } else {
                viewHolder.dayText.setText(dateStr);
                viewHolder.monthText.setText("");
            }
        }
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        if (position > -1 && position < articles.size()) {
            return articles.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow an article across list edits.
        return position;
    }

    /**
     * Holds a row's child views, looked up once per inflated row and reused through the view tag.
     */
    static class ArticleViewHolder {
        LinearLayout multiLayout;
        MultiImageView multiImage;
        TextView titleText;
        TextView onlyTitleText;
        View itemSpace;
        TextView dayText;
        TextView monthText;
        RelativeLayout timeLayout;
    }
}
