/*
 * Audio player controls bound to one URL in the shared PlaybackManager: a play/pause button, a
 * seek bar with current and total times, a loading spinner and a progress area that can fold away.
 * The view registers as a listener for its URL and mirrors the playback state and events it
 * receives. Switching URL or article unregisters from the old URL and resets the controls first.
 * Registration follows the window: it is dropped on detach and restored on attach if a URL is
 * still set. To start playback, a click only calls addListener and hands the URL to
 * OnPlayBtnClickListener.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrilia.base.log.ToastUtil;
import com.talrilia.openstock.R;
import com.talrilia.openstock.audio.PlaybackManager;
import com.talrilia.openstock.teacher.ArticleReadHistory;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.common.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description:播放音频的View
 */
public class PlayerView extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PlaybackManager.PlaybackListener {

    /**
     * Minutes wrap past an hour; for example, 3,725,000 ms formats as 02:05.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");//时间格式类
    static {
        // Positions are durations, not times of day, so no zone offset may shift them.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private Context context;//context上下文
    private PlaybackManager audioPlayer;//音频播放器
    private ImageView playButton;//播放或暂停的按钮
    private SeekBar seekBar;//拖动条
    private ProgressBar progressBar;//播放器加载时的进度条
    private TextView currentTimeView;//当前播放时间
    private TextView totalTimeView;//音频总时长
    private View progressLayout;//拖动条、当前播放时间，音频总时长布局

    private boolean tracking;//seekBar是否正在被拖动
    /**
     * The last position the user dragged to, applied when the drag ends.
     */
    private int seekPosition;//拖动条到的位置
    /**
     * The last total length shown, so the total text is reformatted only when the duration
     * changes.
     */
    private long lastDuration;
    private String audioUrl;
    /**
     * When true, the progress area starts hidden and hides again on reset.
     */
    private boolean foldable;//进度条是否可折叠

    private OnPlayBtnClickListener playBtnListener;//播放按钮被点击回调接口
    private Article article;

