/*
 * Enables PublishView's text box when run, so the moment it runs decides when typing can begin.
 */
package com.talrilia.openstock.widget;

/** The text box starts disabled so the keyboard stays down while the screen opens. */
class DelayedInitRunnable implements Runnable {
    final PublishView publishView;

    DelayedInitRunnable(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void run() {
        publishView.editText.setEnabled(true);
    }
}
