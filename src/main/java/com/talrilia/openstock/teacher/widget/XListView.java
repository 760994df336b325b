/*
 * Adds one header row and one footer row in the constructor and keeps two flags, refreshing and
 * loadingMore, that gate the listener's onRefresh and onLoadMore. A refresh starts from
 * startRefresh, or when a touch is released more than PULL_DISTANCE px below where it went down
 * while the header row is visible. A load starts when the footer is tapped or when scrolling
 * brings the last row into view. Callers must end each one with stopRefresh or stopLoadMore; a
 * refresh left running also blocks every load. updateFooter recomputes the footer's visibility,
 * spinner and hint together from pullLoadEnabled, loadingMore and footerHoverText.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.openstock.R;

/**
 * A ListView with pull-to-refresh (a header shown while refreshing) and load-more (a footer that
 * loads the next page when tapped or when the list is scrolled to its end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (px) the list must be pulled down from its top to refresh. */
    private static final int PULL_DISTANCE = 120;

    private XListViewListener listener;
    private final View headerContent;
    private final TextView headerHint;
    private final ProgressBar headerProgress;
    private final View footerView;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean continuePullLoad = true;
    private boolean refreshing;
    private boolean loadingMore;
    private String footerHoverText;
    /**
     * -1 marks no press in progress, so ACTION_UP only measures a pull when a DOWN was recorded.
     */
    private float downY = -1;

    /**
     * Only the constructor taking attrs exists, so the view is created from layout XML or by code
     * that passes attrs.
     */
    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, null);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        // Only the inner content is hidden; the header row itself stays in the list.
        headerContent.setVisibility(View.GONE);
        // Added as non-selectable with no data, so the header is row 0 and
        // getFirstVisiblePosition() == 0 means it is in view.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, null);
        footerView = footer.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        // Registers through super so that onScroll below drives load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Enabling shows the footer at once, before any load; disabling hides it unless a hover
        // text is set.
        updateFooter();
    }

    /** False once the last page has come: the footer then only shows its hover text. */
    public void setContinuePullLoad(boolean continuePullLoad) {
        this.continuePullLoad = continuePullLoad;
        // This does not hide the footer; that still depends on pullLoadEnabled and the hover text.
        updateFooter();
    }

    /** A text the footer shows in place of its hint (e.g. "no more data"); null clears it. */
    public void setFooterHoverText(String text) {
        footerHoverText = text;
        updateFooter();
    }

    public void startRefresh() {
        // A second call while one runs is ignored, so onRefresh fires once per cycle until
        // stopRefresh.
        if (refreshing) return;
        refreshing = true;
        headerContent.setVisibility(View.VISIBLE);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        headerProgress.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        // Only hides the content; the hint and spinner keep their loading state, and the next
        // startRefresh sets them again anyway.
        headerContent.setVisibility(View.GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        // Clears the flag and redraws the footer without its spinner; after the last page the
        // caller also needs setContinuePullLoad(false), or the next scroll to the end loads again.
        updateFooter();
    }

    private void startLoadMore() {
        // Each guard blocks a load: one already running, a refresh in progress, load-more turned
        // off, or no more pages.
        if (loadingMore || refreshing || !pullLoadEnabled || !continuePullLoad) return;
        loadingMore = true;
        // The footer is updated before the listener runs, so a listener that finishes at once and
        // calls stopLoadMore leaves the footer in its final state.
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void updateFooter() {
        // Visible when loading is enabled or any hover text is set: with pullLoadEnabled false and
        // hover text "no more data", the footer still shows that text.
        footerView.setVisibility(pullLoadEnabled || footerHoverText != null ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        // A hover text always takes the hint's place, even while loading.
        if (footerHoverText != null) {
            footerHint.setText(footerHoverText);
        } else {
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the distance is not skewed by the list scrolling
                // under the finger.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // With a press at y=300 and a release at 450, 150 > 120, so a refresh starts if
                // the header row is visible; a release at 400 gives 100 and nothing happens. Only
                // the two end points count, not the path.
                if (pullRefreshEnabled && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Always passes the event on, so normal scrolling and item clicks work, and a pull that
        // refreshes also scrolls as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * With 20 rows counting header and footer, showing rows 12 to 19 gives 12 + 8 = 20 >= 20, so
     * the footer is in view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer coming into view on a scrolled list loads the next page.
        if (visibleItemCount > 0 && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // firstVisibleItem > 0 stops a list short enough to fit on screen from loading by
            // itself; the guards in startLoadMore absorb the repeated onScroll calls while a load
            // runs.
            startLoadMore();
        }
    }
}
