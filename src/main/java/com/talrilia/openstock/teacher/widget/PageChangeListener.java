/*
 * On each selected page it writes position plus one over the imageUrls count into the view's
 * positionMark, so the third of five images shows 3/5; scroll callbacks are ignored.
 */
package com.talrilia.openstock.teacher.widget;

import android.support.v4.view.ViewPager;

/**
 * Keeps ImageDetailsView's "n/N" mark on the page shown.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageDetailsView view;

    PageChangeListener(ImageDetailsView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        view.positionMark.setText((position + 1) + "/" + view.imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
