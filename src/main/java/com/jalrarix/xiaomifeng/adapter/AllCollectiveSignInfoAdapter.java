/*
 * Shows collective sign-in records in a RecyclerView, one row per AllCollectiveSignInfoModel, and
 * opens AllCollectiveSignInfoDetailActivity for a tapped row. The adapter keeps the caller's list
 * and context rather than copies of them. onCreateViewHolder inflates a row, and the holder binds
 * its views through ButterKnife. onBindViewHolder then fills the name and time views and attaches
 * the click handler, reading the list again on every bind and every click.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.AllCollectiveSignInfoDetailActivity;
import com.jalrarix.xiaomifeng.model.AllCollectiveSignInfoModel;
import com.jalrarix.xiaomifeng.utils.TimeUtil;

import java.util.ArrayList;

public class AllCollectiveSignInfoAdapter
        extends RecyclerView.Adapter<AllCollectiveSignInfoAdapter.AllCollectiveSignInfoViewHolder> {
    Context context;
    ArrayList<AllCollectiveSignInfoModel> models;
    public AllCollectiveSignInfoAdapter(ArrayList<AllCollectiveSignInfoModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public AllCollectiveSignInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_allsigninfo_child, parent, false);
        AllCollectiveSignInfoViewHolder holder = new AllCollectiveSignInfoViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return models.size();
    }

    @Override
    public void onBindViewHolder(AllCollectiveSignInfoViewHolder holder, final int position) {
        // The listener captures the position given at bind time and calls models.get(position)
        // only when tapped, so it opens whatever model sits at that index at click time.
        holder.allsigninfo_child_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllCollectiveSignInfoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole model travels to the detail screen in serialized form under the key
                // "model".
                bundle.putSerializable("model",models.get(position));
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The row layout has an address view, but this list hides it and shows the map address in
        // the name view instead.
        holder.allsigninfo_child_address.setVisibility(View.GONE);
        holder.allsigninfo_child_name.setText(models.get(position).getMapAddr());
        // createtime is a numeric string that is parsed to an int and then formatted as month-day
        // hour:minute. A non-numeric value throws NumberFormatException during binding.
        String time = TimeUtil.getCurrentDayTime(Integer.parseInt(models.get(position).getCreatetime()),"MM-dd HH:mm");

        holder.allsigninfo_child_time.setText(time);

    }

    public  class AllCollectiveSignInfoViewHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.allsigninfo_child_layout)
        LinearLayout allsigninfo_child_layout;
        @Bind(R.id.allsigninfo_child_name)
        TextView allsigninfo_child_name;
        @Bind(R.id.allsigninfo_child_time)
        TextView allsigninfo_child_time;
        @Bind(R.id.allsigninfo_child_address)
        TextView allsigninfo_child_address;
        public AllCollectiveSignInfoViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through the matching ViewBinder, so the fields are usable
            // only after this constructor has run.
            ButterKnife.bind(this,itemView);
        }
    }
}
