/*
 * Shows a teacher's portrait, name and a timestamp as a header row. Child views are looked up in
 * onFinishInflate, which also copies the today and yesterday labels into static fields. The static
 * formatTime uses those labels, so at least one instance must have inflated first. The portrait is
 * loaded through Picasso into a RoundCornerImageView, and the follow button is returned to callers
 * by getFollowBtn.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimpleTeacherInfoView extends LinearLayout {
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm") ;

    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm") ;

    /**
     * The leading space separates the time from the today or yesterday label.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm") ;

    public static String todayLabel;

    public static String yesterdayLabel;

    private Context context;

    private RoundCornerImageView portraitView;

    private TextView nameView;

    private TextView timeView;

    private View followButton;

    private long teacherId;

    public SimpleTeacherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SimpleTeacherInfoView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        todayLabel = context.getResources().getString(R.string.today);
        yesterdayLabel = context.getResources().getString(R.string.yesterday);

        portraitView = (RoundCornerImageView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.user_name);
        timeView = (TextView) findViewById(R.id.comment_time);
        followButton = findViewById(R.id.follow_btn);

        portraitView.setOnClickListener(new PortraitClickListener(this));
        nameView.setOnClickListener(new NameClickListener(this));
    }

    public void setPhotoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A null or empty url skips Picasso and shows the launcher icon. The same icon is the
            // placeholder and error image for real loads.
            Picasso.with(context).load(url).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(portraitView);
        } else {
            portraitView.setImageResource(R.drawable.ic_launcher);
        }
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setTime(long timeMills) {
        timeView.setText(formatTime(timeMills));
    }

    public void setTeacherID(long id){
        this.teacherId = id;
    }

    /**
     * Days are compared only within one calendar year. A difference of 0 gives the today label
     * plus the time, 1 gives the yesterday label plus the time, and any other value, including a
     * future day, gives month, day and time. A different year gets the full date, so a time on the
     * last day of last year, viewed on January 1, shows the full date rather than the yesterday
     * label.
     */
    public static String formatTime(long timeMills) {
        String content = "";
        Calendar current = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMills);
        if (current.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            int day = current.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (day == 0) {
                content = todayLabel + timeFormat.format(time.getTime());
            } else if (day == 1) {
                content = yesterdayLabel + timeFormat.format(time.getTime());
            } else {
                content = shortDateFormat.format(time.getTime());
            }
        } else {
            content = fullDateFormat.format(time.getTime());
        }
        return content;
    }

    public View getFollowBtn(){
        return followButton;
    }
}
