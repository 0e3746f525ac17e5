package com.zalralix.calm.ewatch.data;

/**
 * Same fields as TaskInfo; values are not checked for range.
 */
public class TaskDetail {
    public String name;
    public String note;
    public int startHour;
    public int durationMinutes;
}
