/*
 * Shows a QR-code web page in a WebView and can save a bitmap into the app's cache directory.
 * initView enables JavaScript, turns off caching and installs the page and chrome clients.
 * initData loads the fixed page and sets the top-bar listener. The save button starts
 * QrCodeLoadTask on a new thread, and saveBitmap writes a given bitmap to a file.
 */
package com.talrilia.openstock.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.TopBar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QrCodeActivity extends BaseTrainingActivity implements View.OnClickListener {

    WebView webView;
    private TopBar topBar;
    private Dialog saveDialog;
    Bitmap qrBitmap;

    @Override
    protected void initView() {
        topBar = findView(R.id.top_bar);
        webView = findView(R.id.my_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the page again instead of using a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new QrCodeWebViewClient(this));
        webView.setWebChromeClient(new QrCodeChromeClient(this));
        findView(R.id.btn_save_qrcode).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        webView.loadUrl("http://m.qrcode.example/ios_mycode.html");
        topBar.setOnTopBarClickListener(new QrCodeTopBarListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                break;
            case R.id.btn_save_qrcode:
                // The load runs on its own thread, so the click handler returns at once and the
                // dialog check runs right away.
                new Thread(new QrCodeLoadTask(this)).start();
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes to cacheDir/bitName.jpg using PNG encoding; PNG is lossless, so the quality value 90
     * has no effect. Errors from opening, flushing and closing the file are only printed.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        Logger.debug("保存二维码", "保存了二维码");
        Logger.debug("保存二维码", getCacheDir() + "/" + bitName + ".jpg");
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(getCacheDir() + "/" + bitName + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
        try {
            fout.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void start(Activity activity, String toUrl) {
        Intent intent = new Intent(activity, QrCodeActivity.class);
        intent.putExtra("toUrl", toUrl);
        activity.startActivity(intent);
    }
}
