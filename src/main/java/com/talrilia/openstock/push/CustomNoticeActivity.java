/*
 * Shows push messages in a full-screen text view while the activity is alive. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy listens for the message-received action,
 * formats the message and optional extras, and replaces the view's text. The static isForeground
 * flag is true only between onResume and onPause.
 */
package com.talrilia.openstock.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.openstock.util.StringUtils;

import cn.jpush.android.api.InstrumentedActivity;

public class CustomNoticeActivity extends InstrumentedActivity implements View.OnClickListener {

    private MessageReceiver messageReceiver;

    TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getIntent().getStringExtra("message");

        // The view is created before the receiver is registered, so no broadcast can reach
        // showMessage while messageView is still unset.
        messageView = new TextView(this);
        addContentView(messageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        registerMessageReceiver();
    }

    /**
     * Static and shared by all instances: set in onResume and cleared in onPause.
     */
    public static boolean isForeground = false;

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority lets this receiver run ahead of lower-priority receivers for ordered
        // broadcasts of the same action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(messageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                String message = intent.getStringExtra("message");
                String extras = intent.getStringExtra("extras");
                StringBuilder showMsg = new StringBuilder();
                // Example: message hi with extras {"k":1} shows as two lines, message : hi then
                // extras : {"k":1}; with empty or null extras only the first line appears.
                showMsg.append("message : " + message + "\n");
                if (!StringUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                showMessage(showMsg.toString());
            }
        }
    }

    private void showMessage(final String m) {
        if (messageView != null)
            messageView.setText(m);
    }

    @Override
    public void onClick(View v) {}

}
