/*
 * These tests reach the task area map through the ongoing detail's arrow, and the schedule by
 * starting its activity directly. tap() sends a down and an up event 50 ms apart at one point and
 * then idles. Map taps go to the map view's first child, at screen points taken from the map's
 * projection of a place. tapDay() turns a date into a calendar cell, and month() turns the month
 * and waits until the activity's dialog field is null.
 */
package com.jalrarix.xiaomifeng.usertask;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskScheduleActivity;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The task area map and the worker's schedule. */
public class TaskMapAndScheduleTest extends UserTaskTestCase {

    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Returns the first Circle overlay, which is the chosen place's range, or null if the map has
     * none.
     */
    private Circle circle(BaiduMap map) {
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Circle) {
                return (Circle) o;
            }
        }
        return null;
    }

    @Test
    public void taskAreaShowsEachPlaceAndTheChosenOnesRange() {
        TaskDetailContainerActivity detail = detail("101");
        click(detail, R.id.taskdetail_ongoing_arror);
        TaskRangeActivity a = (TaskRangeActivity) next(detail);
        MapView mapView = view(a, R.id.bmapView);
        BaiduMap map = mapView.getMap();
        assertEquals(3, map.getOverlays().size());
        assertEquals("中山路广场", text(a, R.id.task_location));
        assertEquals("附近 500米 半径", text(a, R.id.task_radius));
        // On opening, the info window sits on the first place and the zoom is 15.
        assertEquals(new LatLng(32.0420, 118.7788), map.getInfoWindow().getPosition());
        assertEquals(15f, map.getMapStatus().zoom, 0);

        LatLng second = new LatLng(32.0432, 118.7801);
        Point p = map.getProjection().toScreenLocation(second);
        tap(mapView.getChildAt(0), p.x, p.y - 5);
        assertEquals("大行宫书城", text(a, R.id.task_location));
        assertEquals("附近 300米 半径", text(a, R.id.task_radius));
        // Choosing the second place moves the circle, its 300 m radius, the info window and the
        // map target onto that place.
        assertEquals(second, circle(map).getCenter());
        assertEquals(300, circle(map).getRadius());
        assertEquals(second, map.getInfoWindow().getPosition());
        assertEquals(second, map.getMapStatus().target);

        // Each zoom button changes the zoom by exactly 1: 15 goes to 16, then back to 15 and 14.
        click(a, R.id.zoom_in);
        assertEquals(16f, map.getMapStatus().zoom, 0);
        click(a, R.id.zoom_out);
        click(a, R.id.zoom_out);
        assertEquals(14f, map.getMapStatus().zoom, 0);
        // a tap on the info window closes it
        p = map.getProjection().toScreenLocation(second);
        // This tap lands higher above the point than the marker tap did, so it hits the info
        // window.
        tap(mapView.getChildAt(0), p.x, p.y - 57 - 4);
        assertNull(map.getInfoWindow());
    }

    @Test
    public void taskAreaOpensOnTheWorkersPlaceWhateverTheirTime() {
        // a task not started yet: one place, the worker on its second time
        stored("tasks", "taskId", "103").getAsJsonArray("times").add("13:00-17:00");
        stored("taskMembers", "taskId", "103").addProperty("time", 1);
        TaskDetailContainerActivity detail = detail("103");
        click(detail, R.id.taskdetail_ongoing_arror);
        TaskRangeActivity a = (TaskRangeActivity) next(detail);
        assertEquals("玄武湖公园", text(a, R.id.task_location));
        assertEquals("附近 800米 半径", text(a, R.id.task_radius));
    }

    /** Taps the day's cell of the month the calendar shows (week rows start on Sunday). */
    private void tapDay(TaskScheduleActivity a, LocalDate day) {
        View calendar = a.findViewById(R.id.calendar);
        // getValue() gives Monday=1 … Sunday=7, and % 7 turns Sunday into column 0. For a month
        // starting on Wednesday (3), day 10 gives index 3+9=12: row 1, column 5, a Friday.
        int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float w = calendar.getWidth() / 7f;
        // The height is split into 7 rows; the +1 in the y position skips the first row, and 0.5
        // aims at the cell's middle.
        float h = calendar.getHeight() / 7f;
        tap(calendar, (index % 7 + 0.5f) * w, (index / 7 + 1.5f) * h);
    }

    /** Turns the month and waits for its schedule (the loading dialog covers the screen till then). */
    private void month(TaskScheduleActivity a, int button) {
        click(a, button);
        waitFor("the month's schedule", () -> a.dialog == null);
    }

    @Test
    public void scheduleShowsTheChosenDaysTaskMonthByMonth() {
        TaskScheduleActivity a = (TaskScheduleActivity) start(new Intent(context(), TaskScheduleActivity.class));
        waitFor("the schedule", () -> a.dialog == null);
        LocalDate today = LocalDate.now();
        // The first schedule request asks for the current month.
        assertEquals(String.valueOf(today.getMonthValue()), server.last("Api/Task/getSchedule").get("month"));
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(a, R.id.calendarCenter));

        // This moves from the 1st to the first Monday–Friday day; for a month starting on
        // Saturday, two days are added.
        LocalDate weekday = today.withDayOfMonth(1);
        while (weekday.getDayOfWeek().getValue() > 5) {
            weekday = weekday.plusDays(1);
        }
        tapDay(a, weekday);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_task_info).getVisibility());
        assertEquals("中山路楼盘推广", text(a, R.id.task_title));
        assertEquals("中山路广场", text(a, R.id.task_location));
        // The day's two work times are joined with a newline.
        assertEquals("09:00-12:00\n13:30-17:30", text(a, R.id.task_time));
        tapDay(a, today.withDayOfMonth(1).with(java.time.temporal.TemporalAdjusters.firstInMonth(DayOfWeek.SATURDAY)));
        assertEquals("河西商场周末巡店", text(a, R.id.task_title));

        month(a, R.id.calendar_next);
        LocalDate next = today.plusMonths(1);
        assertEquals(String.valueOf(next.getMonthValue()), server.last("Api/Task/getSchedule").get("month"));
        // The year is checked as well, since the next month can fall in the next year.
        assertEquals(String.valueOf(next.getYear()), server.last("Api/Task/getSchedule").get("year"));
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(a, R.id.calendarCenter));
        // Going back twice from next month lands on the month before the current one.
        month(a, R.id.calendar_pre);
        month(a, R.id.calendar_pre);
        LocalDate previous = today.minusMonths(1);
        assertEquals(previous.getYear() + "年" + previous.getMonthValue() + "月", text(a, R.id.calendarCenter));
        assertEquals(String.valueOf(previous.getMonthValue()), server.last("Api/Task/getSchedule").get("month"));
    }
}
