/*
 * Asks for focus on PublishView's text box when run; it changes nothing else, so running it more
 * than once does no harm.
 */
package com.talrilia.openstock.widget;

/** After the panel's height changes the text box keeps the focus, so typing goes on. */
class LayoutChangedRunnable implements Runnable {
    final PublishView publishView;

    LayoutChangedRunnable(PublishView publishView) {
        this.publishView = publishView;
    }

    @Override
    public void run() {
        publishView.editText.requestFocus();
    }
}
