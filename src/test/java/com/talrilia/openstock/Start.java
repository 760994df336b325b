/*
 * Drives the app through its own screens under Robolectric and prints a text dump of each screen's
 * visible view tree. start() gets the launcher intent, builds and sets up that activity, and lets
 * pending work settle. It then prints the decor view and takes the next activity the app started
 * as the following intent. The loop ends when nothing was started or after ten screens. print()
 * walks the tree depth-first and indents two more spaces per level.
 */
package com.talrilia.openstock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start (README: mvn -q test -Dtest=Start; no test, it asserts nothing): starts the stand-in
 * server, lets Robolectric create the application from the manifest, launches the manifest's
 * launcher activity, follows the activities the app itself starts, and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cap of ten stops an endless run if screens keep starting each other, and a null
        // intent means the last screen started nothing.
        for (int screen = 0; intent != null && screen < 10; screen++) {
            // The class named by the intent's component is loaded and must be an Activity
            // subclass, or asSubclass throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), activity.getResources(), "  ");
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Lets replies from the server arrive and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give background replies about one second in all; each idle runs
        // what they posted to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(View view, Resources res, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Ids defined in resources print as their entry names. An id with no resource entry prints
        // as its number instead.
        if (view.getId() != View.NO_ID) {
            try {
                id = res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = String.valueOf(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view with neither id nor text is not printed, but its children still are, so plain
        // wrapper layouts add no lines.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + id + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res, indent + "  ");
            }
        }
    }
}
