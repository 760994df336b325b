/*
 * Turns the server's reply to a publish request into one PublishView.publishResult call: true with
 * the article only for a non-null reply whose status is 0, and false with null for any other
 * status, a null reply or a request error.
 */
package com.talrilia.openstock.widget;

import com.talrilia.base.exception.RequestError;
import com.talrilia.base.http.ResultCallback;
import com.talrilia.openstock.teacher.bean.PublishResult;

/** The publish reply: status 0 carries the new moment. */
class PublishResultListener implements ResultCallback<PublishResult> {
    final PublishView publishView;

    PublishResultListener(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void onSuccess(PublishResult result) {
        if (result != null && result.getStatus() == 0) {
            publishView.publishResult(true, result.getArticle());
        } else {
            publishView.publishResult(false, null);
        }
    }

    @Override
    public void onError(RequestError error) {
        publishView.publishResult(false, null);
    }
}
