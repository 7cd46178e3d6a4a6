/*
 * Formats the current moment in the device's default time zone as year-month-day and
 * hour:minute:second on a 24-hour clock.
 */
package com.caltatec.zcwallpaper.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
