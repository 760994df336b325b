/*
 * Hosts a WebView that shows an HTML article page with its comments, plus an error overlay, and
 * passes page events back to one JsCallback. After inflation the view sets up the WebView. A
 * caller then sets the URL and calls startLoading, which loads it only once. When the first page
 * load finishes, the page's pre() script runs once; loadMessage and updateComment later push data
 * in by running page script. Page script calls the annotated bridge methods through the "javatojs"
 * object; these parse ids and post one callback at a time to the UI thread, gated by the shared
 * actionPending flag.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talrilia.base.log.Logger;
import com.talrilia.openstock.R;

public class MessageContentView extends FrameLayout implements View.OnClickListener {

    /**
     * Log tag used when a bridge argument fails to parse as a number.
     */
    public static final String TAG = "MessageContentView";

    /**显示资讯内容和评论的webview**/
    WebView webView;
    /**加载失败时的布局**/
    RelativeLayout errorLayout;
    /**接受回调消息的接口类**/
    JsCallback jsCallback;
    private Context context;//本类的上下文
    private String url;//资讯的h5链接
    boolean loadStarted;//是否用webview载入过h5
    boolean dataLoaded;//h5页的数据是否已载入成功
    boolean actionPending;//是否已有待处理的回调操作

    /**
     * MessageContentView构造器
     */
    public MessageContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * MessageContentView构造器
     */
    public MessageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the view lookups happen here rather
        // than in the constructors.
        initViews();
    }

    private void initViews() {
        errorLayout = (RelativeLayout) findViewById(R.id.errorLayout);
        webView = (WebView) findViewById(R.id.web_view);

        // Both the javascript: URLs run below and the bridge object need JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);//js交互
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用webview的缓存
        webView.getSettings().setSavePassword(false);// 不保存密码
        webView.getSettings().setSaveFormData(false);// 不保存填写数据
        // Exposes this view's @JavascriptInterface methods to page script as the global object
        // "javatojs"; only annotated methods are reachable from the page.
        webView.addJavascriptInterface(this, "javatojs");

        errorLayout.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {//设置webview的页面加载监听
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Defers to the default, which lets the WebView itself load the link instead of
                // handing it to another app.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Fires on every page start, including reloads triggered by tapping the error
                // overlay.
                if (jsCallback != null) {//页面开始加载时调用jsCallback的onRefresh方法
                    jsCallback.onRefresh();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // The overlay stays up until loading progress passes 7 or the user taps it to
                // reload.
                errorLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {//页面加载完成后
                // dataLoaded is set here and never cleared in this class, so pre() runs after the
                // first finished load only; later reloads skip it.
                if (!dataLoaded) {//并未载入资讯
                    webView.loadUrl("javascript:message_cd.pre()");
                    dataLoaded = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs 0 to 100, so any load that gets past 7 percent hides an error left
                // by an earlier attempt.
                if (progress > 7) {
                    errorLayout.setVisibility(GONE);
                }
            }
        });
        // The overlay starts hidden until an error is reported.
        errorLayout.setVisibility(GONE);
    }

    /**
     * True once the first page has finished and pre() was sent, not proof that the article data
     * itself arrived.
     */
    public boolean hasLoadData() {
        return dataLoaded;
    }

    public void setUrl(String url) {
        this.url = url;

    }

    /**
     * loadStarted makes repeated calls do nothing; setUrl must come first because the stored url
     * is what gets loaded.
     */
    public void startLoading() {
        if (!loadStarted) {
            loadStarted = true;
            webView.loadUrl(url);
        }
    }

    /**
     * 加载资讯内容
     */
    public void loadMessage(int adid, int position) {
        // The numbers are concatenated into the script; for example, adid 12 and position 3 run
        // message_cd.loadMessage(12,3) in the page.
        webView.loadUrl("javascript:message_cd.loadMessage(" + adid + "," + position + ")");
    }

    /**
     * java中调用js中函数
     */
    public void updateComment(int adid, String cids) {
        // cids goes into the script unquoted, so it must already be a valid script expression; for
        // example, adid 5 with cids "[7,8]" runs message_cd.updateComment(5,[7,8]).
        webView.loadUrl("javascript:message_cd.updateComment(" + adid + "," + cids + ")");
    }

    /**
     * jS调用原生Android的方法
     * 回复
     * @param replyTo:评论的id
     * @param id：主评论的id
     * @param content：父评论的内容
     */
    @JavascriptInterface
    public void toReplyTextView(String json, String replyUser, String replyTo, String id, String content) {
        // Both ids must parse as long; if either fails, the error is logged and no reply action is
        // posted.
        try {
            long iReplyTo = Long.parseLong(replyTo);
            long iId = Long.parseLong(id);
            openReply(iReplyTo, iId, content);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "ID format failed");
        }
    }

    /**
     * jS调用原生Android的方法
     * 刷新观点
     */
    @JavascriptInterface
    public void refreshSuccess(String id) {
        try {
            // A non-numeric id is logged and no refresh is posted; the posted refresh carries no
            // id.
            int adid = Integer.parseInt(id);
            refreshPage(adid);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "ID format failed");
        }
    }

    /**
     * jS调用原生Android的方法
     * 跳观点详情
     */
    @JavascriptInterface
    public void toOpinionProfile(String articleId) {
        try {
            // A non-numeric article id is logged and no navigation is posted.
            long id = Long.parseLong(articleId);
            openOpinionProfile(id);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "ID format failed");
        }
    }

    /**
     * jS调用原生Android的方法
     * 打开其他页面
     */
    @JavascriptInterface
    public void toWebViewForMessage(String pageUrl, String title) {
        // No parsing here; both strings reach the callback exactly as the page sent them.
        openWebViewPage(pageUrl, title);
    }

