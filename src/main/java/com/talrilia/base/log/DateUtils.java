/*
 * Date and time formatting helpers. Each pattern lives in a DateFormatThreadLocal, so every thread
 * builds its own SimpleDateFormat for Locale.CHINA on first use and reuses it afterwards. Callers
 * fetch it with getFormat and format a millisecond time. formatRelativeDate builds fresh Calendars
 * of its own and falls back to formatDate, which formats through the calling thread's yyyy-MM-dd
 * instance.
 */
package com.talrilia.base.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    public static final DateFormatThreadLocal timeFormat = new DateFormatThreadLocal("HH:mm");
    public static final DateFormatThreadLocal monthDayFormat = new DateFormatThreadLocal("MM月dd日");
    public static final DateFormatThreadLocal dateFormat = new DateFormatThreadLocal("yyyy-MM-dd");

    // 格式 06-10 15:22
    static final DateFormatThreadLocal shortDateTimeFormat = new DateFormatThreadLocal("MM-dd HH:mm");
    /**
     * Same pattern as shortDateTimeFormat; formatDateTime reads this public one.
     */
    public static final DateFormatThreadLocal shortDateTimeFormat2 = new DateFormatThreadLocal("MM-dd HH:mm");
    public static final DateFormatThreadLocal shortDateFormat = new DateFormatThreadLocal("yy-MM-dd");

    public static final DateFormatThreadLocal dateTimeFormat = new DateFormatThreadLocal("yyyy-MM-dd HH:mm");

    static DateFormatThreadLocal monthDayTimeFormat = new DateFormatThreadLocal("MM月dd日 HH:mm");

    /**
     * Chinese characters in a pattern are not pattern letters, so SimpleDateFormat copies them
     * into the output unchanged, as with the 月 and 日 above.
     */
    static DateFormatThreadLocal dayBeforeYesterdayFormat = new DateFormatThreadLocal("前天 HH:mm");
    static DateFormatThreadLocal yesterdayFormat = new DateFormatThreadLocal("昨天 HH:mm");
    /**
     * EEEE prints the full weekday name in the format's locale, which is Locale.CHINA here.
     */
    static DateFormatThreadLocal weekdayFormat = new DateFormatThreadLocal("MM/dd HH:mm EEEE");

    static CalendarThreadLocal calendarLocal = new CalendarThreadLocal();

    public static String formatDate(long time) {
        DateFormat format = dateFormat.getFormat();
        // The format's own calendar is reused to turn the millis into a Date, so no new Calendar
        // is created per call.
        Calendar cal = format.getCalendar();
        cal.setTimeInMillis(time);
        return format.format(cal.getTime());
    }

    /**
     * Only dates in now's calendar year get 今天 or 昨天; e.g. Dec 31 viewed on Jan 1 falls back to
     * the full date, and so do dates after now.
     */
    public static String formatRelativeDate(long date, long now) {
        String result = "";
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        if (nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            // Compares calendar days only and ignores the time of day: 23:59 on day 63, viewed at
            // 00:01 on day 64, gives 1 and so 昨天.
            int diffDays = nowCal.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);

            if (diffDays == 0) {
                result = "今天";
            } else if (diffDays == 1) {
                result = "昨天";
            } else {
                result = formatDate(date);
            }
        } else {
            result = formatDate(date);
        }
        return result;
    }

    public static String formatDateTime(long milliSeconds) {
        DateFormat dateFormat = shortDateTimeFormat2.getFormat();
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long is
        // boxed and formatted directly.
        return dateFormat.format(milliSeconds);
    }

    /**
     * <pre>
     * SimpleDateFormat is not thread safe, so threadlocal is used.
     * </pre>
     */
    public static class DateFormatThreadLocal extends ThreadLocal<DateFormat> {
        String pattern;

        public DateFormatThreadLocal(String pattern) {
            super();
            this.pattern = pattern;
        }

        /**
         * Returns this thread's instance, creating it through initialValue on the thread's first
         * call or after remove.
         */
        public DateFormat getFormat() {
            return super.get();
        }

        protected DateFormat createFormat() {
            return new SimpleDateFormat(pattern, Locale.CHINA);
        }

        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        public void remove() {
            super.remove();
        }

        /**
         * Replaces the format for the calling thread only; other threads keep theirs.
         */
        public void setFormat(DateFormat format) {
            super.set(format);
        }
    }

    /**
     * <pre>
     * Calendar is not thread safe, so threadlocal is used.
     * </pre>
     */
    public static class CalendarThreadLocal extends ThreadLocal<Calendar> {

        public Calendar getCalendar() {
            return super.get();
        }

        protected Calendar createCalendar() {
            return Calendar.getInstance(Locale.CHINA);
        }

        @Override
        protected Calendar initialValue() {
            return createCalendar();
        }

        public void remove() {
            super.remove();
        }

        /**
         * Like setFormat, this affects only the calling thread's Calendar.
         */
        public void setCalendar(Calendar value) {
            super.set(value);
        }
    }

    public static final DateFormatThreadLocal shortSlashDateFormat = new DateFormatThreadLocal("yy/MM/dd");
    public static final DateFormatThreadLocal compactDateFormat = new DateFormatThreadLocal("yyyyMMdd");
    public static final DateFormatThreadLocal slashDateFormat = new DateFormatThreadLocal("yyyy/MM/dd");
    public static final DateFormatThreadLocal compactDateTimeFormat = new DateFormatThreadLocal("yyyyMMddHHmmss");
}
