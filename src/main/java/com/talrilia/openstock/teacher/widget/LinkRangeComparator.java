/*
 * Sorts overlapping links so the outer one comes first: ranges 2-10 and 2-6 sort as 2-10 then 2-6,
 * both after 0-4, and equal ranges compare 0.
 */
package com.talrilia.openstock.teacher.widget;

import java.util.Comparator;

/**
 * Orders link ranges by start, and a longer range before a shorter one at the same start.
 */
class LinkRangeComparator implements Comparator<AutoLinkTextView.LinkRange> {

    @Override
    public int compare(AutoLinkTextView.LinkRange a, AutoLinkTextView.LinkRange b) {
        if (a.start != b.start) {
            return a.start < b.start ? -1 : 1;
        }
        if (a.end != b.end) {
            return a.end > b.end ? -1 : 1;
        }
        return 0;
    }
}
