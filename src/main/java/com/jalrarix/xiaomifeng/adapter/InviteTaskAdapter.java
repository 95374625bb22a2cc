/*
 * Fills a RecyclerView list of invite tasks from InviteItem models, one inflated row per item.
 * onCreateViewHolder inflates the row, and the holder's constructor binds its views.
 * onBindViewHolder then writes the name, times and state, a price line with the amount colored,
 * and a location line. The location is cut to 20 characters and gets a colored count when there is
 * more than one. A tap on the row hands the item's task id to the owning fragment's jumpToDetail.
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
import com.jalrarix.xiaomifeng.fragment.usertask.InviteTaskFragment;
import com.jalrarix.xiaomifeng.model.InviteItem;
import com.jalrarix.xiaomifeng.utils.Util;

import java.util.ArrayList;

public class InviteTaskAdapter extends RecyclerView.Adapter<InviteTaskAdapter.InviteTaskHolder>{
    Context context;
    ArrayList<InviteItem> models;
    InviteTaskFragment fragment;

    public InviteTaskAdapter(Context context, ArrayList<InviteItem> models, InviteTaskFragment fragment){
        this.context = context;
        this.models = models;
        this.fragment = fragment;
    }

    @Override
    public InviteTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the row takes its layout params from parent without being added
        // to it; RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_invitetask, parent, false);
        InviteTaskHolder holder = new InviteTaskHolder (view);
        return holder;
    }

    @Override
    public void onBindViewHolder(InviteTaskHolder holder, final int position) {
        holder.adapter_invitetask_title.setText(models.get(position).getTaskName());
        holder.adapter_invitetask_starttime.setText(models.get(position).getTime());
        // The span starts after the two-character prefix and ends after the formatted amount, so
        // only the number is colored. For an amount formatted as three characters, the span covers
        // indexes 2 to 5.
        String string1 = "最多"+ Util.change00(models.get(position).getMostpay())+"元/天";
        int fstart1 = "最多".length();
        int fend1 = ("最多"+Util.change00(models.get(position).getMostpay())).length();
        SpannableString ss1 = changeText(string1, Color.parseColor("#ea5538"), fstart1, fend1);
        holder.adapter_invitetask_price.setText(ss1);
        // With several locations, only the first is shown, followed by the count in parentheses.
        // For example, a 25-character first location out of 3 becomes its first 20 characters plus
        // "...", 23 characters in all, then "(3)". The span from 23 to 26 colors just "(3)".
        if(models.get(position).getLocationList().size()>1){
            String temp = "";
            if(models.get(position).getLocationList().get(0).length() > 20){
                temp = models.get(position).getLocationList().get(0).substring(0,20)+"...";
            }else{
                temp = models.get(position).getLocationList().get(0);
            }
            String string2 = temp+"("+models.get(position).getLocationList().size()+")";
            int fstart2 = temp.length();
            int fend2 = string2.length();
            SpannableString ss2 = changeText(string2, Color.parseColor("#ea5538"), fstart2, fend2);
            holder.adapter_invitetask_location.setText(ss2);
        }else{
            // With one location the text is forced onto a single line. An empty location list
            // makes get(0) throw IndexOutOfBoundsException.
            String temp = "";
            if(models.get(position).getLocationList().get(0).length() > 20){
                temp = models.get(position).getLocationList().get(0).substring(0,20)+"...";
            }else{
                temp = models.get(position).getLocationList().get(0);
            }
            holder.adapter_invitetask_location.setText(temp);
            holder.adapter_invitetask_location.setSingleLine();
        }
        holder.adapter_invitetask_endtime.setText(models.get(position).getGetendtime());
        // position is fixed when the row is bound, and the click reads the item at that index in
        // models at the moment of the tap.
        holder.adapter_invitetask_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                fragment.jumpToDetail(models.get(position).getTaskId());
            }
        });
        holder.adapter_invitetask_state.setText(models.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * SPAN_INCLUSIVE_EXCLUSIVE colors characters from start up to, but not including, end. Both
     * indexes must lie within the string, or setSpan throws.
     */
    public SpannableString changeText(String string, int color, int start, int end ){
        SpannableString totalNum = new SpannableString(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        totalNum.setSpan(colorSpan , start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }

    /**
     * The field names must match those the view binder writes; it fills them when ButterKnife.bind
     * runs in the constructor.
     */
    public static class InviteTaskHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.adapter_invitetask_starttime)
        TextView adapter_invitetask_starttime;
        @Bind(R.id.adapter_invitetask_title)
        TextView adapter_invitetask_title;
        @Bind(R.id.adapter_invitetask_price)
        TextView adapter_invitetask_price;
        @Bind(R.id.adapter_invitetask_location)
        TextView adapter_invitetask_location;
        @Bind(R.id.adapter_invitetask_endtime)
        TextView adapter_invitetask_endtime;
        @Bind(R.id.adapter_invitetask_state)
        TextView adapter_invitetask_state;
        @Bind(R.id.adapter_invitetask_layout)
        LinearLayout adapter_invitetask_layout;

        public InviteTaskHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
