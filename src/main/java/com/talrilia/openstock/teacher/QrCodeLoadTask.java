/*
 * Blocking download for QrCodeActivity that stores the image in qrBitmap through Picasso's get()
 * and then posts QrCodeShowTask to the UI thread. Because get() blocks, this must run off the main
 * thread. On IOException nothing is posted.
 */
package com.talrilia.openstock.teacher;

import java.io.IOException;

/**
 * 下载二维码图片任务
 * 
 */
class QrCodeLoadTask implements Runnable {

    final QrCodeActivity activity;

    QrCodeLoadTask(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.qrBitmap = com.squareup.picasso.Picasso.with(activity).load("http://m.teacher.example/images/img1.jpg").get();
            activity.runOnUiThread(new QrCodeShowTask(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
