/*
 * Runs on the UI thread after QrCodeLoadTask and saves the downloaded bitmap through the activity
 * under the name "qrcode". A null bitmap is skipped.
 */
package com.talrilia.openstock.teacher;

/**
 * 显示二维码图片
 * 
 */
class QrCodeShowTask implements Runnable {

    final QrCodeLoadTask loadTask;

    QrCodeShowTask(QrCodeLoadTask loadTask) {
        this.loadTask = loadTask;
    }
    
    @Override
    public void run() {
        if (loadTask.activity.qrBitmap != null) {
            loadTask.activity.saveBitmap(loadTask.activity.qrBitmap, "qrcode");
        }
    }
}
