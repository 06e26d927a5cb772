/*
 * Formats dates as text, and computes week counts and week boundaries in a month with weeks
 * starting on Sunday. Each format call works on a clone of a shared formatter. A null date yields
 * an empty string. The week methods take month numbers starting at 1 and set fields on a fresh
 * Calendar. That Calendar keeps the current time of day and follows the default locale's minimal
 * days in the first week.
 */
package org.ralnovan.beans.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The shared formats are not thread-safe: the helpers format with a copy of them.
 */
public final class DateHelper {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	public static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String formatDate(Date date) {
		return (date == null ? "" : ((DateFormat) DEFAULT_DATE_FORMAT.clone()).format(date));
	}

	public static String formatDate(Date date, String formatString) {
		if (date != null) {
			DateFormat format = (DateFormat) DEFAULT_DATE_FORMAT.clone();
			// A null or blank pattern keeps the yyyy-MM-dd clone; an invalid pattern makes
			// SimpleDateFormat throw IllegalArgumentException.
			if (formatString != null && formatString.trim().length() > 0) {
				format = new SimpleDateFormat(formatString);
			}
			return format.format(date);
		}
		return "";
	}

	public static String formatTime(Date date) {
		return (date == null ? "" : ((DateFormat) DATE_TIME_FORMAT.clone()).format(date));
	}
	
    /**
     * 返回制定年月的星期的最大值
     * @param year
     * @param month
     * @return
     */
    public static Integer getWeeks(Short year, Short month) {
        Calendar cal = Calendar.getInstance();
        //定义每个星期第一天，一般为Calendar.SUNDAY，即从星期天开始
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        // Null year or month throws NullPointerException on unboxing.
        cal.set(Calendar.YEAR, year.intValue());
        //先置为1号，避免当前日期超出目标月天数时滚动到下个月
        cal.set(Calendar.DATE, 1);
        //这里用的是正常月的数字：9表示9月
        cal.set(Calendar.MONTH, month.intValue()-1);
        //得到当月所有的天数
        int lastDate = cal.getActualMaximum(Calendar.DATE);
        // The week number of the last day equals the month's week count; with a one-day minimal
        // first week, a 30-day month starting on Saturday puts day 30 in week 6.
        cal.set(Calendar.DATE, lastDate);
        return new Integer(cal.get(Calendar.WEEK_OF_MONTH));
    }
    
    /**
     * 获取指定周的起始日期（星期日开始）
     * @param year
     * @param month
     * @param weeks
     * @return
     */
    public static Date getWeekFirstDay(int year, int month, int weeks) {
    	Calendar cal = Calendar.getInstance();
        //定义每个星期第一天，一般为Calendar.SUNDAY，即从星期天开始
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.YEAR, year);
        //这里用的是正常月的数字：9表示9月
        cal.set(Calendar.MONTH, month - 1);
        // Week 1's Sunday can lie in the previous month: if the 1st is a Wednesday, the result is
        // three days earlier.
        cal.set(Calendar.WEEK_OF_MONTH, weeks);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal.getTime();
    }

    /**
     * 获取指定周的结束日期（最后一天，星期日开始）
     * @param year
     * @param month
     * @param weeks
     * @return
     */
    public static Date getWeekLastDay(int year, int month, int weeks) {
    	Calendar cal = Calendar.getInstance();
        //定义每个星期第一天，一般为Calendar.SUNDAY，即从星期天开始
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.YEAR, year);
        //这里用的是正常月的数字：9表示9月
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.WEEK_OF_MONTH, weeks);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        // Sunday plus six days gives the Saturday, which may fall in the next month.
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return cal.getTime();
    }

}
