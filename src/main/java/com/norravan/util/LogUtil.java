/*
 * Hands out loggers, but both overloads ignore their argument and return the one logger named by
 * the tag, so every caller logs under one name.
 */
package com.norravan.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {
	public static final String TAG = "norravan";

	public static Logger getLogger(Class<?> clazz) {
		return LoggerFactory.getLogger(TAG);
	}

	public static Logger getLogger(String name) {
		return LoggerFactory.getLogger(TAG);
	}
}
