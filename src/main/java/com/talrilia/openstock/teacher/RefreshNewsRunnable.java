/*
 * Asks the page in the current live room tab to reload its news by running a script in that tab's
 * WebView.
 */
package com.talrilia.openstock.teacher;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.talrilia.openstock.teacher.tab.LiveAreaFragment;
import com.talrilia.openstock.teacher.tab.LiveChatFragment;

class RefreshNewsRunnable implements Runnable {

    final LiveRoomActivity activity;

    RefreshNewsRunnable(LiveRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment fragment = activity.pagerAdapter.getItem(activity.tabIndex);
        if (fragment != null) {
            WebView webView;
            // Tab 0 is cast to LiveAreaFragment and every other index to LiveChatFragment, so the
            // adapter must hold those types at those positions or the cast throws
            // ClassCastException.
            if (activity.tabIndex == 0) {
                webView = ((LiveAreaFragment) fragment).getWebView();
            } else {
                webView = ((LiveChatFragment) fragment).getWebView();
            }
            if (webView != null) {
                // The javascript: URL calls getNews on the page's window.d object; nothing happens
                // if the fragment has no WebView yet.
                webView.loadUrl("javascript:window.d.getNews()");
            }
        }
    }
}
