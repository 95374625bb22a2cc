/*
 * One task on the schedule with its name, place, time text, the month's task days and a status
 * int; every field is plain and mutable.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 日程中的一个任务：taskDays 为当月有任务的日期（如 "1,5,12"），taskTime 中的 "\n" 为字面的反斜杠加 n。
 */
public class TaskSchedule {

    private String taskName;
    private String taskLocation;
    /**
     * Replace each backslash-n pair with a real line break before showing this text.
     */
    private String taskTime;
    /**
     * Split on "," and parse each part, so "1,5,12" gives days 1, 5 and 12; check for null or
     * empty first.
     */
    private String taskDays;
    private int taskStatus;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskLocation() {
        return taskLocation;
    }

    public void setTaskLocation(String taskLocation) {
        this.taskLocation = taskLocation;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getTaskDays() {
        return taskDays;
    }

    public void setTaskDays(String taskDays) {
        this.taskDays = taskDays;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }
}
