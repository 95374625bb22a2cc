/*
 * Displays a month calendar of the user's scheduled tasks, plus the details of the task on a
 * tapped day. initView sets up the title bar, the calendar and its month arrows. Each month change
 * updates year and month and calls requestTaskSchedule, which fetches that month's schedule over
 * HTTP behind a loading dialog. setScheduleData turns each schedule's comma-separated day list
 * into two calendar highlight lists and a day-to-schedule map, and the day click handler reads
 * that map. year and month are shared by the request URL and the click handler, so both follow the
 * month shown.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.TaskSchedule;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.CalendarView;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日程
 */
public class TaskScheduleActivity extends BaseActivity implements View.OnClickListener {

    private CalendarView calendarView;
    private ImageButton calendarLeft;
    private TextView calendarCenter;
    private ImageButton calendarRight;
    private SimpleDateFormat format;
    private TextView taskTitle;
    private TextView taskLocation;
    private TextView taskTime;
    private View taskInfoLayout;
    /**
     * Fallbacks used when the calendar's year-month text cannot be parsed.
     */
    private static final int DEFAULT_YEAR = 2015;
    private static final int DEFAULT_MONTH = 11;
    private int year;
    private int month;
    /**
     * Maps a day of the month to its schedule for the month last fetched; rebuilt by each
     * setScheduleData call.
     */
    private SparseArray<TaskSchedule> dateTaskArray = new SparseArray<TaskSchedule>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_schedule);
        initView();
        requestTaskSchedule();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.tv_center)).setText(R.string.schedule_title);
        Button leftBtn = (Button) findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_back, 0);
        leftBtn.setOnClickListener(this);

        taskInfoLayout = findViewById(R.id.layout_task_info);
        taskTitle = (TextView) findViewById(R.id.task_title);
        taskLocation = (TextView) findViewById(R.id.task_location);
        taskTime = (TextView) findViewById(R.id.task_time);
        taskInfoLayout.setVisibility(View.GONE);

        format = new SimpleDateFormat("yyyy-MM-dd");

        calendarView = (CalendarView) findViewById(R.id.calendar);
        calendarView.setSelectMore(false); // 单选
        calendarLeft = (ImageButton) findViewById(R.id.calendar_pre);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) findViewById(R.id.calendar_next);

        // The calendar starts from 2015-01-01. A parse failure is only logged.
        try {
            Date date = format.parse("2015-01-01");
            calendarView.setCalendarData(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The year and month are read back from the calendar's own text split on '-': the first
        // part is the year and the second the month. A part that does not parse falls back to the
        // matching default.
        String[] ya = calendarView.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
        try {
            year = Integer.parseInt(ya[0]);
        } catch (Exception e) {
            year = DEFAULT_YEAR;
        }
        try {
            month = Integer.parseInt(ya[1]);
        } catch (Exception e) {
            month = DEFAULT_MONTH;
        }

        // Each arrow moves the calendar one month and repeats the same parse-and-fetch steps, so
        // highlights are fetched again for the month now shown.
        calendarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ya = calendarView.clickLeftMonth().split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

                try {
                    year = Integer.parseInt(ya[0]);
                } catch (Exception e) {
                    year = DEFAULT_YEAR;
                }
                try {
                    month = Integer.parseInt(ya[1]);
                } catch (Exception e) {
                    month = DEFAULT_MONTH;
                }
                requestTaskSchedule();
            }

        });
        calendarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ya = calendarView.clickRightMonth().split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
                try {
                    year = Integer.parseInt(ya[0]);
                } catch (Exception e) {
                    year = DEFAULT_YEAR;
                }
                try {
                    month = Integer.parseInt(ya[1]);
                } catch (Exception e) {
                    month = DEFAULT_MONTH;
                }
                requestTaskSchedule();
            }
        });

        calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(downDate);
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    if (selectedMonth + 1 == month) {
                        TaskSchedule taskSchedule = dateTaskArray.get(selectedDay);
                        if (taskSchedule != null) {
                            taskInfoLayout.setVisibility(View.VISIBLE);
                            taskTitle.setText(taskSchedule.getTaskName());
                            taskLocation.setText(taskSchedule.getTaskLocation());
                            // Turns literal backslash-n sequences in the server text into real
                            // line breaks.
                            taskTime.setText(taskSchedule.getTaskTime().replace("\\n", "\n"));
                            // Returning here keeps the panel visible; every other path falls
                            // through to hide it.
                            return;
                        }
                    }
                } catch (Exception e) {
                }
                taskInfoLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * 设置橙色数据
     */
    private void setScheduleData(List<TaskSchedule> scheduleList) {
        // The day map is cleared first, so days from a previous month do not keep an old schedule.
        dateTaskArray.clear();
        // A null list removes both highlight sets and redraws the calendar.
        if (scheduleList == null) {
            calendarView.setLightoranges(null);
            calendarView.setOranges(null);
            calendarView.invalidate();
        } else {
            List<Integer> lightoranges = new ArrayList<Integer>();
            List<Integer> oranges = new ArrayList<Integer>();
            Set<Integer> orangesSet = new HashSet<Integer>();
            Set<Integer> greensSet = new HashSet<Integer>();
            // Each schedule's taskDays is a comma-separated list of day numbers. For example,
            // "3,15,x" marks days 3 and 15 and skips x.
            for (TaskSchedule schedule : scheduleList) {
                String days = schedule.getTaskDays();
                if (!TextUtils.isEmpty(days)) {
                    String[] array = TextUtils.split(days, ",");
                    for (String day : array) {
                        if (!TextUtils.isEmpty(day)) {
                            try {
                                Integer date = Integer.parseInt(day);
                                // Days with status 0 go into greensSet and days with any other
                                // status into orangesSet. The sets drop days repeated across
                                // schedules.
                                if (schedule.getTaskStatus() == 0) {
                                    greensSet.add(date);
                                } else {
                                    orangesSet.add(date);
                                }
                                // When several schedules list the same day, the later one in the
                                // list wins in dateTaskArray, while that day can end up in both
                                // sets.
                                dateTaskArray.put(date, schedule);
                            } catch (Exception e) {
                                // 日期格式不对
                            }
                        }
                    }
                }
            }
            // orangesSet feeds setLightoranges and greensSet feeds setOranges.
            for (Integer integer : orangesSet) {
                lightoranges.add(integer);
            }
            for (Integer integer : greensSet) {
                oranges.add(integer);
            }
            calendarView.setLightoranges(lightoranges);
            calendarView.setOranges(oranges);
            calendarView.invalidate();
        }
    }

    /**
     * Fetches the schedule for the current year and month. An existing dialog is reused, for
     * example on a retry from the error state. The dialog is set to null when a request succeeds
     * or is cancelled, so the next call creates a new one. A logged-in user is required, because
     * the user id and city are read without a null check.
     */
    private void requestTaskSchedule() {
        if (dialog == null)
            dialog = MyLoadingDialog.getInstance(1);
        // getInstance is called before SingleVolleyUtil.baseUrl is read to build the URL.
        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getSchedule&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&year=" + year + "&month=" + month + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android" + "&version=" + PackageUtils.getLocalVersionName(this);
        // Cancelling the dialog cancels the request keyed by this same URL.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // A reused dialog that is already added switches back to its loading state instead
                // of being shown twice. show can throw, for example after the activity has saved
                // its state, and that error is only logged.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // If the response parses to null, setScheduleData clears the calendar highlights.
                List<TaskSchedule> result = JsonParse.getModelListValue(response, TaskSchedule.class);
                setScheduleData(result);
                dialog.setFinish();
                dialog = null;
            }

            @Override
            public void onError() {
                // If the user already cancelled, the dialog is null and the error is dropped.
                // Retry calls requestTaskSchedule with the dialog still set, so it is reused; the
                // negative button clears it.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            requestTaskSchedule();
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            dialog = null;
                        }
                    });
                    dialog.setNetWorkError();
                }
            }
        });
    }
}
