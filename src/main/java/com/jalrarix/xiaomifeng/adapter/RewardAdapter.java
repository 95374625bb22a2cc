/*
 * Binds RewardBean items to rows showing a task name and a payment status text, caching the two
 * TextViews in a holder stored as the row's tag.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.RewardBean;

public class RewardAdapter extends ArrayAdapter<RewardBean> {
    private static String TAG = RewardAdapter.class.getName();
    private static boolean DEBUG = false;

    public RewardAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View attachDataToView(int position, RewardBean item, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // A view with no tag has not been bound yet, so its views are looked up once and cached.
        if (holder == null) {
            holder = new ViewHolder();
            holder.mTaskName = (TextView) view.findViewById(R.id.task_name);
            holder.mPayMoney = (TextView) view.findViewById(R.id.pay_money);
            view.setTag(holder);
        }
        if (item != null) {
            // Empty or null names are set to an empty string so a reused row doesn't keep the
            // previous task's name; a null item leaves the row untouched.
            if (!TextUtils.isEmpty(item.getTaskName()))
                holder.mTaskName.setText(item.getTaskName());
            else
                holder.mTaskName.setText("");
            holder.mPayMoney.setText(item.getPayStatusDes());
            holder.mPayMoney.setTextColor(getContext().getResources().getColor(R.color.text_gray_light));
        }
        return view;
    }

    @Override
    public RewardBean getItem(int position) {
        // Logging stays off while DEBUG is false.
        if (DEBUG) Log.d(TAG, "Adapter Postion : " + position);
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private static class ViewHolder {
        TextView mTaskName;
        TextView mPayMoney;
    }

}
