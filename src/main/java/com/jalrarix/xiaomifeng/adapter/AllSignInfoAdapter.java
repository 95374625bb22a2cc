/*
 * Renders a sign-in list that mixes header rows and entry rows in one RecyclerView. The caller
 * passes one ArrayList<Object> in which AllSignInfoParentModel items are headers and
 * AllSignInfoModel.DetailEntity items are entries. getItemViewType picks PARENT or CHILD by
 * instanceof, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * casts both the holder and the item to that same pair. Tapping a signed entry opens
 * SignInResultActivity with its id and sign type, while unsigned entries ignore taps.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.jalrarix.xiaomifeng.activity.usertask.SignInResultActivity;
import com.jalrarix.xiaomifeng.model.AllSignInfoModel;
import com.jalrarix.xiaomifeng.model.AllSignInfoParentModel;
import com.jalrarix.xiaomifeng.utils.TimeUtil;

import java.util.ArrayList;

public class AllSignInfoAdapter extends RecyclerView.Adapter {
    private static final int PARENT = 0;
    private static final int CHILD = 1;
    Context context;
    /**
     * List order is display order, so the caller must interleave headers and entries before
     * handing the list over.
     */
    ArrayList<Object> objects;
    public  AllSignInfoAdapter(Context context,ArrayList<Object> objects){
        this.context = context;
        this.objects = objects;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, so PARENT and CHILD here match the instanceof
        // checks made there.
        if(viewType == PARENT){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_allsigninfo_parent,parent,false);
            viewHolder = new AllSignInfoParentHolder(view);
        }else if(viewType == CHILD){
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_allsigninfo_child,parent,false);
            viewHolder = new AllSignInfoChildHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       String type = "";
        // Dispatches on the same view type that chose the holder, so the casts below line up with
        // the inflated layout.
        if(getItemViewType(position) == PARENT){
            AllSignInfoParentHolder parentHolder = (AllSignInfoParentHolder)holder;
            final AllSignInfoParentModel model = (AllSignInfoParentModel)objects.get(position);
            // Signtype 1 shows only the month and day, and any other value adds hours and minutes.
            // In both cases the date string is first parsed with Integer.parseInt.
            if(model.getSigntype()==1){
                type = TimeUtil.getCurrentDayTime(Integer.parseInt(model.getDate()),"MM-dd");
            }else{
                type = TimeUtil.getCurrentDayTime(Integer.parseInt(model.getDate()),"MM-dd HH:mm");
            }
            parentHolder.allsigninfo_parent_time.setText(type);
            parentHolder.allsigninfo_parent_type.setText((model.getSigntype()==1)?"主动签到":"发起抽查签到");
            // A nonzero masttime becomes a time-limit tip; for example, 15 gives "15分钟内完成". Zero
            // sets an empty string, so a recycled header keeps no old tip.
            String tip = (model.getMasttime()!=0)?model.getMasttime()+"分钟内完成":"";
            parentHolder.allsigninfo_parent_tip.setText(tip);
        }else if(getItemViewType(position) == CHILD){
            AllSignInfoChildHolder childHolder = (AllSignInfoChildHolder)holder;
            final AllSignInfoModel.DetailEntity model = (AllSignInfoModel.DetailEntity)objects.get(position);
            childHolder.allsigninfo_child_name.setText(model.getApiname());
            childHolder.allsigninfo_child_address.setText(model.getAddress());
            String time = "";
                    // An overtime of "0" marks an entry with no sign-in and shows 未签到. Any other
                    // value is parsed as an int, formatted, and followed by 签到. A null overtime
                    // would throw here.
                    if(model.getOvertime().equals("0")){
                        time = "未签到";
                    }else{
                        time = TimeUtil.getCurrentMinuteTime(Integer.parseInt(model.getOvertime()))+"签到";
                    }
            childHolder.allsigninfo_child_time.setText(time);
            // Both branches set the color and the arrow visibility because holders are recycled
            // between signed and unsigned entries. Dropping either branch would leave the previous
            // row's styling in place.
            if(time.equals("未签到")){
                childHolder.allsigninfo_child_time.setTextColor(Color.parseColor("#ff7f7f"));
                childHolder.allsigninfo_child_arror.setVisibility(View.INVISIBLE);
            }else{
                childHolder.allsigninfo_child_time.setTextColor(Color.parseColor("#999999"));
                childHolder.allsigninfo_child_arror.setVisibility(View.VISIBLE);
            }
            // The listener captures the final model rather than the position, so it acts on the
            // entry bound here.
            childHolder.allsigninfo_child_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time = "";
                    // Repeats the bind-time test, so only entries shown as signed open the result
                    // screen.
                    if(model.getOvertime().equals("0")){
                        time = "未签到";
                    }else{
                        time = TimeUtil.getCurrentMinuteTime(Integer.parseInt(model.getOvertime()))+"签到";
                    }
                    if(!time.equals("未签到")){
                        Intent intent = new Intent(context,SignInResultActivity.class);
                        Bundle bundle = new Bundle();
                        // The result screen receives the entry's id under signId and its sign
                        // type, as a string, under signtype.
                        bundle.putString("signId",model.getId());
                        bundle.putString("signtype",model.getSigntype());
                        intent.putExtras(bundle);
                        context.startActivity(intent);

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items of neither model type fall through to the base adapter's view type.
        return (objects.get(position) instanceof AllSignInfoParentModel)?PARENT:(objects.get(position) instanceof AllSignInfoModel.DetailEntity)?CHILD:super.getItemViewType(position);
    }

    public class AllSignInfoChildHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.allsigninfo_child_name)
        TextView allsigninfo_child_name;
        @Bind(R.id.allsigninfo_child_address)
        TextView allsigninfo_child_address;
        @Bind(R.id.allsigninfo_child_time)
        TextView allsigninfo_child_time;
        @Bind(R.id.allsigninfo_child_layout)
        LinearLayout allsigninfo_child_layout;
        @Bind(R.id.allsigninfo_child_arror)
        ImageView allsigninfo_child_arror;
        /**
         * ButterKnife.bind fills the five fields through the matching ViewBinder before
         * onBindViewHolder uses them.
         */
        public AllSignInfoChildHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    public class AllSignInfoParentHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.allsigninfo_parent_time)
        TextView allsigninfo_parent_time;
        @Bind(R.id.allsigninfo_parent_type)
        TextView allsigninfo_parent_type;
        @Bind(R.id.allsigninfo_parent_tip)
        TextView allsigninfo_parent_tip;
        public AllSignInfoParentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
