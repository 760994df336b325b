/*
 * Base class for the app's activities. It forces a Chinese locale and a fixed font scale, and ties
 * each instance to the application EventBus from onCreate to onDestroy. setContentView is
 * overridden so @ViewId fields get injected. It also wraps ImageLoader calls that pass the
 * activity as context, and keeps one reusable custom progress Dialog for showDialog and
 * dismissProgressDialog. Static helpers cover the soft keyboard and submit cache tasks to
 * HttpRequest.executor. Subclasses must call setContentView before they touch injected views, and
 * must let onDestroy run so the bus registration is dropped.
 */
package com.talrilia.openstock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.openstock.event.BusEvent;
import com.talrilia.openstock.image.ImageLoader;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.util.DialogUtil;
import com.view.inject.ViewInjector;

import java.util.Locale;

public class BaseActivity extends FragmentActivity {

  /**
   * Created once in onCreate and dismissed in onDestroy; it is separate from the custom dialog
   * field that showDialog and dismissProgressDialog use.
   */
  public ProgressDialog progressDialog;

  public AlertDialog alertDialog;

  protected String umengPageName;

  protected boolean initialized = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    updateLocale();
    // Registration lasts until onDestroy unregisters; onEvent(BusEvent) below is the handler
    // EventBus delivers BusEvent posts to, and subclasses override it.
    BaseApplication.instance.eventBus.register(this);

    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Injection runs after inflation against the decor view, so @ViewId fields are null before
    // this call and set once it returns.
    ViewInjector.inject(this.getWindow().getDecorView(), this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Only at API level 11 or below does the framework save instance state; on newer versions
    // nothing is written to outState.
    if (Build.VERSION.SDK_INT <= 11) {
      super.onSaveInstanceState(outState);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  public long onResumeTime = -1;

  @Override
  protected void onPause() {
    super.onPause();

  }

  private void updateLocale() {
    Resources resources = getApplicationContext().getResources();
    // A fresh Configuration is used, so only locale and fontScale are set before it is applied to
    // the application-wide Resources; fontScale 1.0 pins text size for every activity.
    Configuration config = new Configuration();
    config.locale = Locale.CHINA;
    config.fontScale = 1.0f;
    resources.updateConfiguration(config, resources.getDisplayMetrics());
  }

  public void downloadPhotoPictue(String headUrl, ImageView imgView) {
    ImageLoader.getInstance().display(this, headUrl, imgView);
  }

  public void downloadPhotoPictue(String headUrl, ImageView imgView, int defaultResId) {
    ImageLoader.getInstance().loadImage(this, headUrl, imgView, 2, defaultResId);
  }

  public void forceDownloadPhotoPictue(String headUrl, ImageView imgView) {
    ImageLoader.getInstance().displayWithDefault(this, headUrl, imgView);
  }

  public void downloadCircleHeadPic(String headUrl, ImageView imgView) {
    ImageLoader.getInstance().displayWithLoading(this, headUrl, imgView);
  }

  @Override
  public void finish() {
    super.finish();
    // Pending ImageLoader work started with this activity as context is cancelled here, after the
    // base finish.
    ImageLoader.getInstance().cancelRequests(this);
  }

  public void downloadCircleHeadPic(String headUrl, ImageView imgView, int defaultResId) {
    ImageLoader.getInstance().displayWithResource(this, headUrl, imgView, defaultResId);
  }

  /**
   * 隐藏软键盘
   */
  public static void hideSoftInput(Context context, EditText editText) {
    InputMethodManager m =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * 显示软键盘
   */
  public static void showSoftInput(Context context, EditText editText) {
    InputMethodManager m =
        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // Hiding first and then showing with SHOW_FORCED makes the keyboard appear even if the input
    // method believes it is already open.
    m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
  }

  public boolean getSoftInputStatus() {
    InputMethodManager m =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // isActive reports whether an input method is active, which is not the same as the keyboard
    // being visible.
    return m.isActive();
  }

  @Override
  protected void onDestroy() {
    // Both dialogs are dismissed before super.onDestroy, while the window they attach to still
    // exists.
    if (alertDialog != null) {
      alertDialog.dismiss();
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    super.onDestroy();
    BaseApplication.instance.eventBus.unregister(this);
  }

  public static abstract class CacheCallback<T> {
  }

  /**
   * 加载缓存，默认不过期并且先异步加载
   */
  public static <T extends RootPojo> void loadCache(final String key,
      final Class<T> type, final CacheCallback<T> callback) {
    loadCache(key, type, Long.MAX_VALUE, true, callback);
  }

  // 缓存任务在后台线程执行
  public static <T extends RootPojo> void loadCache(final String key,
      final Class<T> type, final long maxAge, final boolean firstAsync,
      final CacheCallback<T> callback) {
    // Only the task is handed to the shared HttpRequest executor, so the work runs off the calling
    // thread.
    HttpRequest.executor.execute(new IdleTask());
  }

  public static <T extends RootPojo> void saveCache(final String key,
      final boolean async, final T src) {
    HttpRequest.executor.execute(new NoopTask());
  }

  public Dialog dialog;

  public void showDialog(String msg) {
    showDialog(msg, true);
  }

  public void showDialog(String msg, boolean cancelable) {
    // A finishing activity gets no dialog, because showing one over a dying window fails.
    if (!isFinishing()) {
      try {
        // getProgressDialog returns the same instance, so a visible dialog is dismissed first and
        // then re-shown with the new text.
        if (dialog != null && dialog.isShowing()) {
          DialogUtil.dismiss(dialog);
        }

        dialog = getProgressDialog();

        TextView dialogMsg = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
        dialogMsg.setText(msg);

        DialogUtil.show(this, dialog);
      } catch (Exception e) {
      }
    }
  }

  public Dialog getProgressDialog() {
    // Lazily built once per activity with the dialog style and dialog_custom layout; later calls
    // reuse it, which is why showDialog can look up tv_dialog_msg each time.
    if (dialog == null) {
      dialog = new Dialog(this, R.style.dialog);
      dialog.setContentView(R.layout.dialog_custom);
    }
    return dialog;
  }

  public void dismissProgressDialog() {
    // Only the custom dialog field is dismissed here, not progressDialog.
    DialogUtil.dismiss(dialog);
  }

  public void showReadingDataProgressDialog() {
    showDialog("正在加载...");
  }

  public void setUmengPageName(String umengPageName) {
    this.umengPageName = umengPageName;
  }

  public float src_x, src_y;

  public void onEvent(BusEvent event) {
  }

  public void moveNextActivity(Class<?> clazz) {
    // Explicit intent to a class in this app with no extras; the variant with requestCode returns
    // its result through onActivityResult.
    Intent intent = new Intent();
    intent.setClass(this, clazz);
    startActivity(intent);
  }

  public void moveNextActivity(Class<?> clazz, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(this, clazz);
    startActivityForResult(intent, requestCode);
  }
}