//*********需要处理js返回值的方法*********//

    private void openOpinionProfile(final long articleId) {
        // Bridge methods are not called on the UI thread, so the callback is posted to the view.
        // While one action waits to run, further page actions are dropped.
        if (!actionPending) {
            actionPending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // jsCallback is read when the runnable runs, so the callback set at that
                    // moment is the one that gets called.
                    if (jsCallback != null) {
                        jsCallback.onOpinionProfile(articleId);
                    }
                    // Cleared only after the callback returns, so a second page action that
                    // arrives while the first is queued is dropped, not queued.
                    actionPending = false;
                }
            });
        }
    }

    private void refreshPage(int id) {
        // Same gate as the other actions: while any action is pending, a refresh request from the
        // page is discarded.
        if (!actionPending) {
            actionPending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) {
                        jsCallback.onRefresh();
                    }
                    actionPending = false;
                }
            });
        }
    }

    private void openReply(final long replyTo, final long id, final String content) {
        // A reply request that arrives while another action is pending is dropped.
        if (!actionPending) {
            actionPending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) jsCallback.onReply(replyTo, id, content);
                    actionPending = false;
                }
            });
        }
    }

    private void openWebViewPage(final String pageUrl, final String title) {
        // A page-open request that arrives while another action is pending is dropped.
        if (!actionPending) {
            actionPending = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallback != null) jsCallback.onWebViewOpen(pageUrl, title);
                    actionPending = false;
                }
            });
        }
    }

    /**
     * Can be set at any time; the WebView clients and the posted runnables read the field each
     * time they fire.
     */
    public void setJSCallback(JsCallback callback) {
        this.jsCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only the error overlay registers this view as its click listener.
        switch (v.getId()) {
            case R.id.errorLayout:
                errorLayout.setVisibility(View.GONE);
                // Reloading fires onPageStarted again, but dataLoaded is already true, so pre() is
                // not sent a second time.
                webView.reload();
                break;
        }
    }

    /*******************
     *      接口       *
     *******************/
    public interface JsCallback {
        /**
         * Called when any page load starts and when the page reports a successful refresh.
         */
        void onRefresh();

        void onOpinionProfile(long articleId);

        void onReply(long replyTo, long id, String content);

        void onWebViewOpen(String pageUrl, String title);
    }

}
