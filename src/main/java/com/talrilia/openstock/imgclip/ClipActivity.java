/*
 * Hosts a TouchImageView for the photo named in the launching intent, with two buttons. OK
 * disables itself and starts a SaveHeadTask on the view; cancel, or any other click, closes with
 * no result. SaveHeadTask reports through ClipListener, which hops to the UI thread either to
 * return the path to the caller or to re-enable OK and show the message.
 */
package com.talrilia.openstock.imgclip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.talrilia.openstock.BaseActivity;
import com.talrilia.openstock.R;
import com.talrilia.openstock.util.FileUtil;
import com.talrilia.openstock.util.ToastUtil;

/**
 * Clips a head photo: the picture at EXTRA_IMAGE_PATH is moved and zoomed under a square frame,
 * and OK saves the framed part (500 px) and returns its path under EXTRA_RESULT_PATH with
 * EXTRA_SUCCESS.
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_RESULT_PATH = "result_path";

    TouchImageView clipImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        clipImageView = (TouchImageView) findViewById(R.id.iv_photo);
        clipImageView.setOnClipListener(new ClipListener());
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // Without a path the bitmap stays null, and that null is what LoadImageTask receives.
        Bitmap bitmap = path == null ? null : FileUtil.decodeFile(path, 1000, 1000, 0);
        // post runs the task later on the UI thread, once the current message, this creation step,
        // has finished.
        clipImageView.post(new LoadImageTask(this, bitmap));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // Disabled so a second tap cannot start another save while one is running; onFailed
            // turns it back on.
            v.setEnabled(false);
            new SaveHeadTask(clipImageView).start();
        } else {
            finish();
        }
    }

    /** SaveHeadTask calls these on its own thread. */
    class ClipListener implements TouchImageView.OnClipListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(final String path) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_SUCCESS, true);
                    data.putExtra(EXTRA_RESULT_PATH, path);
                    // The result must be set before finish for the caller to receive it; closing
                    // by cancel leaves the default canceled result.
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        @Override
        public void onFailed(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.btn_ok).setEnabled(true);
                    ToastUtil.show(msg);
                }
            });
        }
    }
}
