/*
 * Builds PlayerView, PointOperationView and AutoLinkTextView in code instead of from layouts. The
 * inflate helper adds children with the ids their screens use, runs onFinishInflate so the view
 * can find those children, then attaches the view to the activity. The tests click through
 * playback of a clip registered with ShadowMediaPlayer, toggle a favour twice, and pass styled
 * text in through an attribute set.
 */
package com.talrilia.openstock.teacher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Article;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.TimeZone;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherWidgetsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** Adds children with the given ids and types, as the screens' layouts hold them, and inflates. */
    private static <T extends View> T inflate(Activity activity, T view, Object... idsAndViews) {
        // Arguments alternate id and view, so an odd count throws ArrayIndexOutOfBoundsException.
        // The target must be a ViewGroup for the children to be added.
        for (int i = 0; i < idsAndViews.length; i += 2) {
            View child = (View) idsAndViews[i + 1];
            child.setId((Integer) idsAndViews[i]);
            ((android.view.ViewGroup) view).addView(child);
        }
        try {
                // onFinishInflate is looked up on View, but invoke dispatches to the subclass's
                // override, which is where the children are found.
                java.lang.reflect.Method m = View.class.getDeclaredMethod("onFinishInflate");
                m.setAccessible(true);
                m.invoke(view);
            } catch (Exception e) {
                // Both reflection failures and exceptions thrown inside the override end up here
                // and fail the test.
                throw new AssertionError(e);
            }
            FrameLayout root = new FrameLayout(activity);
            root.addView(view);
            // Putting the view into the activity's content gives it a window, so clicks and posted
            // work run against it.
            activity.setContentView(root);
            return view;
        }

        private static int shownResource(ImageView view) {
            return shadowOf(view.getDrawable()).getCreatedFromResId();
        }

        @Test
        public void playerViewPlaysAndPausesAClip() {
            String url = "http://vod.wiapi.stockapp.example/clip.mp4";
            // The clip is given a 75000 ms duration and no preparation delay: 75 s is 1 min 15 s,
            // shown as "01:15".
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // a zone whose offset is not whole hours must not shift the shown minutes
            TimeZone zone = TimeZone.getDefault();
            // Asia/Kolkata is UTC+5:30, so a duration formatted as a clock time in the default
            // zone would come out 30 minutes off. The finally block restores the previous zone.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            try {
            PlayerView player = inflate(activity, new PlayerView(activity, null),
                    R.id.play_view, new ImageView(activity), R.id.seek_bar, new SeekBar(activity),
                    R.id.current_time, new TextView(activity), R.id.total_time, new TextView(activity),
                    R.id.play_progress, new ProgressBar(activity), R.id.progress_layout, new FrameLayout(activity));
            // The article carries only an id and the audio URL registered above.
            player.setArticle(new Gson().fromJson("{\"id\":7,\"audioUrl\":\"" + url + "\"}", Article.class));
            ImageView button = player.findViewById(R.id.play_view);

            button.performClick();
            // Advancing the main looper by 500 ms lets preparation, playback start and the UI
            // updates it posts all run before the asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(R.drawable.pause, shownResource(button));
            assertEquals("01:15", ((TextView) player.findViewById(R.id.total_time)).getText().toString());

            button.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(R.drawable.play, shownResource(button));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void favouringTwiceTogglesCountAndState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointOperationView operations = inflate(activity, new PointOperationView(activity, null),
                R.id.comment_view, new TextView(activity), R.id.favor_view, new TextView(activity),
                R.id.forward_view, new TextView(activity));
        // With agreeCount 4, the first click shows 5 and selects the view, and the second click
        // goes back to 4 and deselects it. No looper idling happens between click and assert.
        operations.setArticle(new Gson().fromJson("{\"id\":31,\"agreeCount\":4}", Article.class));
        TextView favour = operations.findViewById(R.id.favor_view);

        favour.performClick();
        assertEquals("5", favour.getText().toString());
        assertTrue(favour.isSelected());

        favour.performClick();
        assertEquals("4", favour.getText().toString());
        assertFalse(favour.isSelected());
    }

    /** A layout's styled text (here a styled framework string) reaches setText from the constructor. */
    @Test
    public void autoLinkTextViewTakesStyledTextFromItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The @*android: prefix reaches a non-public framework string that carries styling.
        // getIdentifier looks up the same resource by name so the two texts can be compared as
        // plain strings.
        AutoLinkTextView view = new AutoLinkTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "@*android:string/sms_short_code_details").build());
        int styled = activity.getResources().getIdentifier("sms_short_code_details", "string", "android");
        assertEquals(activity.getText(styled).toString(), view.getText().toString());
    }
}

