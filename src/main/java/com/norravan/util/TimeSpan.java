package com.norravan.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility to help with defining time spans and converting them to various metrics
 */
public class TimeSpan implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		
		// Returns the raw millisecond count, for example "1500".
		return Long.toString(milliseconds);
	}

	/**
	 * 24 * 60 * 60 * 1000.
	 */
	private static final long DayToMillisecondConvertion = 86400000;
	
	private static final long SecondToMillisecondConvertion = 1000;
	
	private static final long HourToMillisecondConvertion = 3600000;
	
	private static final long MinuteToMillisecondConvertion = 60000;
	
	/**
	 * The representation of this time span in milliseconds
	 */
	private long milliseconds;
	
	/**
	 * Create/set the period to the span represented by milliseconds
	 * @param milliseconds - the time span in milliseconds
	 */
	public TimeSpan(long milliseconds) {
		this.milliseconds = milliseconds;
	}
	
	/**
	 * Get the timespan in milliseconds time
	 * @return long representation of milliseconds
	 */
	public long getMilliseconds() {
		return milliseconds;
	}
	
	/**
	 * Set the timespan in milliseconds time
	 * @param milliseconds
	 */
	public void setMilliseconds(long milliseconds) {
		this.milliseconds = milliseconds;
	}
	
	/**
	 * The time in milliseconds (basically a setter/getter) for quick syntactic clarity
	 * @return long representation of milliseconds
	 */
	public long toMilliseconds() {
		return this.milliseconds;
	}
	
	/**
	 * The time in seconds
	 * @return long representation of seconds
	 */
	public long toSeconds() {
		// Integer division truncates toward zero: 1999 ms gives 1.
		return milliseconds/SecondToMillisecondConvertion;
	}
		
	/**
	 * Subtract the time span from a specified date
	 * @param date - expected to be after the timespan thereby resulting in a positive value 
	 * @return Date - specified date adjusted by the time span
	 */
	public Date subtractFromDate(Date date) {
		
		// A positive span moves the date earlier, and a negative span moves it later.
		return new Date(date.getTime() - milliseconds);
	}
	
	/**
	 * This is provided to make code that has to reference time ago more quickly readable
	 * @return the current time minus this time span
	 */
	public Date timeAgo() {
		 Date date = new Date();
		 return new Date(date.getTime() - milliseconds);
	}

	/**
	 * Create a timespan in time seconds for given seconds 
	 * @param seconds (cannot be a floating point number)
	 * @return TimeSpan equivalent to the given seconds
	 */
	public static TimeSpan fromSeconds(int Seconds) {	
	
		// The int is widened to long before multiplying, so large inputs do not overflow int:
		// fromDays(30) gives 2,592,000,000 ms.
		return new TimeSpan(Seconds*SecondToMillisecondConvertion);
	}

	public static TimeSpan fromSeconds(String Seconds) {
		// Blank input also throws here. Non-numeric text fails in Integer.parseInt with
		// NumberFormatException.
		if (StringUtil.isNullOrEmpty(Seconds)) { throw new RuntimeException("Seconds cannot be null"); }

		return TimeSpan.fromSeconds(Integer.parseInt(Seconds));
	}

	public static TimeSpan fromMinutes(int Minutes) {
	
		return new TimeSpan(Minutes*MinuteToMillisecondConvertion);
	}

	public static TimeSpan fromMinutes(String Minutes) {
		if (StringUtil.isNullOrEmpty(Minutes)) { throw new RuntimeException("Minutes cannot be null"); }

		return TimeSpan.fromMinutes(Integer.parseInt(Minutes));
	}

	public static TimeSpan fromDays(int Days) {

		return new TimeSpan(Days*DayToMillisecondConvertion);
	}

	public static TimeSpan fromDays(String Days) {
		if (StringUtil.isNullOrEmpty(Days)) { throw new RuntimeException("Days cannot be null"); }

		return TimeSpan.fromDays(Integer.parseInt(Days));
	}

	public static boolean isBefore(java.util.Date TimeToCheck, java.util.Date TimeBefore) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(TimeBefore);
		// True only when TimeBefore is strictly earlier than TimeToCheck. A null TimeToCheck gives
		// false.
		return TimeToCheck != null && cal.getTime().before(TimeToCheck);
	}
	
}
