/*
 * Provides a compose panel for publishing an article made of text of at most 500 characters,
 * photos and one recorded audio clip. A bottom panel switches between the photo list and the audio
 * recorder, and its open or closed state is relayed through the AdaptiveKeyboardLayout. submit()
 * checks that there is something to publish, starts the photo and audio uploads, and sends message
 * 0 to this view's handler. handleMessage publishes through TeacherApi once every upload chosen at
 * submit time has succeeded. The pendingTasks counter, shared by recording, submission and the
 * upload callbacks, stops a second submit, or a submit during recording, from starting. Results
 * are posted on the EventBus as ArticlePublished.
 */
package com.talrilia.openstock.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.audio.AudioPlayer;
import com.talrilia.openstock.teacher.PublishSelectPopup;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.teacher.widget.PlayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishView extends LinearLayout implements Handler.Callback, TextWatcher,
		AudioRecordView.AudioRecordListener {

	private View imageButton;
	private View audioButton;
	EditText editText;
	PlayerView audioPlayer;
	ProgressBar uploadProgress;
	private PublishPhotoList photoList;
	private TextView textCountView;
	private AudioRecordView audioRecordView;
	TextView photoCountView;
	private FrameLayout variableView;
	private View playerViewLayout;
	private View interceptView;

	private InputMethodManager inputMethodManager;
	private Animation exitAnimation;
	private Animation enterAnimation;
	private boolean variableViewShown;
	PublishSelectPopup selectView;
	/**
	 * Static, so each new instance overwrites it; it is formatted with the current length and the
	 * limit 500.
	 */
	public static String textCountFormat;
	AdaptiveKeyboardLayout keyboardLayout;

	private PublishContentListener contentChangedListener;
	private Handler handler;
	/**
	 * Submit state: -1 while recording, 0 when idle, otherwise 1 plus one for each upload still
	 * running. For example, if both photos and audio need uploading, it goes from 1 to 3, and each
	 * finished upload brings it down by one.
	 */
	private AtomicInteger pendingTasks;
	/**
	 * Snapshots taken in submit() and read by handleMessage to decide which uploads it must wait
	 * for.
	 */
	private boolean photoListHasContent,hasAudio;
	/**
	 * Set by onPhotoUploaded and onAudioUploaded when an upload succeeds, so a later submit skips
	 * parts that are already uploaded.
	 */
	private boolean photoUploaded,audioUploaded;
	/**
	 * Read by handleMessage as the audio path to publish once audioUploaded is true.
	 */
	String audioUrl;
	long audioDuration;
	/**
	 * When true, attaching to a window shows the select popup, and each panel height change posts
	 * a layout update.
	 */
	boolean autoShow=true;

	public PublishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		exitAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_exit);
		enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_enter);
		textCountFormat = context.getString(R.string.text_already_input);
		handler = new Handler(this);
		pendingTasks = new AtomicInteger();
	}

	public void setSelectView(PublishSelectPopup selectView) {
		this.selectView = selectView;
	}

	@Override
	protected void onAttachedToWindow() {
		// selectView must be set before the view is attached while autoShow is true.
		if(autoShow){
			selectView.show();
		}
		super.onAttachedToWindow();
	}

	void setAdaptiveKeyboardLayout(AdaptiveKeyboardLayout layout) {
		keyboardLayout = layout;
	}

	public void showKeyboard() {
		editText.requestFocus();
		inputMethodManager.showSoftInput(editText, 0);
	}

	void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
	}

	void setVariableViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = variableView.getLayoutParams();
		layoutParams.height = height;
		variableView.setLayoutParams(layoutParams);
		// A height of 0 means the panel is closed, so neither button shows as selected; otherwise
		// the button of the visible panel is highlighted.
		if (height == 0) {
			imageButton.setBackgroundResource(R.drawable.photo);
			audioButton.setBackgroundResource(R.drawable.record_audio);
		} else {
			if (audioRecordView.getVisibility() == View.VISIBLE) {
				imageButton.setBackgroundResource(R.drawable.photo);
				audioButton.setBackgroundResource(R.drawable.record_audio_selected);
			} else if (photoList.getVisibility() == View.VISIBLE) {
				imageButton.setBackgroundResource(R.drawable.photo_selected);
				audioButton.setBackgroundResource(R.drawable.record_audio);
			}
		}
		if(autoShow){
			postDelayed(new LayoutChangedRunnable(this), 100);
		}
	}

	/**
	 * keyboardLayout must be set through setAdaptiveKeyboardLayout before this runs.
	 */
	final void setVariableViewShow(boolean show) {
		variableViewShown = show;
		keyboardLayout.setVariableViewShow(show);
	}

	public boolean isVariableViewShown() {
		return variableViewShown;
	}

	public boolean isVariableViewOpen() {
		// Whether the panel is open is judged by its layout height, not by its visibility.
		return variableView.getLayoutParams().height != 0;
	}

	final void resetAudioButton() {
		audioButton.setClickable(false);
		audioButton.setBackgroundResource(R.drawable.record_audio);
		audioRecordView.setVisibility(View.GONE);
	}

	public void showImageView() {
		if (!isVariableViewOpen() || photoList.getVisibility() != View.VISIBLE) {
			switchPanel(R.id.image_btn);
		}
	}

	public void selectWord() {
		editText.setEnabled(true);
		showKeyboard();
	}

	public void selectPhoto() {
		showImageView();
	}

	public void selectAudio() {
		showAudioView();
	}

	public void showAudioView() {
		if (!isVariableViewOpen() || audioRecordView.getVisibility() != View.VISIBLE) {
			switchPanel(R.id.audio_btn);
		}
	}

	private void bindViews() {
		imageButton = findViewById(R.id.image_btn);
		audioButton = findViewById(R.id.audio_btn);
		editText = (EditText)findViewById(R.id.edit_text);
		variableView = (FrameLayout)findViewById(R.id.variable_view);
		audioRecordView = (AudioRecordView)findViewById(R.id.audio_record);
		photoCountView = (TextView)findViewById(R.id.photo_count);
		textCountView = (TextView)findViewById(R.id.text_count);
		photoList = (PublishPhotoList)findViewById(R.id.publish_photo_list);
		audioPlayer = (PlayerView)findViewById(R.id.player_view);
		uploadProgress = (ProgressBar)findViewById(R.id.progress_bar);
		playerViewLayout = findViewById(R.id.player_view_layout);
		interceptView = findViewById(R.id.intercept_view);

		editText.setVerticalScrollBarEnabled(false);
		audioRecordView.addRecordListener(this);
		editText.clearFocus();
		// The text box starts disabled and unfocused until selectWord enables it.
		editText.setEnabled(false);
		photoCountView.setVisibility(View.GONE);

		imageButton.setOnClickListener(new ImageButtonClickListener(this));
		audioButton.setOnClickListener(new AudioButtonClickListener(this));
		photoList.setOnPhotoCountChangedListener(new PhotoCountChangedListener(this));
		photoList.setUploadResultListener(new PhotoUploadResultListener(this));
		editText.addTextChangedListener(this);
		// Shows the starting count, for example 0 of 500 when the box is empty.
		textCountView.setText(String.format(textCountFormat, editText.getText().length(), 500));
		playerViewLayout.setVisibility(View.GONE);
	}

	private View getVisibleView() {
		int count = variableView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = variableView.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Tapping the button of the panel that is already open closes the panel. With the other panel
	 * open, the two views swap with animations; with the panel closed, it opens on the chosen
	 * view. Opening the photo panel while the list is empty starts adding a photo.
	 */
	void switchPanel(int viewId) {
		switch (viewId) {
			case R.id.image_btn:
				imageButton.setBackgroundResource(R.drawable.photo_selected);
				audioButton.setBackgroundResource(R.drawable.record_audio);

				if (isVariableViewOpen()) {
					if (photoList.getVisibility() == View.VISIBLE) {
						setVariableViewShow(false);
					} else {
						View visibleView = getVisibleView();
						if (visibleView != null) {
							visibleView.startAnimation(exitAnimation);
							photoList.startAnimation(enterAnimation);
						}
						photoList.setVisibility(View.VISIBLE);
						audioRecordView.setVisibility(View.GONE);
						if(photoList.getPhotoList().size()==0){
							photoList.getPhotoClickListener().addPhoto();
						}
					}
				} else {
					photoList.setVisibility(View.VISIBLE);
					audioRecordView.setVisibility(View.GONE);
					setVariableViewShow(true);
					if(photoList.getPhotoList().size()==0){
						photoList.getPhotoClickListener().addPhoto();
					}
				}
				break;
			case R.id.audio_btn:
				imageButton.setBackgroundResource(R.drawable.photo);
				audioButton.setBackgroundResource(R.drawable.record_audio_selected);

				if (isVariableViewOpen()) {
					if (audioRecordView.getVisibility() == View.VISIBLE) {
						setVariableViewShow(false);
					} else {
						View visibleView = getVisibleView();
						if (visibleView != null) {
							visibleView.startAnimation(exitAnimation);
							audioRecordView.startAnimation(enterAnimation);
						}
						audioRecordView.setVisibility(View.VISIBLE);
						photoList.setVisibility(View.GONE);
					}
				} else {
					audioRecordView.setVisibility(View.VISIBLE);
					photoList.setVisibility(View.GONE);
					setVariableViewShow(true);
				}
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	// 限制最多500字，并去掉连续的换行
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When the text runs past 500, only as much of the new insertion as fits is kept. For
		// example, pasting 10 characters at start 100 into 495 gives length 505, so endIndex is 5,
		// the first 5 pasted characters stay, and the cursor lands at 105.
		int length = s.length();
		if(length>500){
			int endIndex = count - (length - 500);
			StringBuilder sb = new StringBuilder(s.subSequence(0,start));
			if(endIndex>0){
				sb.append(s.subSequence(start,start + endIndex));
			}
			sb.append(s.subSequence(start + count, length));
			// setText calls this method again with the shortened text, which passes the checks and
			// updates the count, so returning here avoids writing a stale count.
			editText.setText(sb.subSequence(0, sb.length()));
			editText.setSelection(endIndex+start);
			return;
		}else if(count ==1 && s.charAt(start) == '\n'){
			if(start>0 && s.charAt(start-1) == '\n'){
				StringBuilder sb = new StringBuilder(s.subSequence(0,start));
				sb.append(s.subSequence(start + 1, length));
				editText.setText(sb.subSequence(0, sb.length()));
				editText.setSelection(start);
				return;
			}else if((start <(length - 1)) && s.charAt(start+1) == '\n'){
				StringBuilder sb = new StringBuilder(s.subSequence(0,start));
				sb.append(s.subSequence(start + 1, length));
				editText.setText(sb.subSequence(0, sb.length()));
				editText.setSelection(start);
				return;
			}
		}
		textCountView.setText(String.format(textCountFormat, length, 500));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including the ones rewritten by setText above.
		notifyContentChanged();
	}

	@Override
	public void onRecordingActive(boolean recordingActive) {
		if (recordingActive) {
			// While the state is -1, submit() returns false without starting anything.
			pendingTasks.set(-1);
			interceptView.setVisibility(View.VISIBLE);
		} else {
			pendingTasks.set(0);
			interceptView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRecordFinished(String pathName, long duration) {
		// A new clip is uploaded afresh.
		audioUploaded = false;
		audioPlayer.setAudioURL("file://"+pathName);
		audioDuration = duration;
		audioPlayer.setDuration(duration);
		playerViewLayout.setVisibility(View.VISIBLE);
		showKeyboard();
		notifyContentChanged();
		// The duration passed in is shown at once; AudioPlayer also probes the file with a
		// listener bound to this view.
		AudioPlayer.probeDuration(pathName, new AudioDurationListener(this));
		postDelayed(new RecordFinishedRunnable(this), 200);
	}

	public boolean hasContent(){
		// Text made only of whitespace does not count as content.
		return (editText.getText().toString().trim().length()>0) || photoList.hasPhotos()|| audioRecordView.hasRecord();
	}

	public boolean submit() {
		// A nonzero state makes submit() return without doing anything: true while a submit is in
		// progress, false while recording.
		int state = pendingTasks.get();
		if(state!=0){
			return state!=-1;
		}
		// The submit is claimed before any check, so a second call during validation or upload
		// returns early.
		pendingTasks.set(1);
		photoListHasContent = photoList.hasPhotos();
		hasAudio = playerViewLayout.getVisibility()==View.VISIBLE;
		boolean hasContent = true;
		int length = editText.getText().toString().trim().length();
		// Nothing at all to publish, or audio with neither text nor photos, is refused with a
		// toast, and the state goes back to 0.
		if(!hasAudio && !photoListHasContent && length==0){
			ToastUtil.showText(getContext(),"没有发布内容");
			hasContent = false;
		}
		if(hasAudio && (!photoListHasContent) && (length==0)){
			ToastUtil.showResource(getContext(), R.string.please_input_text);
			hasContent = false;
		}
		if(!hasContent){
			pendingTasks.set(0);
			return false;
		}

		// Only parts not already uploaded by an earlier attempt are started, and the photo panel
		// is opened if it is not already showing.
		if(photoListHasContent && !photoUploaded){
			pendingTasks.incrementAndGet();
			photoList.startUpload();
			if (!isVariableViewOpen() || photoList.getVisibility() != View.VISIBLE) {
				switchPanel(R.id.image_btn);
			}
		}
		// The audio player is hidden and a progress bar shown while the recorded file uploads.
		if(hasAudio && !audioUploaded){
			pendingTasks.incrementAndGet();
			uploadProgress.setVisibility(View.VISIBLE);
			audioPlayer.setVisibility(View.INVISIBLE);
			TeacherApi.getInstance().uploadFile(audioRecordView.getRecordPath(), new AudioUploadListener(this), new AudioUploadResultListener(this));
		}
		// If no upload was needed, this message publishes straight away; otherwise handleMessage
		// returns early until the upload callbacks send it again.
		handler.sendEmptyMessage(0);
		return true;
	}

	final void onAudioUploaded(boolean success){
		// The guard keeps the count from going below 0, for example after a failure has already
		// reset it.
		if(pendingTasks.get()>0){
			pendingTasks.decrementAndGet();
		}
		if(success){
			audioUploaded = true;
			handler.sendEmptyMessage(0);
		}else{
			publishResult(false, null);
		}
	}

	final void onPhotoUploaded(boolean success){
		if(pendingTasks.get()>0){
			pendingTasks.decrementAndGet();
		}
		if(success){
			photoUploaded = true;
			handler.sendEmptyMessage(0);
		}else{
			publishResult(false, null);
		}
	}

	/**
	 * Resetting to 0 lets submit() run again. After a failure the photos are uploaded again, but
	 * audioUploaded is kept, so a retry of the same clip reuses audioUrl.
	 */
	void publishResult(boolean success,Article entity){
		pendingTasks.set(0);
		if(success){
			EventBus.getDefault().post(new TeacherModels.ArticlePublished(true,entity));
		}else{
			EventBus.getDefault().post(new TeacherModels.ArticlePublished(false,entity));
			photoUploaded = false;
			if(photoList.hasPhotos()){
				photoList.resetUpload();
			}
		}
	}

	/**
	 * Cancels any recording in progress and clears the shared record manager.
	 */
	public void cancelPublish(){
		audioRecordView.cancelRecord();
		UserSession.getRecordManager().clear();
	}

	/**
	 * Publishes only when every part recorded at submit time is uploaded. Otherwise it waits for
	 * the next message. The text is sent trimmed. Messages still queued then are dropped, so one
	 * submit publishes once.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		List<String> photoPaths = new ArrayList<String>();
		if(photoListHasContent){
			if(photoUploaded){
				photoPaths.addAll(photoList.getUploadURI());
			}else{
				return true;
			}
		}
		String audioPath = null;
		long duration = 0L;
		if(hasAudio){
			if(audioUploaded){
				audioPath = audioUrl;
				duration = audioDuration;
			}else{
				return true;
			}
		}
		String text = editText.getText().toString().trim();
		handler.removeMessages(0);
		TeacherApi.getInstance().publishArticle(text, audioPath, duration, photoPaths, new PublishResultListener(this));
		return true;
	}

	public void notifyContentChanged(){
		boolean hasContent = false;
		// Unlike hasContent, this checks whether the photo counter and the audio player are
		// visible rather than querying the lists themselves.
		int length = editText.getText().toString().trim().length();
		if(length >0){
			hasContent = true;
		}
		if(photoCountView.getVisibility()==View.VISIBLE){
			hasContent = true;
		}
		if(playerViewLayout.getVisibility()==View.VISIBLE){
			hasContent = true;
		}
		if (contentChangedListener != null) {
			contentChangedListener.onContentChanged(hasContent);
		}
	}

	public void setOnPublishContentChangedListener(PublishContentListener listener) {
		contentChangedListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so the lookups happen here and not in the
		// constructor.
		bindViews();
		// A DelayedInitRunnable bound to this view runs 300 ms later.
		postDelayed(new DelayedInitRunnable(this), 300);
	}

	public interface PublishContentListener{
		public void onContentChanged(boolean hasContent);
	}
}
