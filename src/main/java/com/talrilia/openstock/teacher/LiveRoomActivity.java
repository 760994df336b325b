/*
 * Hosts a teacher's live room as a two-tab pager, with a live area and a chat, under a header and
 * a comment bar. That bar can send text, a single gallery image or a recorded voice clip. initData
 * reads the room id from the intent, builds the pager and registers listeners, then requests the
 * room info. The recorder singleton reports progress and state back to this activity, which drives
 * the record dialog and level bar. Sends and uploads go through TeacherApi with callback objects
 * holding this activity. Methods annotated for JavaScript can redirect replies by changing roomId,
 * contentType and replyCommentId, which later sends use.
 */
package com.talrilia.openstock.teacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;

import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.audio.RecordManager;
import com.talrilia.openstock.teacher.bean.RoomInfo;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.helper.BitmapLoader;
import com.talrilia.openstock.teacher.tab.LiveAreaFragment;
import com.talrilia.openstock.teacher.tab.LiveChatFragment;
import com.talrilia.openstock.teacher.widget.LoadingDialog;
import com.talrilia.openstock.teacher.widget.NoSlipViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间
 */
public class LiveRoomActivity extends BaseTrainingActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RecordManager.RecordStateListener, RecordManager.ProgressListener
{

	/**
	 * Level image inside the record dialog; stays null until showRecordDialog first builds the
	 * dialog, so updateVoiceLevel does nothing before then.
	 */
	private ImageView voiceSizeBar;
	Dialog recordDialog;
	private TextView recordDialogText;
	private ImageView recordDialogImage;
	Context context;
	TextView titleText;
	private RelativeLayout backLayout;
	private TextView liveAreaTab;
	private ImageButton liveAreaIndicator;
	private TextView communityTab;
	private ImageButton communityIndicator;
	private NoSlipViewPager pager;
	private ArrayList<Fragment> fragments;
	private ArrayList<TextView> tabViews;
	private ArrayList<ImageButton> tabIndicators;
	private FragmentManager fragmentManager;
	TabPagerAdapter pagerAdapter;
	private LinearLayout headerLayout;
	ImageView profilePortrait;
	TextView teacherName;
	TextView userCount;
	ImageView followImage;
	public int roomId;
	/**
	 * Read when recording stops: if true, the clip is dropped instead of being requested and
	 * uploaded.
	 */
	boolean slideToCancel = false;
	RoomInfo roomInfo;
	int tabIndex;
	ImageView voiceToggleImage;
	EditText commentEditText;
	Button commentSendButton;
	// select photos
	List<cn.finalteam.galleryfinal.model.PhotoInfo> selectedPhotos;
	ImageView addImageButton;
	Button voiceButton;
	boolean recording;

	private LoadingDialog loadingDialog;
	boolean voiceMode;
	/**
	 * Id of the comment being replied to; set by toReplyTextView and passed with every later text
	 * send.
	 */
	long replyCommentId;
	/**
	 * Content type sent with text comments; starts at 1 and is overwritten by toReplyTextView.
	 */
	int contentType = 1;
	private ImageView editSubjectIcon;
	TextView subjectText;
	private Dialog subjectDialog;
	private EditText subjectEditText;
	private Button subjectOkButton;
	private Button subjectCancelButton;
	/**
	 * Receives message what=1 on each recorder progress tick; removeMessages(1) is used to cancel
	 * pending level updates when recording ends.
	 */
	Handler voiceSizeHandler = new VoiceSizeHandler(this, UserSession.getInstance().getMainLooper());
	/**
	 * Last progress value in milliseconds; compared against 1000 when recording stops, so clips
	 * under one second are rejected.
	 */
	long recordDuration = 0;
	float scrollOffset;
	private LinearLayout subjectLayout;

