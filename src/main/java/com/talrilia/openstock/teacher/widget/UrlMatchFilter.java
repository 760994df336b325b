/*
 * Rejects a match whose preceding character is '@'; a match at index 0 has none and is accepted,
 * so in user@host the host part is not linked.
 */
package com.talrilia.openstock.teacher.widget;

import android.text.util.Linkify;

/**
 * Like Linkify's own url filter: a match right after '@' is part of an e-mail address, not a link.
 */
class UrlMatchFilter implements Linkify.MatchFilter {

    @Override
    public boolean acceptMatch(CharSequence s, int start, int end) {
        return start == 0 || s.charAt(start - 1) != '@';
    }
}
