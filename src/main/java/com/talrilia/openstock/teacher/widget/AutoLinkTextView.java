/*
 * A TextView that turns web addresses in styled text into clickable URLSpans using its own
 * matching instead of the platform's auto-link. setText routes every Spanned value through
 * linkify. linkify lifts out existing URLSpans, adds Patterns.WEB_URL matches, drops overlapping
 * ranges and re-applies one span per surviving range. gatherMatches builds each address with
 * makeUrl, which normalises the scheme or adds one.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 具有链接功能的TextView
 */
public class AutoLinkTextView extends TextView {

    /**
     * Shared factory used to build the Spannable that linkify edits before it is handed to the
     * base TextView.
     */
    private static final Spannable.Factory _spannableFactory = Spannable.Factory.getInstance();
	
    public static final Linkify.MatchFilter LINK_FILTER = new UrlMatchFilter();
    
    OnClickListener clickListener;
	//可以识别出的URL前缀
	private static String[] URL_PREFIXES = new String[] { "http://", "https://" };
	
	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Auto-link mask 0 keeps the built-in linkifier from adding its own spans on top of the
		// ones made here.
		this.setAutoLinkMask(0); // 不要使用SDK自带的自动链接
	}

    @Override
    public void setOnClickListener(OnClickListener l) {
        // A null listener clears both the stored listener and the base click handler. Otherwise
        // the caller's listener is kept in clickListener, and the base view gets a
        // LinkClickListener built on this view.
        if (l == null) {
            clickListener = null;
            super.setOnClickListener(null);
        } else {
            clickListener = l;
            super.setOnClickListener(new LinkClickListener(this));
        }
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only Spanned input is linkified. A plain String goes to the base class untouched, so
        // addresses in unstyled text get no spans.
        if (text instanceof Spanned) {
            Spannable s = _spannableFactory.newSpannable(text);
            AutoLinkTextView.linkify(s);
            super.setText(s, type);
        }
        else {
            super.setText(text, type);
        }
    }
    
	
    static class LinkRange {
        String url;
        int start;
        int end;
	}
	
	public static final boolean linkify(Spannable text) {
	    // 先找出所有的URLSpan
	    URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
	    final ArrayList<LinkRange> outRanges = new ArrayList<LinkRange>();
        // Each existing URLSpan is recorded with its bounds and address and then removed. It then
        // competes with pattern matches in removeOverlaps instead of being stacked under a new
        // span.
        for (int i = urlSpans.length - 1; i >= 0; i--) {
            LinkRange range = new LinkRange();
            range.start = text.getSpanStart(urlSpans[i]);
            range.end = text.getSpanEnd(urlSpans[i]);
            range.url = urlSpans[i].getURL();
            text.removeSpan(urlSpans[i]);
            outRanges.add(range);
        }
        
	    gatherMatches(outRanges, text, Patterns.WEB_URL, LINK_FILTER, null);
	    
	    // Runs before the empty check. An empty list stays empty, and linkify returns false
	    // without setting any span.
	    removeOverlaps(outRanges);
	    
	    if (outRanges.size() == 0) {
	        return false;
	    }
	    for (LinkRange r : outRanges) {
	        setUrlSpan(r.url, r.start, r.end, text);
	    }
	    return true;
	}
	
    private static final void removeOverlaps(final ArrayList<LinkRange> spans) {
        
            // The pass below compares only neighbours, so it relies on the comparator placing
            // ranges that can overlap next to each other.
            Collections.sort(spans, new LinkRangeComparator());
            
        
        int len = spans.size();
        int i = 0;
        
        while (i < len - 1) {
            LinkRange a = spans.get(i);
            LinkRange b = spans.get(i + 1);
            int remove = -1;

            // Example: a=[0,10) and b=[5,8) removes b as nested, while a=[0,10) and b=[5,20)
            // removes a as the shorter one. Two overlapping ranges of equal length both stay.
            // After a removal i is not advanced, so the new pair at i is checked again.
            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }
                
                if (remove != -1) {
                    spans.remove(remove);
                    len--;
                    continue;
                }             
            }
            
            i++;
        }
    }
    
	private static final void setUrlSpan(String url, int start, int end, Spannable text) {
	       // Exclusive-exclusive bounds keep text inserted at either edge outside the link.
	       text.setSpan(new URLSpan(url), start, end,
	                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	    
	}
	
    private static final void gatherMatches(ArrayList<LinkRange> ranges, Spannable s,
                                            Pattern pattern, Linkify.MatchFilter filter,
                                            Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // Every match passes when filter is null. Only the bounds of the whole match are
            // stored.
            if (filter == null || filter.acceptMatch(s, start, end)) {
                LinkRange r = new LinkRange();
                r.url = makeUrl(m.group(0), URL_PREFIXES, m, transformFilter);
                r.start = start;
                r.end = end;

                ranges.add(r);
            }
        }
    }
    
    private static final String makeUrl(String url, String[] prefixes,
                                        Matcher m, Linkify.TransformFilter filter) {
        boolean hasPrefix = false;
        
        // linkify passes a null transform filter, so the matched text reaches the prefix check
        // unchanged.
        if (filter != null) {
            url = filter.transformUrl(m, url);
        }
        for (int i = 0; i < prefixes.length; i++) {
            if (url.regionMatches(true, 0, prefixes[i], 0,
                                  prefixes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!url.regionMatches(false, 0, prefixes[i], 0,
                                       prefixes[i].length())) {
                    url = prefixes[i] + url.substring(prefixes[i].length());
                }

                break;
            }      	       	
        }

        if (!hasPrefix) {
            url = prefixes[0] + url;
        }

        return url;
    }
}
