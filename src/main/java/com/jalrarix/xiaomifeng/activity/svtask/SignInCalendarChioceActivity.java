/*
 * Lets the user pick one day from a month calendar and returns it to the screen that started this
 * one. Tapping a day puts its time in milliseconds under "date" in the result intent with
 * RESULT_OK and closes the screen. The back button closes the screen without setting a result.
 * initViews fills the calendar from a fixed date and titles it with its year and month, and the
 * previous and next buttons move the calendar and refresh that title the same way.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.view.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 选择时间页
 */
public class SignInCalendarChioceActivity extends BaseActivity {
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signincalendarchioce);
        ButterKnife.bind(this);

        initViews();
    }

    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.signchoice_calendarCenter)
    TextView signchoice_calendarCenter;
    @Bind(R.id.signchoice_calendar)
    CalendarView signchoice_calendar;

    private void initViews() {
        //中间标题
        tv_center.setText("日程");
        //返回
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only downDate, the tapped day, is returned; the selection start and end passed to the
        // listener are ignored.
        signchoice_calendar.setSelectMore(false);
        //item 点击事件
        signchoice_calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putLong("date", downDate.getTime());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The literal matches the pattern, so the catch below is not reached in practice.
            Date date_default = sdf.parse("2015-01-01");
            signchoice_calendar.setCalendarData(date_default);
            //中间时间字样设置
            String ya[] = signchoice_calendar.getYearAndmonth().split("-");
            signchoice_calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.signchoice_calendar_pre, R.id.signchoice_calendar_next})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.signchoice_calendar_pre:
                // The string returned after moving the month is split and shown the same way as in
                // initViews.
                String ya_pre[] = signchoice_calendar.clickLeftMonth().split("-");
                signchoice_calendarCenter.setText(ya_pre[0] + "年" + ya_pre[1] + "月");
                break;
            case R.id.signchoice_calendar_next:
                String ya_end[] = signchoice_calendar.clickRightMonth().split("-");
                signchoice_calendarCenter.setText(ya_end[0] + "年" + ya_end[1] + "月");
                break;

        }


    }
}
