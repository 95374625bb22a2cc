/*
 * Binds TaskTime items into list rows, showing each item's duration and a signed or unsigned
 * status label. attachDataToView receives a row view and caches its two TextViews in a ViewHolder
 * stored as the view's tag, so a reused view skips the findViewById lookups.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.TaskTime;

/**
 * Task Time 适配器
 */
public class TaskTimeAdapter extends ArrayAdapter<TaskTime> {


    public TaskTimeAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public View attachDataToView(int position, TaskTime item, View convertView) {
        // convertView must be non-null here. A view without a tag is new, and its lookups are done
        // once and kept in the tag.
        if (convertView.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            holder.mDuration = (TextView) convertView.findViewById(R.id.duration);
            holder.mStatus = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null item leaves the row untouched. Status 0 shows as unsigned in orange and 1 as
        // signed in green. Any other status keeps whatever label and colour the reused row last
        // had.
        if (item != null) {
            holder.mDuration.setText(item.getDuration());
            if (item.getStatus() == 0) {
                holder.mStatus.setText(R.string.text_task_time_unsigned);
                holder.mStatus.setTextColor(getContext().getResources().getColor(R.color.text_orange));
            } else if (item.getStatus() == 1){
                holder.mStatus.setText(R.string.text_task_time_signed);
                holder.mStatus.setTextColor(getContext().getResources().getColor(R.color.text_green));
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public TextView mDuration;
        public TextView mStatus;
    }
}
