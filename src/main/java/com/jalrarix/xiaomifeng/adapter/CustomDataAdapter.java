/*
 * Backs a ListView of customer records, showing each CustomerDataModel's name, time, phone,
 * nickname and a state label. getView reuses rows through a holder stored in the view's tag. It
 * then derives the state text, and whether a confirm button shows, from status, beeIsLook, if_sub
 * and isLook. Tapping the button calls back into CustomDataListActivity with the record's
 * participant id and client id.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.CustomDataListActivity;
import com.jalrarix.xiaomifeng.model.CustomerDataModel;

import java.util.ArrayList;

public class CustomDataAdapter extends BaseAdapter {
    ArrayList<CustomerDataModel> models;
    Context context;

    public CustomDataAdapter(ArrayList<CustomerDataModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       CustomDataHolder holder;
        // A fresh row inflates the layout and caches its six views in a holder set as the view's
        // tag. A recycled row reads that holder back instead of searching its views again.
        if (convertView == null) {
            holder = new CustomDataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_customdatalist, parent, false);
            holder.adapter_cus_name = (TextView) convertView.findViewById(R.id.adapter_cus_name);
            holder.adapter_cus_time = (TextView) convertView.findViewById(R.id.adapter_cus_time);
            holder.adapter_cus_phone = (TextView) convertView.findViewById(R.id.adapter_cus_phone);
            holder.adapter_cus_state = (TextView) convertView.findViewById(R.id.adapter_cus_state);
            holder.adapter_cus_beename = (TextView) convertView.findViewById(R.id.adapter_cus_beename);
            holder.adapter_cus_openstate = (TextView) convertView.findViewById(R.id.adapter_cus_openstate);
            convertView.setTag(holder);
        }else{
            holder = (CustomDataHolder)convertView.getTag();
        }

        holder.adapter_cus_name.setText(models.get(position).getClientName());
        holder.adapter_cus_time.setText(models.get(position).getAddtime());
        holder.adapter_cus_phone.setText(models.get(position).getClientPhone());
        holder.adapter_cus_beename.setText(models.get(position).getNickname());
        // For status 0, a beeIsLook of "0" shows 留电 and "1" shows 带看. Any other value leaves the
        // label from the row's previous use.
        if(models.get(position).getStatus()==0){
            if(models.get(position).getBeeIsLook().equals("0")){
                holder.adapter_cus_state.setText("留电");
            }else if(models.get(position).getBeeIsLook().equals("1")){
                holder.adapter_cus_state.setText("带看");
            }
            // The button starts hidden and becomes visible only when if_sub is 0 or less and
            // beeIsLook is "1". For example, an if_sub of 2 keeps it hidden whatever beeIsLook
            // holds.
            holder.adapter_cus_openstate.setVisibility(View.INVISIBLE);
            if(models.get(position).getIf_sub()>0){
                    holder.adapter_cus_openstate.setVisibility(View.INVISIBLE);
            }else{
                if(models.get(position).getBeeIsLook().equals("0")){
                    holder.adapter_cus_openstate.setVisibility(View.INVISIBLE);
                }else if(models.get(position).getBeeIsLook().equals("1")){
                    holder.adapter_cus_openstate.setVisibility(View.VISIBLE);
                }

            }
            holder.adapter_cus_openstate.setText("带看确认");
            // The click casts the adapter's context to CustomDataListActivity, so this works only
            // when the adapter was created with that activity. It reads the record at the
            // bind-time position.
            holder.adapter_cus_openstate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CustomDataListActivity)context).checkDates(models.get(position).getParticipantId(),models.get(position).getClientId());
                }
            });
        }else if(models.get(position).getStatus()==1){
            // Status 1 labels the record by isLook and always hides the button. A status other
            // than 0 or 1 updates neither the label nor the button.
            if(models.get(position).getIsLook().equals("1")){
                holder.adapter_cus_state.setText("带看有效");
            }else if(models.get(position).getIsLook().equals("0")){
                holder.adapter_cus_state.setText("带看无效");
            }
            holder.adapter_cus_openstate.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Holds the six row views, which are found once per inflated row.
     */
    private class CustomDataHolder{
        TextView adapter_cus_name;
        TextView adapter_cus_time;
        TextView adapter_cus_phone;
        TextView adapter_cus_state;
        TextView adapter_cus_beename;
        TextView adapter_cus_openstate;
    }
}
