/*
 * Checks the image viewer, which is started with three URLs and a zero-based start index of 1. It
 * must show its position as a one-based count over the total, and the count must follow page
 * changes. A single tap must close the viewer, but only after the double-tap window has passed.
 */
package com.talrilia.openstock.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrilia.openstock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {

    @Test
    public void showsTheChosenImageOfNAndATapCloses() throws Exception {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://photo.example/a.png",
                "http://photo.example/b.png", "http://photo.example/c.png"));
        ImageDetailsActivity activity = Robolectric.buildActivity(ImageDetailsActivity.class,
                ImageDetailsActivity.getStartIntent(RuntimeEnvironment.getApplication(), urls, 1)).setup().get();
        TextView mark = activity.findViewById(R.id.position_mark);
        assertEquals("2/3", mark.getText().toString());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", mark.getText().toString());

        View details = activity.findViewById(R.id.view_image_details);
        long now = SystemClock.uptimeMillis();
        // The view times taps by the wall clock: a first, cancelled touch loads the pager's touch
        // code, so the tap below is quick, and the wait keeps it from counting as a double tap.
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        Thread.sleep(600);
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up comes 50 ms after the down and only one pixel away, which keeps it inside tap
        // limits, so it counts as a single tap.
        details.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 11, 10, 0));
        // The close is not immediate: a single tap is confirmed only after the double-tap window,
        // so the activity finishes only once the looper has run for 300 ms.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
