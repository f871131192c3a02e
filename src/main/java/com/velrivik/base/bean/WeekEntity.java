/*
 * One weekday row for a picker: a fixed cron weekday number and label, plus a mutable selection
 * flag that CronUtil reads and writes.
 */
package com.velrivik.base.bean;

/**
 * 星期：week 为cron中的星期值(1 周日 … 7 周六)
 */
public class WeekEntity {
    private int week;
    private String name;
    /**
     * false when the row is created.
     */
    private boolean select;

    public WeekEntity(int week, String name) {
        this.week = week;
        this.name = name;
    }

    public int getWeek() { return week; }

    public String getName() { return name; }

    public boolean isSelect() { return select; }

    public void setSelect(boolean select) { this.select = select; }
}
