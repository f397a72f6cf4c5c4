/*
 * Turns timestamps given as strings of seconds since the epoch into display text: fixed patterns,
 * month-day or year-month-day dates, and relative labels such as minutes or hours ago. Each public
 * method parses the string, scales it to milliseconds and catches any failure, returning an empty
 * string, or true for isExpired, instead of throwing. The relative path runs
 * createTime(Context,String) into createTime(Context,long), which picks a seconds, minutes or now
 * label, or formatDateTime for anything older than an hour.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.util.LogUtil;
import com.androidesk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Millisecond units; TEN_SEC is the age at or below which createTime reports the now label.
     */
    private final static long SEC = 1000l;
    private final static long MIN = SEC * 60;
    private final static long HOUR = MIN * 60;
    private final static long DAY = HOUR * 24;
    private final static long TEN_SEC = SEC * 10;

	private static final String tag = "TimeUtil";
    
    public static boolean isExpired(String sec){
		LogUtil.i(tag, "sec = " + sec);
    	// Empty, null or unparsable input counts as expired; only a time at or after now is not.
    	boolean result = true;
    	if(!TextUtils.isEmpty(sec)){
        	try {
        		// The cast applies before the multiply, so fractional seconds are dropped: "1.9"
        		// becomes 1000 ms. The same holds for each parse in this class.
        		long time = (long) Double.parseDouble(sec) * 1000;
        		if(time >= System.currentTimeMillis()){
        			result = false;
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}    		
    	}
    	
    	return result;
    }
    
    /**
     * 时间格式化
     */
    public static String createTimeFormat(String format, String sec){

    	String s = "";
    	try {
    		long diff = (long) Double.parseDouble(sec) * 1000;
    		s = formatDateTimeFormat(format, diff);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return s;    	
    }

    /**
     * 以mm月dd日 或 yyyy年mm月dd日形式显示时间
     */
    public static String createTimeMMDDYY(Context context, String sec) {
    	
    	String s = "";
    	if(context != null){    		
    		try {
    			long diff = (long) Double.parseDouble(sec) * 1000;
    			s = formatDateTimeMMDDYY(diff);
			} catch (Exception e) {
				e.printStackTrace();
			}        	
    	}
    	return s;
    }    
    
    /**
     * 以mm月dd日 或 yyyy年mm月dd日形式显示时间
     */
    private static String formatDateTimeMMDDYY(long aMillis) throws Exception{
		Calendar rightNow = java.util.Calendar.getInstance();
		// The current year is read before setTime replaces the calendar's time, so the comparison
		// is made against now.
		int nowYear = rightNow.get(Calendar.YEAR);
		rightNow.setTime(new Date(aMillis));
    	String outFormat;
    	if(nowYear == rightNow.get(Calendar.YEAR)){    		
    		outFormat = "MM月dd日";
    	}else{
    		outFormat = "yyyy年MM月dd日";
    	}
    	return formatDateTimeFormat(outFormat,aMillis);    	
    }    
    
    private static String formatDateTimeFormat(String format, long aMillis) throws Exception{
		Calendar c = java.util.Calendar.getInstance();
        c.setTime(new Date(aMillis));
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(c.getTime());
    }

    /***
     * 时间差：xx天前 或 xx小时前
     */
    public static String timeBeforeNow(String sec) {

    	try {
    		long diff = (long) Double.parseDouble(sec) * 1000;
    		
            // Whole hours elapsed, by integer division. For example, 50 hours ago gives 50, so day
            // is 2 and the result is "2天前", while 5 hours ago gives "5小时前".
            int banks = (int) Math.floor((System.currentTimeMillis() - diff) / HOUR);
            int day = (int) Math.floor(banks / 24.0);
            int hours = banks % 24;
            
            if (day > 0) {
            	return day + "天前";
            }
            
            return hours + "小时前";
		}catch (Exception e) {
			e.printStackTrace();
		}catch (Error e) {
			e.printStackTrace();
		}
    	
        return "";
    }
    
    public static String createTime(Context context, String sec){

    	String s = "";
    	// A null context returns an empty string, since the relative labels come from string
    	// resources.
    	if(context != null){    		
        	try {
        		long createTime = (long) Double.parseDouble(sec) * 1000;
        		
    			s = createTime(context, createTime);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}      		
    	}
    	
    	return s;
    }
    
    public static String createTimeYYYYMMDD(Context context, String sec){

    	String s = "";
    	if(context != null){    		
        	try {
        		Calendar c = java.util.Calendar.getInstance();
        		c.setTime(new Date((long) Double.parseDouble(sec) * 1000));
        		String format = "yyyy-MM-dd";
        		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        		s = dateFormat.format(c.getTime());
    		} catch (Exception e) {
    			e.printStackTrace();
    		}        		
    	}
    	
    	return s;
    }    
    
    private static String createTime(Context context,long commentMillis) throws Exception {
        long timeFromNowMills = System.currentTimeMillis() - commentMillis;

        // hour
        if (timeFromNowMills - HOUR > 0) {
            return formatDateTime(context, timeFromNowMills, commentMillis);
        }

        // min
        if (timeFromNowMills - MIN > 0) {
            // For example, 150 seconds ago: 150000 ms divided by MIN gives 2, which is prefixed to
            // the minutes-ago string.
            return createTime(context, timeFromNowMills, MIN, R.string.MIN_AGO);
        }

        // sec
        if (timeFromNowMills > TEN_SEC) {
            return createTime(context, timeFromNowMills, SEC, R.string.SEC_AGO);
        }

        return createString(context, R.string.NOW);
    }

    private static String createTime(Context context, long timeFromNowMills, long seed, int id) {
        String s;
        long banks;

        // Long division truncates toward zero before the count is placed ahead of the resource
        // text.
        banks = timeFromNowMills / seed;
        banks = (int) Math.floor(banks);
        s = createString(context, id);
        s = banks + s;

        return s;
    }

    private static String createString(Context context, int resid) {
        return context.getResources().getString(resid);
    }

    private static String formatDateTime(Context context, long timeFromNowMills, long commentMillis) throws Exception {
        String outFormat;
        Calendar rightNow = java.util.Calendar.getInstance();

        int nowYear = rightNow.get(Calendar.YEAR);
        // Milliseconds since midnight; at 14:35 this is 14 hours 35 minutes.
        long nowCurrentMillis = rightNow.get(Calendar.HOUR_OF_DAY) * HOUR
                + rightNow.get(Calendar.MINUTE) * MIN + rightNow.get(Calendar.SECOND) * SEC;

        // The calendar is switched to the item's time only after the year and time of day of now
        // are read, because both come from the same object.
        rightNow.setTime(new Date(commentMillis));
        // Positive when the time falls after midnight, i.e. today; e.g. at 14:00 an item 3 hours
        // old gives 11 hours.
        long todayNightMills = nowCurrentMillis - timeFromNowMills;

        if (todayNightMills > 0) {
            // Today
            outFormat = "HH:mm";
        } else if (-todayNightMills < DAY) {
            // Ystd
            outFormat = createString(context, R.string.yesterday) + " " + "HH:mm";
        } else if (nowYear == rightNow.get(Calendar.YEAR) ) {
            // Reached when the item is a full day or more before today's midnight. For example, at
            // 14:00 an item 40 hours back gives -26 hours, past DAY, so the date is shown, without
            // the year when it matches the current year.
            outFormat = "MM-dd HH:mm";
        } else {
            outFormat = "yyyy-MM-dd HH:mm";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(outFormat);
        return dateFormat.format(rightNow.getTime());
    }
}