    /**
     * PlayerView构造器
     */
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        audioPlayer = UserSession.getAudioPlayer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.play_view);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        progressBar = (ProgressBar) findViewById(R.id.play_progress);
        progressLayout = findViewById(R.id.progress_layout);

        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // During inflation no setter has run yet, so foldable is still false and the area starts
        // visible; setFoldAble applies folding afterwards.
        if (foldable) {
            progressLayout.setVisibility(GONE);
        } else {
            progressLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否允许进度条折叠
     * @param foldable = true 进度条默认折叠
     */
    public void setFoldAble(boolean foldable) {
        this.foldable = foldable;
        if (this.foldable) {
            progressLayout.setVisibility(GONE);
        } else {
            progressLayout.setVisibility(VISIBLE);
        }
    }

     /**
     * 显示或隐藏拖动条布局
     */
    public void showProgressLayout(boolean show) {
        // Showing always works, but hiding happens only when foldable, so a non-foldable area
        // stays visible.
        if (show) {
            if (progressLayout.getVisibility() != VISIBLE) {
                progressLayout.setVisibility(VISIBLE);
            }
        } else if (foldable) {
            progressLayout.setVisibility(GONE);
        }
    }

    private void showProgressAnimated() {
        if (progressLayout.getVisibility() != VISIBLE) {
            // Slides the area in from one full width of itself to the right, back to its place,
            // over 200ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0 ,
                    Animation.RELATIVE_TO_SELF, 0 ,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);
            progressLayout.startAnimation(animation);
            // Visibility is set after the animation starts; the animation only changes how the
            // area is drawn.
            progressLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置音频资源
     */
    public void setArticle(Article article) {
        // An article without audio clears the player. An article with the same id as the current
        // one is ignored, so rebinding the same item keeps the current progress.
        if (TextUtils.isEmpty(article.getAudioUrl())) {
            audioPlayer.unregisterListener(audioUrl, this);
            resetPlayer();
        } else {
            if (this.article == null || this.article.getId() != article.getId()) {
                audioPlayer.unregisterListener(audioUrl, this);
                resetPlayer();
                audioUrl = article.getAudioUrl();
                this.article = article;
                audioPlayer.registerListener(audioUrl, this);
            }
        }
    }

    /**
     * 设置音频URL地址
     */
    public void setAudioURL(String url) {
        if (TextUtils.isEmpty(url)) {
            audioPlayer.unregisterListener(audioUrl, this);
            resetPlayer();
        } else if (!url.equals(audioUrl)) {
            audioPlayer.unregisterListener(audioUrl, this);
            resetPlayer();
            audioUrl = url;
            audioPlayer.registerListener(url, this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching unregistered the listener, so a reattached view registers again.
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer.registerListener(audioUrl, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the article on detach makes the next setArticle rebind even when the id is
        // unchanged.
        article = null;
        // audioUrl is kept so that onAttachedToWindow can register again.
        if (!TextUtils.isEmpty(audioUrl)) {
            audioPlayer.unregisterListener(audioUrl, this);
        }
    }

    private void resetPlayer() {
        // Callers unregister before calling this, since it clears the URL the listener was
        // registered under.
        audioUrl = null;
        lastDuration = 0;
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        playButton.setImageResource(R.drawable.play);
        progressBar.setVisibility(GONE);
        currentTimeView.setText("00:00");
        totalTimeView.setText("00:00");
        // This hides the progress area only when foldable is set.
        showProgressLayout(false);
    }

    @Override
    public void onClick(View view) {
        if (view == playButton) {
            // A click while this URL is playing pauses it; any other state is treated as a play
            // request.
            if (audioPlayer.isPlayingUrl(audioUrl)) {
                audioPlayer.pause();
            } else {
                showProgressAnimated();
                audioPlayer.addListener(audioUrl, this);
                if (playBtnListener != null) {
                    playBtnListener.onPlayBtnClick(audioUrl);
                }
            }
        }
    }

    /**
     * 音频播放进度改变
     * @param position 当前位置
     * @param duration 总时长
     */
    @Override
    public void onPlaybackState(int position, int duration, String uri) {
        // While the user drags, incoming positions leave the thumb alone so the drag isn't
        // overwritten; the time text still updates.
        if (!tracking) {
            seekBar.setMax(duration);
            seekBar.setProgress(position);
        }
        showProgressLayout(true);
        // Positions are milliseconds used as Date offsets; for example, 65,000 shows as 01:05.
        currentTimeView.setText(timeFormat.format(new Date(position)));
        // A duration of 0, as sent by event 0, leaves the previous total text in place.
        if (duration > 0 && lastDuration != duration) {
            lastDuration = duration;
            totalTimeView.setText(timeFormat.format(new Date(duration)));
        }
    }

    public void setDuration(long duration) {
        totalTimeView.setText(timeFormat.format(new Date(duration)));
    }

    /**
     * 播放事件改变
     * @param what 事件状态
     */
 	@Override
    public void onPlaybackEvent(int what, String uri) {
        // The spinner and the seek bar are reset on every event; only loading shows the spinner
        // again, and only playing turns seeking back on.
        progressBar.setVisibility(GONE);
        seekBar.setEnabled(false);
        switch (what) {
            case 0:
                // Zeroes the bar and the current time, but keeps the total time because duration 0
                // skips that update.
                onPlaybackState(0, 0,audioUrl);//设置播放状态
                playButton.setImageResource(R.drawable.play);
                break;
            case 1://播放中
                playButton.setImageResource(R.drawable.pause);//显示暂停按钮
                seekBar.setEnabled(true);//拖动条可用
                showProgressLayout(true);//显示进度条
                //保存播放记录
                ArticleReadHistory.getInstance().markRead(article);
                break;
            case 2://暂停
                playButton.setImageResource(R.drawable.play);//显示播放按钮
                break;
            case 3://载入中
                progressBar.setVisibility(VISIBLE);//显示载入时转的圆圈
                break;
            case 4://停止
                playButton.setImageResource(R.drawable.play);
                break;
            case 5://错误
                playButton.setImageResource(R.drawable.play);
                ToastUtil.showText(context, "播放错误！");
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
        // Only user drags are recorded; setProgress calls from playback updates report fromUser as
        // false.
        if (fromUser) {
            seekPosition = newProgress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

     /**
     * 设置播放位置
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // A seek is applied only while this URL is playing; a drag at any other time just moves
        // the thumb.
        if (audioPlayer.isPlayingUrl(audioUrl)) {
            audioPlayer.seekTo(seekPosition);
        }
    }

    public String getUri(){
        return audioUrl;
    }

    public void setOnPlayBtnClickListener(OnPlayBtnClickListener listener){
        this.playBtnListener = listener;
    }

    public void pausePlayback() {
        // Stops the shared player rather than pausing it, and only when it is playing this view's
        // URL.
        if (audioPlayer.isPlayingUrl(audioUrl)) {
            audioPlayer.stop();
        }
    }

    public interface OnPlayBtnClickListener{
        void onPlayBtnClick(String url);
    }
}
