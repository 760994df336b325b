/*
 * Shows the logged-in teacher's articles in a pull-to-refresh list under a profile header, with a
 * button that opens PublishActivity. loadMoments is the only place requests start. It is guarded
 * by the loading flag, asks for 20 articles after lastId and hands the result to
 * MomentsLoadCallback, telling it whether this is a next page. That callback and
 * MomentItemClickListener work through the package-private fields. Bus events for published or
 * deleted articles update the adapter directly, and the fragment stays registered from onCreate to
 * onDestroy.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.base.BaseFragment;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.PublishActivity;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.Teacher;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.feed.ArticleAdapter;
import com.talrilia.openstock.teacher.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragment extends BaseFragment implements View.OnClickListener, XListView.XListViewListener {

	XListView listView;
	private TextView titleView;
	private RelativeLayout backLayout;
	ImageView portraitView;
	TextView nameView;
	TextView fansCountView;
	private Button publishButton;
	ArticleAdapter momentsAdapter;
	List<Article> articles;
	private String teacherId;
	Teacher teacher;
	/**
	 * Set before each request; while it stays true, loadMoments starts nothing new.
	 */
	boolean loading;
	/**
	 * Paging cursor: 0 asks for the first page, and every non-paging load resets it to 0.
	 */
	long lastId = 0;

	// Gives the load callback access to the private placeholder insertion
	static void insertPlaceholder(MomentsFragment fragment, long postTime) {
		fragment.addPlaceholderArticle(postTime);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists, so the event handlers check that momentsAdapter is
		// not null.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_profile_moments, null);
		return view;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		listView = (XListView) findView(R.id.profile_listView);

		titleView = (TextView) findView(R.id.top_title);
		titleView.setText(R.string.tab_moments);

		backLayout = (RelativeLayout) findView(R.id.back);
		backLayout.setVisibility(View.GONE);

		// The shared top bar's settting button doubles as the publish button.
		publishButton = (Button) findView(R.id.settting);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setBackgroundResource(R.drawable.icon_publish_moment);

		View headerView = LayoutInflater.from(context).inflate(R.layout.activity_profile_moments_header, null);
		portraitView = (ImageView) headerView.findViewById(R.id.profile_portrait);
		nameView = (TextView) headerView.findViewById(R.id.profile_name);
		fansCountView = (TextView) headerView.findViewById(R.id.fans_count);

		// The header is added here, before initData sets the adapter, which older ListView
		// versions require.
		listView.addHeaderView(headerView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		bindListeners();
	}

	private void bindListeners() {
		portraitView.setOnClickListener(this);
		nameView.setOnClickListener(this);
		publishButton.setOnClickListener(this);

		listView.setOnItemClickListener(new MomentItemClickListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		articles = new ArrayList<Article>();

		if (getArguments() != null) {
			teacherId = getArguments().getString("teacherId");
		}

		momentsAdapter = new ArticleAdapter(context);
		listView.setAdapter(momentsAdapter);

		loadMoments(false);
	}

	/**
	 * Puts a placeholder article with id -1 and the given post time at the head of the list, at
	 * most once. For example, [a, b] becomes [placeholder, a, b], and a second call leaves it
	 * unchanged because the head already has id -1.
	 */
	private synchronized void addPlaceholderArticle(long postTime) {
		if (articles.size() > 0 && articles.get(0).getId() != -1) {
			Article article = new Article();
			article.setPostTimeStamp(postTime);
			article.setId(-1);
			articles.add(0, article);
		} else if (articles.size() == 0) {
			Article article = new Article();
			article.setPostTimeStamp(postTime);
			article.setId(-1);
			articles.add(0, article);
		}
	}

	private void loadMoments(boolean next) {
		if (!loading) {
			loading = true;
			if (!next)
				lastId = 0;
			// The request always uses the logged-in user's id, and getUser is assumed to return a
			// user here.
			TeacherApi.getInstance().getArticles(UserSession.getInstance().getUser().getUserId(), lastId, 0, 20,
					new MomentsLoadCallback(this, next));
		}
	}

	@Override
	public void onLoadMore() {
		loadMoments(true);
	}

	@Override
	public void onRefresh() {
		// Re-enables paging and clears the footer text before reloading, so a list that reached
		// its end can page again.
		listView.setContinuePullLoad(true);
		listView.setFooterHoverText(null);
		loadMoments(false);
	}

	/**
	 * Does nothing while detached or loading. An empty list reloads quietly; otherwise the refresh
	 * header is shown and the list scrolls to the top before reloading.
	 */
	public void refreshList() {
		listView.setPullLoadEnable(true);
		if (!isDetached() && !loading) {
			if (momentsAdapter.getCount() == 0) {
				loadMoments(false);
			} else {
				listView.startRefresh();
				listView.setSelection(0);
				loadMoments(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.settting:
			Intent intent = new Intent();
			// Uses the root view's context to start PublishActivity.
			intent.setClass(this.view.getContext(), PublishActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 添加文章通知
	 */
	public void onEventMainThread(TeacherModels.ArticlePublished event) {
		// Failed publish events are ignored.
		if (event != null && event.isSuccess()) {
			if (momentsAdapter != null) {
				momentsAdapter.addArticle(event.getArticle());
			}
		}
	}

	/**
	 * 删除文章通知
	 */
	public void onEventMainThread(TeacherModels.ArticleDeleted event) {
		if (event != null && momentsAdapter != null) {
			momentsAdapter.removeArticle(event.getArticleId());
		}
	}
}
