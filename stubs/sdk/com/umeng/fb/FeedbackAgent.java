// Stand-in for Umeng's FeedbackAgent (the feedback service, not rebuilt here): opening the
// feedback conversation only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback conversation opened");
    }
}
