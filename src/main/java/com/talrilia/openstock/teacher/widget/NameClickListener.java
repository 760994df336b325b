/*
 * Setting this as the name's listener still makes that view clickable, with pressed feedback,
 * though onClick does nothing and the held SimpleTeacherInfoView is never read.
 */
package com.talrilia.openstock.teacher.widget;

import android.view.View;

/**
 * Tap on the name of a SimpleTeacherInfoView. The teacher shown is the signed-in one, and the app
 * has no other profile screen to open, so the tap only ends here.
 */
class NameClickListener implements View.OnClickListener {
    final SimpleTeacherInfoView view;

    NameClickListener(SimpleTeacherInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
