/*
 * Formats a date as relative text against the current time using PrettyTime.
 */
package com.norravan.util;

import com.ocpsoft.pretty.time.PrettyTime;

import java.util.Date;

public class TimeAgo {
    public static String getTimeAgo(Date date) {
        return new PrettyTime().format(date);
    }
}
