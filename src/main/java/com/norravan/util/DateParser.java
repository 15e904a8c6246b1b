/*
 * Parses date text by trying four fixed patterns in a set order, all read as UTC, returning the
 * first success, or null after logging a warning.
 */
package com.norravan.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;

public class DateParser {
	private final Logger logger = LogUtil.getLogger(DateParser.class);

	/**
	 * SimpleDateFormat keeps parsing state inside each instance, so one DateParser must not be
	 * used by several threads at once.
	 */
	private final DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private final DateFormat format2 = new SimpleDateFormat("MM/dd/yyyy");
	private final DateFormat format3 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	private final DateFormat format4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final TimeZone timezone = TimeZone.getTimeZone("UTC");

	public DateParser() {
		format1.setTimeZone(timezone);
		format2.setTimeZone(timezone);
		format3.setTimeZone(timezone);
		format4.setTimeZone(timezone);
	}

	/**
	 * Sets and reads back the same millisecond value through a UTC calendar, so the result is the
	 * instant parse returned; null passes through unchanged.
	 */
	public Date parseAndConvertToLocalTime(String rawDate) {
		Date date = parse(rawDate);
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTimeInMillis(date.getTime());
			date = calendar.getTime();
		}

		return date;
	}

	/**
	 * Each failure is only caught and the next pattern tried, so the first pattern that fits wins;
	 * DateFormat.parse may leave trailing text unread, so input with extra characters after a
	 * match still succeeds.
	 */
	public Date parse(String rawDate) {
		Date date = null;

		try {
			date = format1.parse(rawDate);
		} catch (ParseException e) {}

		if (date == null) {
			try {
				date = format2.parse(rawDate);
			} catch (ParseException e) {}
		}

		if (date == null) {
			try {
				date = format3.parse(rawDate);
			} catch (ParseException e) {}
		}

		if (date == null) {
			try {
				date = format4.parse(rawDate);
			} catch (ParseException e) {}
		}

		if (date == null) {
			logger.warn("Can't parse date: " + rawDate);
		}

		return date;
	}
}
