/*
 * Displays a notification's title and alert text, taken from the launching intent's extras, in a
 * full-screen text view.
 */
package com.talrilia.openstock.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tv = new TextView(this);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The alert goes on a second, indented line. A missing title or alert shows as the
            // text null, because string concatenation renders null that way.
            tv.setText(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "\n        " + bundle.getString(JPushInterface.EXTRA_ALERT));
        }
        addContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
