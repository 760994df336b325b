/*
 * Counts down one second per run: while countdown is nonzero it decrements it, shows the remaining
 * seconds on the code button and posts activity.countdownTask again after 1000 ms; at zero it
 * calls resetCountdown.
 */
package com.talrilia.openstock;

class CountdownTask implements Runnable {

    final MobileModifyActivity activity;

    CountdownTask(MobileModifyActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){

        if(activity.countdown != 0){
            activity.countdown --;
            activity.getCodeButton.setText("(" + String.valueOf(activity.countdown) + ")秒后重发");
            activity.handler.postDelayed(activity.countdownTask, 1000);
        }

        else {
            activity.resetCountdown();
        }
    }

}
