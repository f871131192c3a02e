/*
 * Formats the phone's current UTC offset in hours.
 */
package com.velrivik.tsmart.tcp;

import java.util.TimeZone;

public class AppTool {

    /**
     * 手机时区，相对 UTC 的小时数，如 "8"、"-5"、"5.5"
     */
    public static String getTimeZone() {
        // The offset is taken at the current instant, so daylight saving is included.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        float hours = offset / 3600000f;
        // Whole hours drop the decimal: 28800000 ms gives 8.0 and returns "8", while 19800000 ms
        // gives 5.5 and returns "5.5".
        return hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
    }
}