	/**
	 * Serves a fixed fragment list by index; position 0 is the live area and 1 is the chat,
	 * matching tabViews and tabIndicators.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter
	{
		private ArrayList<Fragment> fragments = null;

		public TabPagerAdapter(
				android.support.v4.app.FragmentManager fm,
				ArrayList<Fragment> fragmentList)
		{
			super(fm);
			this.fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);//根据位置以此返回Adapter构造函数中传入的fragment。
		}

		@Override
		public int getCount()
		{
			return fragments.size();//返回Fragemnt 的数量。
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so context is already non-null if the base class builds
		// views or data during creation.
		context = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		// RecordManager is a singleton holding this activity as listener, so both listeners are
		// cleared here, or callbacks would keep reaching a destroyed activity.
		RecordManager.getInstance().clearProgressListener();
		RecordManager.getInstance().clearStateListener();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_live_room;
	}

	@Override
	protected void initViews()
	{
		titleText = findView(R.id.top_title);
		backLayout = findView(R.id.back);
		backLayout.setVisibility(View.VISIBLE);
		headerLayout = findView(R.id.header_llt);
		liveAreaTab = findView(R.id.tab_live_area);
		liveAreaIndicator = findView(R.id.live_line_area);
		communityTab = findView(R.id.tab_community);
		communityIndicator = findView(R.id.live_line_community);
		pager = findView(R.id.live_pager);
		profilePortrait = findView(R.id.profile_portrait);
		teacherName = findView(R.id.teacher_name);
		userCount = findView(R.id.user_count);
		followImage = findView(R.id.live_room_follow);
		commentEditText = findView(R.id.comment_edit_text);
		commentSendButton = findView(R.id.comment_send);
		commentSendButton.setEnabled(false);
		voiceToggleImage = findView(R.id.recorder_voice);
		addImageButton = findView(R.id.add_image);
		voiceButton = findView(R.id.recorder_voice_btn);
		subjectText = findView(R.id.subject);
		editSubjectIcon = findView(R.id.edit_subject);
		subjectLayout = findView(R.id.subject_llt);
		initTopBar();
	}

	private void initTopBar()
	{
		findView(R.id.top_bar).setBackgroundColor(getResources().getColor(R.color.color_38333a));
		ImageView ivBack = findView(R.id.iv_back);
		ivBack.setImageResource(R.drawable.icon_back_black);
		titleText.setTextColor(getResources().getColor(R.color.color_e95644));
	}

	@Override
	protected void initData()
	{
		fragmentManager = getSupportFragmentManager();
		if (getIntent() != null)
		{
			roomId = getIntent().getIntExtra("roomId", 0);
		}
		titleText.setText(getResources().getString(R.string.live_title));
		// A limit of 2 keeps both tab fragments alive, so switching tabs does not recreate them.
		pager.setOffscreenPageLimit(2);
		pager.setEnabled(true);
		pager.setScanScroll(true);
		fragments = new ArrayList<Fragment>();
		tabViews = new ArrayList<TextView>();
		tabIndicators = new ArrayList<ImageButton>();
		fragments.add(new LiveAreaFragment());
		fragments.add(new LiveChatFragment());
		tabViews.add(liveAreaTab);
		tabViews.add(communityTab);
		tabIndicators.add(liveAreaIndicator);
		tabIndicators.add(communityIndicator);
		setOnClick();
		pagerAdapter = new TabPagerAdapter(fragmentManager, fragments);
		pager.setAdapter(pagerAdapter);
		// Runs after the adapter is set, since setTabIndex calls setCurrentItem and indexes all
		// three parallel lists.
		setTabIndex(0);
		loadRoomInfo();
	}

	public void setOnClick()
	{
		// Registering with the recorder here means progress and state callbacks arrive at this
		// activity from this point until onDestroy.
		RecordManager.getInstance().setStateListener(this);
		RecordManager.getInstance().setProgressListener(this);
		profilePortrait.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		backLayout.setOnClickListener(this);
		liveAreaTab.setOnClickListener(this);
		communityTab.setOnClickListener(this);
		commentSendButton.setOnClickListener(this);
		voiceToggleImage.setOnClickListener(this);
		addImageButton.setOnClickListener(this);
		editSubjectIcon.setOnClickListener(this);
		// Touching any of these header or bar views clears the comment field's focus and hides the
		// keyboard; each listener returns false, so normal click handling still runs.
		findView(R.id.top_bar).setOnTouchListener(new HideInputTouchListener());
		titleText.setOnTouchListener(new HideInputTouchListener());
		addImageButton.setOnTouchListener(new HideInputTouchListener());
		subjectLayout.setOnTouchListener(new HideInputTouchListener());
		backLayout.setOnTouchListener(new HideInputTouchListener());
		headerLayout.setOnTouchListener(new HideInputTouchListener());
		profilePortrait.setOnTouchListener(new HideInputTouchListener());
		communityTab.setOnTouchListener(new HideInputTouchListener());
		liveAreaTab.setOnTouchListener(new HideInputTouchListener());
		voiceButton.setOnClickListener(this);
		voiceButton.setOnTouchListener(new LiveRoomVoiceTouchListener(this));
		commentEditText.addTextChangedListener(new LiveRoomTextWatcher(this));
		commentEditText.setOnFocusChangeListener(new InputFocusListener(this));
	}

	@Override
	public void onRecordStateChanged(int oldState, int newState)
	{
		Logger.error("recoder", "currentState = " + newState);
		switch (newState)
		{
			// State 2 ends a recording: level updates stop, the dialog closes, and the clip is
			// either rejected as too short, dropped on slide-to-cancel, or fetched via
			// VoiceRecordCallback. For example, a recordDuration of 800 shows the too-short toast.
			case 2:
				recording = false;
				if (voiceSizeHandler != null)
				{
					voiceSizeHandler.removeMessages(1);
				}

				if (recordDialog.isShowing())
				{
					recordDialog.dismiss();
				}
				if (recordDuration < 1000)
				{
					ToastUtil.showText(context, "消息过短");
				}
				else if (!slideToCancel)
				{
					RecordManager.getInstance().requestRecordedFile(new VoiceRecordCallback(this));
				}
				break;
			// State -1 is a failed recording: the same cleanup runs, but no file is requested.
			case -1:
				if (recordDialog.isShowing())
				{
					recordDialog.dismiss();
				}
				if (voiceSizeHandler != null)
				{
					voiceSizeHandler.removeMessages(1);
				}
				recording = false;
				ToastUtil.showText(context, "没有sd卡或时间太短，录音失败");
				break;
			default:
				break;
		}
	}

	@Override
	public void recordProgress(long ms)
	{
		try
		{
			// Each tick queues one level update on voiceSizeHandler before recordDuration is
			// stored.
			Message msg = new Message();
			msg.what = 1;
			if (voiceSizeHandler != null)
			{
				voiceSizeHandler.sendMessage(msg);
			}
			recordDuration = ms;
			// 录音满60秒自动停止
			if (ms >= 60000)
			{
				if (voiceSizeHandler != null)
				{
					voiceSizeHandler.removeMessages(1);
				}
				if (recordDialog != null && recordDialog.isShowing())
				{
					recordDialog.dismiss();
				}
				RecordManager.getInstance().stopRecording();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Maps a level to one of seven images, voice1 through voice7, in bands up to 3000, 6000,
	 * 10000, 15000, 20000, 30000 and above. A level below 50 hides the bar; for example, 4500
	 * falls in the band 3000 to 6000 and shows voice2.
	 */
	final void updateVoiceLevel(int level)
	{
		if (voiceSizeBar != null)
		{
			voiceSizeBar.setVisibility(View.VISIBLE);
			if (level < 50.0)
			{
				voiceSizeBar.setVisibility(View.INVISIBLE);
			}
			else if (level > 50 && level <= 3000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice1);
			}
			else if (level > 3000 && level <= 6000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice2);
			}
			else if (level > 6000 && level <= 10000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice3);
			}
			else if (level > 10000 && level <= 15000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice4);
			}
			else if (level > 15000 && level <= 20000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice5);
			}
			else if (level > 20000 && level <= 30000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice6);
			}
			else if (level > 30000)
			{
				voiceSizeBar.setImageResource(R.drawable.voice7);
			}
			voiceSizeBar.postInvalidate();
		}
	}

	/**
	 * Hides any open keyboard for the field before forcing it open again.
	 */
	public void showSoftInput(Context ctx, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public void hideSoftInput(Context ctx, EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_ok:
				if (subjectDialog != null)
				{
					subjectDialog.dismiss();
				}
				updateSubject(subjectEditText.getText().toString(), roomId);
				break;
			case R.id.btn_cancel:
				if (subjectDialog != null)
				{
					subjectDialog.dismiss();
				}
				break;
			case R.id.tab_live_area:
				setTabIndex(0);
				scrollToTop();
				break;
			case R.id.tab_community:
				setTabIndex(1);
				scrollToTop();
				break;
			case R.id.edit_subject:
				showSubjectDialog();
				break;
			case R.id.back:
				finish();
				break;
			case R.id.comment_send:
				// The button is disabled at once and EnableSendRunnable re-enables it after 2000
				// ms, whatever the outcome, which limits repeated taps.
				commentSendButton.setEnabled(false);
				String comment = commentEditText.getText().toString();
				getMainHandler().postDelayed(new EnableSendRunnable(this), 2000);
				// The emptiness check uses the trimmed text, but the length limit and the send use
				// the text as typed.
				if (!TextUtils.isEmpty(comment.trim()))
				{
					int maxCount = getResources().getInteger(R.integer.comment_words_limit);
					if (comment.length() > maxCount)
					{
						ToastUtil.showResource(this, R.string.comment_toast);
					}
					else
					{
						showLoading();
						sendComment(comment, contentType, replyCommentId, 0);
					}
				}
				else
				{
					ToastUtil.showText(this, getString(R.string.content_is_empty));
				}
				break;
			case R.id.recorder_voice:
				// Toggles between the hold-to-talk button and the text field, swapping the toggle
				// icon to match the other mode.
				voiceMode = !voiceMode;
				if (voiceMode)
				{
					voiceButton.setVisibility(View.VISIBLE);
					commentEditText.setVisibility(View.GONE);
					voiceToggleImage.setImageResource(R.drawable.icon_comment_btn);
				}
				else
				{
					voiceButton.setVisibility(View.GONE);
					commentEditText.setVisibility(View.VISIBLE);
					voiceToggleImage.setImageResource(R.drawable.icon_voice_btn);
				}
				break;
			case R.id.add_image:
				openImageSelector();
				break;
		}

	}

	private void loadRoomInfo()
	{
		TeacherApi.getInstance().getRoomInfo(roomId, new RoomInfoCallback(this));
	}

	/**
	 * Uses the current roomId field, not the room the activity was opened with, so a reply set
	 * through toReplyTextView goes to that room.
	 */
	final void sendComment(String comment, int type, long replyCommentId, long duration)
	{
		TeacherApi.getInstance().sendMessage(comment, roomId, type, replyCommentId, duration, new PostCommentCallback(this));
	}

	final void uploadImage(int index)
	{
		// An index at or past the list size does nothing, which ends an upload sequence started
		// with index 0 in onActivityResult.
		if (index < selectedPhotos.size())
		{
			BitmapLoader bitmapLoader = new BitmapLoader(selectedPhotos.get(index).getPhotoPath());
			bitmapLoader.loadBytes(new PhotoUploadCallback(this, index));
		}
	}

	void uploadVoice(String path)
	{
		showLoading();
		TeacherApi.getInstance().uploadFile(path, new LiveRoomProgressListener(this), new LiveRoomUploadCallback(this));
	}

	final void showRecordDialog()
	{
		// The dialog and its views are built only on first use and reused afterwards.
		if (recordDialog == null)
		{
			recordDialog = new Dialog(context, R.style.RecorderDialogstyle);
			recordDialog.setContentView(R.layout.dialog_record);
			voiceSizeBar = (ImageView) recordDialog.findViewById(R.id.voice_size_bar);
			recordDialogImage = (ImageView) recordDialog.findViewById(R.id.record_dialog_img);
			recordDialogText = (TextView) recordDialog.findViewById(R.id.record_dialog_txt);
			recordDialogText.setText(R.string.up_slide_cancle_send);
		}
		recordDialog.show();
	}

	private void showSubjectDialog()
	{
		// Built once, so the subject is prefilled only when the dialog is first created. Its OK
		// and cancel buttons route back to onClick, where OK sends the edited subject.
		if (subjectDialog == null)
		{
			subjectDialog = new Dialog(context, R.style.HeDialog);
			subjectDialog.setContentView(R.layout.dialog_edit_subject);
			subjectEditText = (EditText) subjectDialog.findViewById(R.id.et_edit_subject);
			if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getSubject()))
			{
				subjectEditText.setText(roomInfo.getSubject());
			}
			subjectOkButton = (Button) subjectDialog.findViewById(R.id.btn_ok);
			subjectCancelButton = (Button) subjectDialog.findViewById(R.id.btn_cancel);
			subjectOkButton.setOnClickListener(this);
			subjectCancelButton.setOnClickListener(this);
		}
		subjectDialog.show();
	}

	private void showLoading()
	{
		if (loadingDialog == null)
		{
			// Created once and cancelable, with a sending message; reused by text, image and voice
			// sends.
			loadingDialog = LoadingDialog.create(this).withMessage("正在发送...").withCancelable(true);
		}
		loadingDialog.show();
	}

	final void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	public void openImageSelector()
	{
		cn.finalteam.galleryfinal.GalleryConfig.Builder builder = new cn.finalteam.galleryfinal.GalleryConfig.Builder(LiveRoomActivity.this);
		builder.imageloader(new GalleryImageLoader(LiveRoomActivity.this));
		// Multi-select mode with a maximum of 1, so the result list holds at most one photo.
		builder.mutiSelect();
		builder.mutiSelectMaxSize(1);
		cn.finalteam.galleryfinal.GalleryFinal.open(builder.build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful GalleryFinal result is handled; the picked list is read from the
		// gallery_result_list_data extra, and an empty list starts nothing.
		if (requestCode == GalleryFinal.GALLERY_REQUEST_CODE && resultCode == GalleryFinal.GALLERY_RESULT_SUCCESS)
		{
			selectedPhotos = (List<cn.finalteam.galleryfinal.model.PhotoInfo>) data.getSerializableExtra("gallery_result_list_data");
			if (selectedPhotos != null && !selectedPhotos.isEmpty())
			{
				showLoading();
				uploadImage(0);
			}
		}
	}

	private void updateSubject(String subject, int roomId)
	{
		TeacherApi.getInstance().updateRoomStatus(subject, roomId, new SubjectResultCallback(this, subject));
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void toOpenImage(String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			ArrayList<String> urls = new ArrayList<>();
			// Swaps only the first occurrence of b_ for o_, so ".../b_1.jpg" opens as
			// ".../o_1.jpg"; the list holds one URL, shown from position 0.
			urls.add(url.replaceFirst("b_", "o_"));
			Intent intent = ImageDetailsActivity.getStartIntent(this, urls, 0);
			startActivity(intent);
		}
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void toCopyText(String copyText)
	{
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older android.text ClipboardManager API and stores the trimmed text.
		cmb.setText(copyText.trim()); // 将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void toReplyTextView(final int type, final String contentType, final String roomIdString, final String replyIdString)
	{
		// All three strings must be non-empty; they are then parsed into contentType, roomId and
		// replyCommentId, and the voice input is shown 200 ms later on the main handler.
		if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(roomIdString) && !TextUtils.isEmpty(replyIdString))
		{
			Logger.info("LiveRoomActivity", "toReplyTextView contentType=" + contentType);
			this.contentType = Integer.parseInt(contentType);
			this.roomId = Integer.parseInt(roomIdString);
			this.replyCommentId = Long.parseLong(replyIdString);
			getMainHandler().postDelayed(new ShowVoiceInputRunnable(this), 200);
		}
	}

	final void scrollToTop()
	{
		getMainHandler().post(new RefreshNewsRunnable(this));
	}

	public void setTabIndex(int i)
	{
		tabIndex = i;
		pager.setCurrentItem(i);
		// Relies on fragments, tabViews and tabIndicators having equal length and the same order;
		// only index i is selected and enabled.
		for (int j = 0; j < fragments.size(); j++)
		{
			if (j == i)
			{
				tabViews.get(j).setSelected(true);
				tabIndicators.get(j).setEnabled(true);
			}
			else
			{
				tabViews.get(j).setSelected(false);
				tabIndicators.get(j).setEnabled(false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		// A swipe keeps tab highlights in step with the pager; setCurrentItem on the page already
		// shown does not fire another selection.
		setTabIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is checked for outside-the-field touches, and it still reaches the
		// normal dispatch afterwards. Later events in the gesture go to the window first, then to
		// onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, event))
			{

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event))
		{
			return true;
		}

		return onTouchEvent(event);
	}

	/**
	 * 判断触摸点是否在输入框之外，是则返回true，需要隐藏软键盘
	 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			// The hit box extends 200 px past the field's right edge. For example, a field at left
			// 10 with width 300 gives right = 510, so a tap at x = 450 keeps the keyboard open.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth() + 200;
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
		}

		return false;
	}

	class HideInputTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			commentEditText.clearFocus();
			hideSoftInput(context, commentEditText);
			return false;
		}
	}

	/**
	 * Starts the room with its id in the roomId extra, which initData reads with a default of 0.
	 */
	public static void toLiveRoomActivity(Context context, int roomId)
	{
		Intent intent = new Intent();
		intent.putExtra("roomId", roomId);
		intent.setClass(context, LiveRoomActivity.class);
		context.startActivity(intent);
	}
}
