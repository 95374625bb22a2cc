/*
 * Shows a user's tasks in a RecyclerView and routes taps to a MyTaskItemFragment. onBindViewHolder
 * fills the title, attendance days, a location shortened to 20 characters, company, pay and
 * settlement type. It then picks the status texts and the sign-in button from taskStatus: 0 counts
 * down to the start, 1 shows today's sign state and the time left, and 2 shows the signed and
 * confirmed day counts. changeText and changeText2 colour the numbers inside these labels by
 * character range. Tapping a row opens the detail.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.fragment.usertask.MyTaskItemFragment;
import com.jalrarix.xiaomifeng.model.MyTaskModel;
import com.jalrarix.xiaomifeng.utils.Util;

import java.util.ArrayList;

public class MyTaskAdapter extends RecyclerView.Adapter<MyTaskAdapter.MyTaskHolder> {

    Context context;
    ArrayList<MyTaskModel> models;
    MyTaskItemFragment fragment;

    /**
     * Keeps the caller's list itself; getItemCount and every bind read from it.
     */
    public MyTaskAdapter(Context context, ArrayList<MyTaskModel> models, MyTaskItemFragment fragment) {
        this.context = context;
        this.models = models;
        this.fragment = fragment;
    }

    @Override
    public MyTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mytask,parent,false);
        MyTaskHolder holder = new MyTaskHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyTaskHolder holder, final int position) {
        // A new listener is set on each bind; it looks the task up by the bound position when
        // clicked.
        holder.adapter_mytask_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.jumpToDetail(models.get(position).getTaskId());
            }
        });

        holder.adapter_mytask_title.setText(models.get(position).getTaskName());
        // Only the number is coloured: with attendanceNum 5 the text is "需出勤 5 天" and the span
        // runs from 4 to 5, since the prefix is four characters including its space.
        holder.adapter_mytask_alltime.setText(changeText("需出勤 " + models.get(position).getAttendanceNum() + " 天", Color.parseColor("#ea5538"), "需出勤 ".length(), ("需出勤 " + models.get(position).getAttendanceNum()).length()));
        String locationText = models.get(position).getLocation();
        // Locations over 20 characters keep the first 20 plus "...", so a 25-character location
        // shows 23 characters.
        if (locationText.length() > 20) {
            locationText = locationText.substring(0,20) + "...";
        }
        // locationNum must parse as an integer. Above 1 the count is appended and coloured, so
        // "A(3)" colours the range 2 to 3 and the text may wrap; otherwise the text is forced onto
        // one line.
        if (Integer.parseInt(models.get(position).getLocationNum()) > 1) {
            holder.adapter_mytask_location.setText(changeText(locationText + "(" + models.get(position).getLocationNum() + ")", Color.parseColor("#ea5538"), (locationText + "(").length(), (locationText + "(" + models.get(position).getLocationNum()).length()));
            holder.adapter_mytask_location.setSingleLine(false);
        }
        else {
            holder.adapter_mytask_location.setText(locationText);
            holder.adapter_mytask_location.setSingleLine();
        }

        // Statuses 0 and 1 show the start time here, while status 2 shows the end time instead.
        if (models.get(position).getTaskStatus() == 0 || models.get(position).getTaskStatus() == 1) {
            holder.adapter_mytask_starttime.setText(models.get(position).getTaskStartTime());
            if (models.get(position).getTaskStatus() == 0) {
                holder.adapter_mytask_left.setText("您已接受任务");
                // remainingTime is in seconds and is shown in the largest whole unit: 90000 is at
                // least 86400, so it shows 1 day; 3700 shows 1 hour; 130 shows 2 minutes; under 60
                // shows the start-now text. Division truncates, so 172799 still shows 1 day.
                int seconds = models.get(position).getRemainingTime();
                if (seconds >= 24 * 60 * 60) {
                    int day = seconds / (24 * 60 * 60);
                    holder.adapter_mytask_right.setText(changeText("距离开始" + day + "天", Color.parseColor("#ea5538"), "距离开始".length(), ("距离开始" + day).length()));
                }
                else if (seconds >= 60 * 60) {
                    int hour = seconds / (60 * 60);
                    holder.adapter_mytask_right.setText(changeText("距离开始" + hour + "小时", Color.parseColor("#ea5538"), "距离开始".length(), ("距离开始" + hour).length()));
                }
                else if (seconds >= 60) {
                    int minute = seconds / 60;
                    holder.adapter_mytask_right.setText(changeText("距离开始" + minute + "分钟", Color.parseColor("#ea5538"), "距离开始".length(), ("距离开始" + minute).length()));
                }
                else
                    holder.adapter_mytask_right.setText("马上开始");
                // Status 0 never offers sign-in, so the button is hidden and the countdown is
                // shown.
                holder.adapter_mytask_right.setVisibility(View.VISIBLE);
                holder.adapter_mytask_button.setVisibility(View.GONE);
            }
            else {
                // isToday 0 hides the button and shows the right text. isToday 1 shows the button
                // only while isSign is 0, hiding the right text in its place.
                if (models.get(position).getIsToday() == 0) {
                    holder.adapter_mytask_left.setText("今日无任务");
                    holder.adapter_mytask_button.setVisibility(View.GONE);
                    holder.adapter_mytask_right.setVisibility(View.VISIBLE);
                }
                else if (models.get(position).getIsToday() == 1) {
                    if (models.get(position).getIsSign() == 0) {
                        holder.adapter_mytask_left.setText("今日未签到");
                        holder.adapter_mytask_right.setVisibility(View.GONE);
                        holder.adapter_mytask_button.setVisibility(View.VISIBLE);
                        // The click passes taskId, then the workrange, location, mapx and mapy of
                        // addrInfo, in the same argument order MessageAdapter uses for checkSign.
                        holder.adapter_mytask_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.checkSign(models.get(position).getTaskId(), models.get(position).getAddrInfo().getWorkrange(), models.get(position).getAddrInfo().getLocation(), models.get(position).getAddrInfo().getMapx(), models.get(position).getAddrInfo().getMapy());
                            }
                        });
                    }
                    else if (models.get(position).getIsSign() == 1) {
                        holder.adapter_mytask_left.setText("今日已签到");
                        holder.adapter_mytask_button.setVisibility(View.GONE);
                        holder.adapter_mytask_right.setVisibility(View.VISIBLE);
                    }
                }
                // leftTime is converted like the start countdown, but the number leads the text,
                // so the span starts at 0: 7200 seconds gives 2 hours, coloured from 0 to 1. The
                // text is set even when the right view was hidden above.
                int seconds = models.get(position).getLeftTime();
                if (seconds >= 24 * 60 * 60) {
                    int day = seconds / (24 * 60 * 60);
                    holder.adapter_mytask_right.setText(changeText(day + "天后结束", Color.parseColor("#ea5538"), 0, ("" + day).length()));
                }
                else if (seconds >= 60 * 60) {
                    int hour = seconds / (60 * 60);
                    holder.adapter_mytask_right.setText(changeText(hour + "小时后结束", Color.parseColor("#ea5538"), 0, ("" + hour).length()));
                }
                else if (seconds >= 60) {
                    int minute = seconds / 60;
                    holder.adapter_mytask_right.setText(changeText(minute + "分钟后结束", Color.parseColor("#ea5538"), 0, ("" + minute).length()));
                }
                else
                    holder.adapter_mytask_right.setText("马上结束");
            }
        }
        else if (models.get(position).getTaskStatus() == 2){
            holder.adapter_mytask_starttime.setText(models.get(position).getTaskEndTime());
            // Two coloured numbers: with signDayNum 3 and signNum 5 the text is "签到3天/5次",
            // coloured from 2 to 3 and from 5 to 6.
            holder.adapter_mytask_left.setText(changeText2("签到" + models.get(position).getSignDayNum() + "天/" + models.get(position).getSignNum() + "次", Color.parseColor("#ea5538"), "签到".length(), ("签到" + models.get(position).getSignDayNum()).length(), ("签到" + models.get(position).getSignDayNum() + "天/").length(), ("签到" + models.get(position).getSignDayNum() + "天/" + models.get(position).getSignNum()).length()));
            holder.adapter_mytask_right.setText(changeText("认定出勤" + models.get(position).getDateNum() + "天", Color.parseColor("#ea5538"), "认定出勤".length(), ("认定出勤" + models.get(position).getDateNum()).length()));
            holder.adapter_mytask_button.setVisibility(View.GONE);
            holder.adapter_mytask_right.setVisibility(View.VISIBLE);
        }

        holder.adapter_mytask_comp.setText(models.get(position).getCompanyName());
        // The price text is Util.change00 applied to getPay, with 元 appended.
        holder.adapter_mytask_price.setText(Util.change00(models.get(position).getPay()) + "元");
        // dayend must parse as an integer; 0 selects 日结 and every other value selects 单结.
        holder.adapter_mytask_paytype.setText(Integer.parseInt(models.get(position).getDayend()) == 0 ? "日结":"单结");
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; the constructor binds the
     * eleven views through ButterKnife.
     */
    public class MyTaskHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.adapter_mytask_layout)
        LinearLayout adapter_mytask_layout;
        @Bind(R.id.adapter_mytask_title)
        TextView adapter_mytask_title;
        @Bind(R.id.adapter_mytask_starttime)
        TextView adapter_mytask_starttime;
        @Bind(R.id.adapter_mytask_alltime)
        TextView adapter_mytask_alltime;
        @Bind(R.id.adapter_mytask_location)
        TextView adapter_mytask_location;
        @Bind(R.id.adapter_mytask_comp)
        TextView adapter_mytask_comp;
        @Bind(R.id.adapter_mytask_paytype)
        TextView adapter_mytask_paytype;
        @Bind(R.id.adapter_mytask_price)
        TextView adapter_mytask_price;
        @Bind(R.id.adapter_mytask_left)
        TextView adapter_mytask_left;
        @Bind(R.id.adapter_mytask_right)
        TextView adapter_mytask_right;
        @Bind(R.id.adapter_mytask_button)
        TextView adapter_mytask_button;
        public MyTaskHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Colours the characters from start up to end. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at
     * start joins the span but text inserted at end does not. start and end must lie within the
     * string, or setSpan throws.
     */
    public SpannableString changeText(String string, int color, int start, int end) {
        SpannableString totalNum = new SpannableString(string);
        totalNum.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }

    /**
     * Like changeText, with a second range in the same colour, so two separate numbers in one
     * label can be highlighted.
     */
    public SpannableString changeText2(String string, int color, int start, int end, int start2, int end2) {
        SpannableString totalNum = new SpannableString(string);
        totalNum.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalNum.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }

}
