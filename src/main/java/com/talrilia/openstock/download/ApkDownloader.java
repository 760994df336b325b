/*
 * Downloads an update APK behind a horizontal progress dialog. On failure it shows a one-button
 * notice. downloadApk creates a FileDownloader that reports through the DownloadHandler held here.
 * That handler updates the progress dialog, and on finish it closes the activity and asks the
 * downloader to install. The fields are package-visible so DownloadHandler can reach the dialog,
 * downloader, activity and failed flag.
 */
package com.talrilia.openstock.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.talrilia.openstock.util.StringUtils;

import java.util.HashMap;

/** 文件下载 */
@SuppressLint("HandlerLeak")
public class ApkDownloader {

    public Activity activity;
    DownloadProgressDialog progressDialog;
    FileDownloader downloader;
    boolean failed = false;
    
    public void showConfirmDialog(String title, String message, Context context) {
    	// The context must be an Activity; the cast throws otherwise.
    	activity = (Activity) context;
        AlertDialogInfo info = new AlertDialogInfo();
        info.setTitle(title);
        info.setMessage(message);
        info.setPositiveText("确定");
        info.setPositiveMethod("onClickYes");
        // An empty map, so onClickYes always receives a non-null params argument.
        info.setPositiveParams(new HashMap());
        info.setTarget(this);
        AlertCommonDialog alertDialog = new AlertCommonDialog(info);
        alertDialog.show(context);
    }
    
    /** The confirm dialog's button, called by name (AlertCommonDialog.invokeCallback). */
    public void onClickYes(DialogInterface dialog, HashMap params) {
        dialog.dismiss();
    }

    public void downloadApk(Context context, String url) {
    	// An empty url does nothing: no dialog is shown and no download starts.
    	if (!StringUtils.isEmpty(url)) {
    		activity = (Activity) context;
    		progressDialog = new DownloadProgressDialog(context);
    		progressDialog.setStyle(DownloadProgressDialog.STYLE_HORIZONTAL);
    		
    		progressDialog.setTitle("软件更新");
    		
    		downloader = new FileDownloader(handler, url);
    		progressDialog.setMessage(" 文件 " + downloader.getFileName() + " 下载中... ");
    		// The total is read from the downloader before startDownload, so the dialog's range is
    		// set before any progress message arrives.
    		progressDialog.setTotalSize(downloader.getFileSize());
    		progressDialog.setCancelable(false);
    		progressDialog.show();
    		downloader.startDownload();
		}
    }

    /**
     * Field initializers run when the object is built, so the handler exists before downloadApk
     * uses it. It attaches to the looper of the constructing thread.
     */
    private Handler handler = new DownloadHandler(this);
}
