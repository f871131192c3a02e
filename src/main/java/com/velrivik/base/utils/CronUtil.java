/*
 * Converts between a six-field cron string and the state of a time and weekday picker. cronToWeek
 * builds or updates WeekEntity rows from the weekday field, cronToHour and cronToMinute read
 * single fields, and getCronTime builds the string back. All parsing goes through field, which
 * returns null for a null or too-short cron.
 */
package com.velrivik.base.utils;

import android.content.Context;

import com.velrivik.base.bean.WeekEntity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * 定时的cron表达式："秒 分 时 日 月 星期"，如 "0 30 7 ? * 2,3,4"；未选星期时星期为 "*"(每天)
 */
public class CronUtil {

    /**
     * 星期列表(周一到周日)，按cron选中
     */
    public static List<WeekEntity> cronToWeek(Context context, String cron) {
        List<WeekEntity> list = new ArrayList<>();
        // getShortWeekdays is indexed by Calendar day number, 1 for Sunday to 7 for Saturday, with
        // index 0 unused, which matches the cron weekday values.
        String[] names = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Orders rows Monday first: i from 0 to 5 maps to 2..7, and i 6 maps to 1, Sunday.
            int week = i == 6 ? 1 : i + 2;
            list.add(new WeekEntity(week, names[week]));
        }
        cronToWeek(context, cron, true, list);
        return list;
    }

    /**
     * 按cron的星期字段设置列表的选中状态
     */
    public static void cronToWeek(Context context, String cron, boolean select, List<WeekEntity> list) {
        // Weekday is field 5; only exact numbers match, so "*", a missing field or a range such as
        // "2-4" selects no row.
        String days = field(cron, 5);
        for (WeekEntity entity : list) {
            // Each row is reset first so stale selections never survive; with select false, every
            // row ends unselected.
            entity.setSelect(false);
            if (days != null) {
                for (String day : days.split(",")) {
                    if (day.equals(String.valueOf(entity.getWeek()))) {
                        entity.setSelect(select);
                    }
                }
            }
        }
    }

    public static int cronToHour(String cron) {
        // Field 2 is the hour, e.g. "0 15 22 ? * *" gives 22; a missing or non-numeric field gives
        // 0.
        return toInt(field(cron, 2));
    }

    public static int cronToMinute(String cron) {
        return toInt(field(cron, 1));
    }

    /**
     * 由时、分与选中的星期生成cron
     */
    public static String getCronTime(int hour, int minute, List<WeekEntity> weeks) {
        StringBuilder days = new StringBuilder();
        for (WeekEntity entity : weeks) {
            if (entity.isSelect()) {
                // Joins selected days in list order, e.g. Monday and Friday selected gives "2,6".
                days.append(days.length() > 0 ? "," : "").append(entity.getWeek());
            }
        }
        // e.g. hour 8, minute 5, Monday and Friday gives "0 5 8 ? * 2,6"; numbers are not
        // zero-padded, and with no day selected the last field is "*".
        return "0 " + minute + " " + hour + " ? * " + (days.length() > 0 ? days : "*");
    }

    private static String field(String cron, int index) {
        if (cron == null) {
            return null;
        }
        // Trimming and splitting on whitespace runs tolerate extra spaces between fields.
        String[] fields = cron.trim().split("\\s+");
        return fields.length > index ? fields[index] : null;
    }

    private static int toInt(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null and for "*", so both fall
            // through to 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
