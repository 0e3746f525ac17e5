package com.zalralix.calm.ewatch.data;

/**
 * A day's sport row: sleepStart and sportStart are minutes of the day, json the samples. Same
 * fields as TaskInfo; values are not checked for range.
 */
public class TaskDetail {
    public String date;
    public String json;
    public int sleepStart;
    public int sportStart;
}
