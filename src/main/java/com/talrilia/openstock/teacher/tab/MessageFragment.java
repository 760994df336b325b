/*
 * Shows three message categories as tabs: moments (0), system (1) and live (2). Each tab has a
 * header with an unread red dot and a web-backed content page in a ViewPager, and that index order
 * must stay the same in both arrays and the pager. Event-bus events set the dots and push new
 * replies into the pages. Clearing the last dot posts UnreadMark(0). The fragment is registered on
 * the bus only while its view exists, from createView to onDestroyView.
 */
package com.talrilia.openstock.teacher.tab;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.base.BaseFragment;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.widget.MessageContentView;
import com.talrilia.openstock.teacher.widget.MessageTabView;

public class MessageFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleView;
	private ViewPager viewPager;
	private MessageTabView[] tabViews;
	/**
	 * Indexed in step with tabViews and the pager positions; the pager adapter reuses these three
	 * views instead of creating pages.
	 */
	private MessageContentView[] contentViews;

	/**
	 * Remembered selection, applied to the headers in initData and to the pager in onResume.
	 */
	private int currentTab = 0;

	@Override
	protected View createView(LayoutInflater inflater) {
		de.greenrobot.event.EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.fragment_message, null);
	}

	@Override
	public void onDestroyView() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		titleView = (TextView) findView(R.id.top_title);
		viewPager = (ViewPager) findView(R.id.view_pager);

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflated without a parent; MessagePagerAdapter adds and removes them from the pager.
		contentViews = new MessageContentView[3];
		contentViews[0] = (MessageContentView) inflater.inflate(R.layout.view_message_content, null);
		contentViews[1] = (MessageContentView) inflater.inflate(R.layout.view_message_content, null);
		contentViews[2] = (MessageContentView) inflater.inflate(R.layout.view_message_content, null);

		tabViews = new MessageTabView[3];
		tabViews[0] = (MessageTabView) findView(R.id.moments_tab);
		tabViews[1] = (MessageTabView) findView(R.id.system_tab);
		tabViews[2] = (MessageTabView) findView(R.id.live_tab);

		tabViews[0].setText(context.getString(R.string.moments_message));
		tabViews[1].setText(context.getString(R.string.system_message));
		tabViews[2].setText(context.getString(R.string.live_message));

		tabViews[0].setOnClickListener(this);
		tabViews[1].setOnClickListener(this);
		tabViews[2].setOnClickListener(this);

		viewPager.setOnPageChangeListener(new MessagePageChangeListener(this));

		// Each page gets its own callback type, matching its category by index.
		contentViews[0].setJSCallback(new MessageItemListener(this));
		contentViews[1].setJSCallback(new MessageLinkListener(this));
		contentViews[2].setJSCallback(new MessageCommentListener(this));
	}

	/**
	 * Clears the dot for position, then posts UnreadMark(0) only if no dot is left. For example,
	 * with dots on 0 and 2, position 0 leaves dot 2 and posts nothing, and a later call with
	 * position 2 posts. Positions at or past the array length are ignored.
	 */
	final void updateTabState(int position) {
		if (position < tabViews.length) {
			tabViews[position].setRedPointVisible(false);

			boolean updated = false;
			for (int i = 0; i < tabViews.length; i++) {
				if (tabViews[i].isRedPointVisible()) {
					updated = true;
					break;
				}
			}

			if (!updated)
				de.greenrobot.event.EventBus.getDefault().post(new TeacherModels.UnreadMark(0));
		}
	}

	/**
	 * When not forced, the lowest-index tab with a dot is switched to if needed and reloaded with
	 * 20 messages, and nothing happens if there are no dots. When forced, the current page is
	 * reloaded whether or not it has a dot.
	 */
	public void reloadSelectedTab(boolean forced) {
		if (!forced) {
			for (int i = 0; i < 3; i++) {
				if (tabViews[i].isRedPointVisible()) {
					if (viewPager.getCurrentItem() != i) {
						onClick(tabViews[i]);
					}
					contentViews[i].loadMessage(i, 20);
					break;
				}
			}
		} else {
			int position = viewPager.getCurrentItem();
			contentViews[position].loadMessage(position, 20);
		}
	}

	public void selectTab(int tab) {
		// Accepts only 0 to 2 and ignores the page already showing; currentTab is stored first, so
		// onResume reapplies it.
		if (tab > -1 && tab < 3 && viewPager.getCurrentItem() != tab) {
			currentTab = tab;
			if (tabViews != null)
				onClick(tabViews[tab]);
		}
	}

	public void onEventMainThread(TeacherModels.ReplyPosted message) {
		int type = message.getReplyType();
		// A type 0 reply is pushed into the moments page as JSON, type 2 reloads the live page,
		// and any other type is ignored.
		if (type == 0) {
			String json = buildMessageJson(message.getExtraId(), message.getContent());
			contentViews[0].updateComment(0, json);
		} else if (type == 2) {
			contentViews[2].loadMessage(2, 20);
		}
	}

	public void onEventMainThread(TeacherModels.UnreadMomentComments event) {
		if (!isDetached()) {
			// A count above zero shows the dot and zero hides it; the other unread handlers follow
			// the same rule for tabs 1 and 2.
			tabViews[0].setRedPointVisible(event.getCount() > 0);
		}
	}

	public void onEventMainThread(TeacherModels.UnreadSystemMessages event) {
		if (!isDetached()) {
			tabViews[1].setRedPointVisible(event.getCount() > 0);
		}
	}

	public void onEventMainThread(TeacherModels.UnreadLiveComments event) {
		if (!isDetached()) {
			tabViews[2].setRedPointVisible(event.getCount() > 0);
		}
	}

	/**
	 * For id 42 and content hi this gives {"messageId":"42","txt":"hi"}; the id is written as a
	 * string, and quote adds the quotes and escapes the content.
	 */
	private String buildMessageJson(long messageId, String content) {
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"messageId\":\"").append(messageId).append("\",");
		builder.append("\"txt\":").append(org.json.JSONObject.quote(content)).append("}");
		return builder.toString();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleView.setText(R.string.title_message);

		viewPager.setAdapter(new MessagePagerAdapter());

		// All three pages load the same page, and the t query value carries the tab index.
		contentViews[0].setUrl(String.format("https://m.portal.example/teacher_message.html?t=%d", 0));
		contentViews[1].setUrl(String.format("https://m.portal.example/teacher_message.html?t=%d", 1));
		contentViews[2].setUrl(String.format("https://m.portal.example/teacher_message.html?t=%d", 2));

		// Only updates the header check states and may load the page; the pager itself is moved to
		// currentTab in onResume.
		setCurrentTab(currentTab);
	}

	@Override
	public void onClick(View v) {
		if (v == tabViews[0]) {
			viewPager.setCurrentItem(0);
		} else if (v == tabViews[1]) {
			viewPager.setCurrentItem(1);
		} else if (v == tabViews[2]) {
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewPager.getCurrentItem() != currentTab) {
			viewPager.setCurrentItem(currentTab);
		}
	}

	/**
	 * Checks exactly one header, the one at position, and fetches 20 messages only when that tab
	 * shows a dot.
	 */
	final void setCurrentTab(int position) {
		currentTab = position;
		int index = 0;
		for (MessageTabView tab : tabViews) {
			tab.setChecked(index++ == position);
		}

		if (tabViews[position].isRedPointVisible()) {
			contentViews[position].loadMessage(position, 20);
		}
	}

	/**
	 * Serves the three fixed content views: instantiateItem adds the stored view to the container
	 * and destroyItem removes it, so the views survive paging.
	 */
	private class MessagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(contentViews[position]);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Runs each time the pager settles on a page, so startLoading is called repeatedly on
			// the visible view.
			super.setPrimaryItem(container, position, object);
			contentViews[position].startLoading();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MessageContentView view = contentViews[position];
			container.addView(view);
			return view;
		}
	}
}
