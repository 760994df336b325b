package cn.jpush.android.api;

import android.app.Activity;

/** Stand-in for JPush's InstrumentedActivity: a plain Activity (JPush only counted its visits). */
public class InstrumentedActivity extends Activity {
}
