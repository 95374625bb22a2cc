/*
 * Shows a list of MessageModel rows in a RecyclerView and hands row taps to a MessageFragment.
 * onCreateViewHolder inflates adapter_message. onBindViewHolder copies title, date, time and
 * content into the holder and marks unread rows with the new badge and a white background. A tap
 * parses the model's extra back into a map from its string form. It then asks the fragment to
 * check a sign-in or open a detail, depending on mtype, and reports an unread message as read.
 * getItemCount follows the size of the caller's models list.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.fragment.message.MessageFragment;
import com.jalrarix.xiaomifeng.model.MessageModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder>{

    Context context;
    ArrayList<MessageModel> models;
    MessageFragment fragment;

    /**
     * Keeps the caller's list itself, not a copy, so every bind and getItemCount read whatever
     * that list holds at the time.
     */
    public MessageAdapter(Context context, ArrayList<MessageModel> models, MessageFragment fragment) {
        this.context = context;
        this.models = models;
        this.fragment = fragment;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_message,parent,false);
        MessageHolder holder = new MessageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        holder.message_spec.setVisibility(View.VISIBLE);
        holder.message_title.setText(models.get(position).getSupname());
        holder.message_day.setText(models.get(position).getPushdate());
        holder.message_time.setText(models.get(position).getPushtime());
        holder.message_content.setText(models.get(position).getContent());

        // isread "1" hides the badge on a grey background and "0" shows it on white; each branch
        // sets both the badge and the background because holders are recycled across rows.
        if (models.get(position).getIsread().equals("1")){
            holder.message_new.setVisibility(View.GONE);
            holder.message_layout.setBackgroundColor(Color.parseColor("#ededed"));
        }
        else if (models.get(position).getIsread().equals("0")){
            holder.message_new.setVisibility(View.VISIBLE);
            holder.message_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The listener captures the bind-time position and reads the model again only when
        // clicked.
        holder.message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extra is printed as "{key=value, key=value}"; parse it back into a map
                String string = models.get(position).getExtra().toString();
                // Worked example: "{taskid=12, address=, mapx=3}" loses its braces and splits into
                // "taskid=12", " address=" and " mapx=3"; keys and values are trimmed before they
                // are stored.
                String[] array = string.substring(1, string.length() - 1).split(",");
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < array.length; i++){
                    // String.split drops trailing empty strings, so " address=" splits into one
                    // piece and is stored as address mapped to an empty string, instead of reading
                    // index 1 past the end.
                    if (array[i].split("=").length == 1)
                        map.put(array[i].split("=")[0].trim(),"");
                    else{
                        String key = array[i].split("=")[0];
                        String value = array[i].split("=")[1];
                        map.put(key.trim(),value.trim());
                    }

                }
                // For mtype "0", an empty address sends the fixed values "0", "", "0", "0".
                // Otherwise the arguments go as taskid, workrange, address, mapx, mapy.
                if (models.get(position).getMtype().equals("0")){
                    // For mtype "0" the extra must contain an address entry, because its value is
                    // compared directly.
                    if (map.get("address").equals("")){
                        fragment.checkSign(map.get("taskid"),"0","","0","0");
                    }
                    else{
                        fragment.checkSign(map.get("taskid"),map.get("workrange"), map.get("address"), map.get("mapx"), map.get("mapy"));
                    }

                }
                else if (models.get(position).getMtype().equals("1") || models.get(position).getMtype().equals("2")){
                    // mtype "1" and "2" both open the detail by taskid; any other mtype skips
                    // navigation.
                    fragment.jumpToDetail(map.get("taskid"));
                }

                // Runs after any navigation and only for unread messages, passing the adapter
                // position together with the message id.
                if (models.get(position).getIsread().equals("0")){
                    fragment.readMessage(position, models.get(position).getMid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Static nested holder; its constructor binds the seven fields through ButterKnife before the
     * adapter touches them.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.message_new)
        ImageView message_new;
        @Bind(R.id.message_title)
        TextView message_title;
        @Bind(R.id.message_day)
        TextView message_day;
        @Bind(R.id.message_time)
        TextView message_time;
        @Bind(R.id.message_content)
        TextView message_content;
        @Bind(R.id.message_layout)
        LinearLayout message_layout;
        @Bind(R.id.message_spec)
        View message_spec;
        public MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
