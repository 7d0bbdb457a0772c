/*
 * Holds a movie's schedule entries plus its upcoming showing dates, each a FutureDate with an id,
 * and turns those dates into ordered labels. The label builders put the given play dates first
 * with id 0, then the stored future dates with their ids, using AppUtils to parse dates and adding
 * a weekday character. When the first stored future date is on or before the play date,
 * getDateWeekdayIdMap (with checking on) and getTodayAndFutureDateList remove it from the stored
 * list itself, so the object changes across calls.
 */
package com.bravoTo.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;

public class FutureSchedule {
	
	public List<Sch> sch;
	
	public String playdate;
	
	public List<FutureDate> futureDate;
	
	public FutureSchedule () {
		sch = new ArrayList<Sch>();
		futureDate = new ArrayList<FutureDate>();
	}
	
	public void addSch(Sch sch) {
		this.sch.add(sch);
	}
	
	/**
	 * LinkedHashMap keeps futureDate order. If two entries share a date, the later id replaces the
	 * earlier one, but the date keeps its first position.
	 */
	public Map<String, Integer> getDateIdMap() {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		for(FutureDate data: futureDate) {
			map.put(data.getDate(), data.getId());
		}
		
		return map;
	}
	
	/**
	 * Shortcut for a single date: wraps it in a one-element list and turns on the first-date
	 * check.
	 */
	public Map<String, Integer> getDateWeekdayIdMap(String date, boolean short_format) {
	    List<String> futurePlayDate = new ArrayList<String>();
	    futurePlayDate.add(date);
	    
	    return getDateWeekdayIdMap(futurePlayDate, short_format, true);
	}
    
    public Map<String, Integer> getDateWeekdayIdMap(List<String> futurePlayDate, boolean short_format) {
        return getDateWeekdayIdMap(futurePlayDate, short_format, true);
    }
    
    /**
     * Each label is the date, or with short_format the date minus its first five characters,
     * followed by the weekday in parentheses. Play dates map to id 0. A future date whose label
     * equals a play date's label overwrites that id but keeps the play date's position.
     */
    public Map<String, Integer> getDateWeekdayIdMap(List<String> futurePlayDate, boolean short_format, boolean shouldCheckPlayDate) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		
		for (String playDate: futurePlayDate) {
		    if (short_format) {
	            map.put(playDate.substring(5) + " (" + getWeekday(playDate) + ")", 0);
	        } else {
	            map.put(playDate + " (" + getWeekday(playDate) + ")", 0);
	        }
		}
		
        // 如果沒有 futureDate 就只回傳 playDate
        if (futureDate.size() == 0) return map;
        
        // With shouldCheckPlayDate, futurePlayDate must not be empty once futureDate has entries. Only
        // the first entries are compared, and the removal changes the stored futureDate, so repeated
        // calls can drop more dates.
        if (shouldCheckPlayDate && isPlayDateOnOrAfterFutureDate(futurePlayDate.get(0), futureDate.get(0).getDate())) {
            futureDate.remove(0);
        }
		
		for(FutureDate data: futureDate) {
		    String date = data.getDate();
		    if (short_format) {
		        map.put(date.substring(5) + " (" + getWeekday(date) + ")", data.getId());
		    } else {
	            map.put(date + " (" + getWeekday(date) + ")", data.getId());
	        }
		}
		
		return map;
	} 

	public List<FutureDate> getFutureDate() {
		return futureDate;
	}
	
	public String getPlayDate() {
		return playdate;
	}

	public List<Sch> getSch() {
		return sch;
	}
	
	public List<String> getFutureDateStringArray() {
		return null;
	}
	
	/**
	 * Applies the same first-date check as getDateWeekdayIdMap but returns FutureDate objects: a
	 * new entry for playDate with id 0, then the remaining stored dates. For example, with stored
	 * dates D and E and playDate D, the result is (D, 0) then E, and the stored list keeps only E.
	 */
	public List<FutureDate> getTodayAndFutureDateList(String playDate) {
		List<FutureDate> needRefreshFutureDate = new ArrayList<>();
		
        FutureDate today = new FutureDate();
        today.setDate(playDate);
        today.setId(0);
        
        needRefreshFutureDate.add(today);
        
        if (futureDate.size() > 0) {
            if(isPlayDateOnOrAfterFutureDate(playDate, futureDate.get(0).getDate())) {
                futureDate.remove(0);
            }
            
            needRefreshFutureDate.addAll(futureDate);
        }
        
        return needRefreshFutureDate;
	}

	public void setFutureDate(List<FutureDate> futureDate) {
		this.futureDate = futureDate;
	}

	public void setSch(List<Sch> sch) {
		this.sch = sch;
	}
	
	/**
	 * Equal dates count as on or after, so a stored future date that matches the play date is the
	 * one removed.
	 */
	private  boolean isPlayDateOnOrAfterFutureDate(String playDate, String futureDate) {
	    Date playDate_date = AppUtils.parseDate(playDate);
        Date futureDate_date = AppUtils.parseDate(futureDate);
        
        return (playDate_date.compareTo(futureDate_date) >= 0);
	}
	
	/**
	 * 將當前日期轉為短格式日期再加上中文禮拜幾的方法
	 */
	private String getShortTodayWithWeekday() {
	    Calendar cal = Calendar.getInstance();
	    
	    String dateString = AppUtils.formatDate(cal.getTime());
	    String weekdayString = getChineseWeekday(cal.get(Calendar.DAY_OF_WEEK));
	    
	    return dateString.substring(5) + " (" + weekdayString + ")";
	}
	
	/**
     * 將當前日期加上中文禮拜幾的方法
     */
    private String getTodayWithWeekday() {
        Calendar cal = Calendar.getInstance();
        
        return AppUtils.formatDate(cal.getTime()) + " (" + getChineseWeekday(cal.get(Calendar.DAY_OF_WEEK)) + ")";
    }
	
	/**
	 * Maps a Calendar.DAY_OF_WEEK value to its weekday character, from Sunday to Saturday; any
	 * other value returns null.
	 */
	private String getChineseWeekday(int dayOfWeek) {
	    String weekday = null;
	    
	    switch (dayOfWeek) {
	    case Calendar.SUNDAY:
	        weekday = "日";
	        break;
	    case Calendar.MONDAY:
	        weekday = "一";
	        break;
	    case Calendar.TUESDAY:
	        weekday = "二";
	        break;
	    case Calendar.WEDNESDAY:
	        weekday = "三";
	        break;
	    case Calendar.THURSDAY:
	        weekday = "四";
	        break;
	    case Calendar.FRIDAY:
	        weekday = "五";
	        break;
	    case Calendar.SATURDAY:
	        weekday = "六";
	        break;
	    default:
	        break;
	    }
	    
	    return weekday;
	}
	
	private String getWeekday(String dateString) {
	    Calendar cal = AppUtils.parseCalendar(dateString);
	    
	    return getChineseWeekday(cal.get(Calendar.DAY_OF_WEEK));
	}
}
