/*
 * Shows a ListView of members grouped by location, mixing header entries (TitleEntity) and member
 * entries (ApiListEntity) in one list. Each kind has its own row layout and view type, and its
 * holder is cached in the view's tag for reuse. Tapping a header flips its open flag and the flag
 * of every member with the same address id, then redraws, which shows or hides those members'
 * detail layout. Member rows change their content by task status. They can also show a tick box,
 * whose changes are written to the model and reported to an optional listener, and they offer call
 * and sign-info actions.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.PersonSignInfoActivity;
import com.jalrarix.xiaomifeng.model.MemberListModel;
import com.jalrarix.xiaomifeng.utils.TelUtil;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter{
    Context context;
    /**
     * Holds headers and members in display order as plain Objects. Each element's class picks its
     * view type, and getView casts the element to match.
     */
    ArrayList<Object> models;
    String taskid;
    String taskstatus;
    /**
     * When false, the tick image is INVISIBLE rather than GONE, so it keeps its space in the row,
     * and the tick handler ignores taps.
     */
    boolean showChoice;
    OnCheckChangeListener listener;

    /**
     * listener may stay null; the tick handler checks for that before calling it.
     */
    public void setOnCheckChangeListener(OnCheckChangeListener listener){
       this.listener = listener;
    }

    /**
     * taskstatus has equals called on it for every member row, so it must not be null.
     */
    public MemberListAdapter(ArrayList<Object> models, Context context, boolean showChoice, String taskid, String taskstatus){
        this.models = models;
        this.context = context;
        this.showChoice = showChoice;
        this.taskid = taskid;
        this.taskstatus = taskstatus;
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
        return position;
    }

    /**
     * Any other element class falls back to BaseAdapter's default type 0, which equals PARENT, so
     * getView would cast that element to TitleEntity.
     */
    @Override
    public int getItemViewType(int position) {
        if (models.get(position) instanceof MemberListModel.TitleEntity) {
            return PARENT;
        } else if (models.get(position) instanceof MemberListModel.ApiListEntity) {
            return CHILD;
        }
        return super.getItemViewType(position);
    }

    /**
     * The view type values must stay within 0 to getViewTypeCount() minus 1, as the ListView
     * requires.
     */
    private static final int PARENT = 0;
    private static final int CHILD = 1;


    /**
     * Must equal the number of distinct values getItemViewType returns. That way the ListView
     * recycles each row only into a view of its own layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycling is per view type, so a convertView that reaches this branch was built here,
        // and its tag is a holder with the header fields set.
        if(getItemViewType(position)==PARENT){
            MemberListHolder holder;
            // The first use inflates the header layout and caches its views in a holder stored as
            // the view's tag, so later reuse skips findViewById.
            if(convertView==null){
                holder = new MemberListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_memberlist_parent,parent,false);
                holder.adapter_memberlist_parent_open = (ImageView)convertView.findViewById(R.id.adapter_memberlist_parent_open);
                holder.adapter_memberlist_parent_address = (TextView)convertView.findViewById(R.id.adapter_memberlist_parent_address);
                holder.adapter_memberlist_parent_num = (TextView)convertView.findViewById(R.id.adapter_memberlist_parent_num);
                holder.adapter_memberlist_parent_layout = (LinearLayout)convertView.findViewById(R.id.adapter_memberlist_parent_layout);
                convertView.setTag(holder);
            }else{
                holder = (MemberListHolder)convertView.getTag();
            }
                // A number of 0 shows only the name. Otherwise the name is prefixed with 地点, the
                // number and a full-width colon; number 2 with name X gives 地点2：X.
                if(((MemberListModel.TitleEntity) models.get(position)).getNo() == 0){
                    holder.adapter_memberlist_parent_address.setText(((MemberListModel.TitleEntity) models.get(position)).getName());
                }else{
                    holder.adapter_memberlist_parent_address.setText("地点"+((MemberListModel.TitleEntity) models.get(position)).getNo()+"："+((MemberListModel.TitleEntity) models.get(position)).getName());
                }
                holder.adapter_memberlist_parent_num.setText(((MemberListModel.TitleEntity) models.get(position)).getNum()+"人");
                // The icon follows the header's current open flag, which the listener below flips.
                if(((MemberListModel.TitleEntity) models.get(position)).isOpen()){
                    holder.adapter_memberlist_parent_open.setImageResource(R.drawable.ic_memberlist_close);
                }else{
                    holder.adapter_memberlist_parent_open.setImageResource(R.drawable.ic_memberlist_open);
                }
                // isOpen is read once, before any flag changes, so every matching member and the
                // header all get the same new value. Flipping the header first would make the
                // members follow the wrong state.
                holder.adapter_memberlist_parent_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String addressId = ((MemberListModel.TitleEntity) models.get(position)).getAddrId();
                        boolean isOpen = ((MemberListModel.TitleEntity) models.get(position)).isOpen();
                        // The loop scans the whole list, so members of one group need not sit next
                        // to each other. Matching calls equals on each member's address id, so a
                        // member with a null address id makes the loop throw.
                        for (Object model : models) {
                            if(model instanceof MemberListModel.ApiListEntity){
                                if(((MemberListModel.ApiListEntity) model).getAddrId().equals(addressId)){
                                    ((MemberListModel.ApiListEntity) model).setIsOpen(!isOpen);
                                }
                            }
                        }
                        ((MemberListModel.TitleEntity) models.get(position)).setIsopen(!isOpen ? true : false);
                        // Redrawing every row is what applies the new flags: member rows set their
                        // detail layout's visibility from isOpen in getView.
                        notifyDataSetChanged();
                    }
                });
        }else if(getItemViewType(position)==CHILD){
            // Member rows use their own layout but the same holder class, so only the child fields
            // are set here and the header fields stay null.
            MemberListHolder holder;
            if(convertView==null) {
                holder = new MemberListHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_memberlist_child, parent, false);
                holder.adapter_memberlist_child_choice = (ImageView)convertView.findViewById(R.id.adapter_memberlist_child_choice);
                holder.adapter_memberlist_child_layout1 = (LinearLayout)convertView.findViewById(R.id.adapter_memberlist_child_layout1);
                holder.adapter_memberlist_child_name = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_name);
                holder.adapter_memberlist_child_phone = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_phone);
                holder.adapter_memberlist_child_todaysigninfo = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_todaysigninfo);
                holder.adapter_memberlist_child_signnum = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_signnum);
                holder.adapter_memberlist_child_checknum = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_checknum);
                holder.adapter_memberlist_child_notchecknum = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_notchecknum);
                holder.adapter_memberlist_child_call = (ImageView)convertView.findViewById(R.id.adapter_memberlist_child_call);
                holder.adapter_memberlist_child_layout = (LinearLayout)convertView.findViewById(R.id.adapter_memberlist_child_layout);
                holder.adapter_memberlist_child_info = (LinearLayout)convertView.findViewById(R.id.adapter_memberlist_child_info);
                holder.adapter_memberlist_child_layout2 = (LinearLayout)convertView.findViewById(R.id.adapter_memberlist_child_layout2);
                holder.adapter_memberlist_child_name2 = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_name2);
                holder.adapter_memberlist_child_phone2 = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_phone2);
                holder.adapter_memberlist_child_comp = (TextView)convertView.findViewById(R.id.adapter_memberlist_child_comp);
                convertView.setTag(holder);
            }else{
                holder = (MemberListHolder)convertView.getTag();
            }
            // An exact OnInvite status shows name, phone and company in the second layout and
            // hides the first. Any other status fills the sign and check counts in the first
            // layout instead. Both visibilities are set every time because a recycled row may
            // carry the other state.
            if(taskstatus.equals("OnInvite")){
                holder.adapter_memberlist_child_name2.setText(((MemberListModel.ApiListEntity) models.get(position)).getNickName());
                holder.adapter_memberlist_child_phone2.setText(((MemberListModel.ApiListEntity) models.get(position)).getPhone());
                holder.adapter_memberlist_child_comp.setText("来自:"+((MemberListModel.ApiListEntity) models.get(position)).getCompanyName());
                holder.adapter_memberlist_child_layout1.setVisibility(View.GONE);
                holder.adapter_memberlist_child_layout2.setVisibility(View.VISIBLE);
            }else{
                holder.adapter_memberlist_child_name.setText(((MemberListModel.ApiListEntity) models.get(position)).getNickName());
                holder.adapter_memberlist_child_phone.setText(((MemberListModel.ApiListEntity) models.get(position)).getPhone());
                // An exact Onfinish status puts getsNum in the today field in place of
                // getSignToday. equals is case-sensitive, so only these exact strings select these
                // branches.
                if(taskstatus.equals("Onfinish")){
                    holder.adapter_memberlist_child_todaysigninfo.setText(((MemberListModel.ApiListEntity) models.get(position)).getsNum());
                }else{
                    holder.adapter_memberlist_child_todaysigninfo.setText(((MemberListModel.ApiListEntity) models.get(position)).getSignToday());
                }
                holder.adapter_memberlist_child_signnum.setText(((MemberListModel.ApiListEntity) models.get(position)).getSignNum());
                holder.adapter_memberlist_child_checknum.setText(((MemberListModel.ApiListEntity) models.get(position)).getDateNum());
                holder.adapter_memberlist_child_notchecknum.setText(((MemberListModel.ApiListEntity) models.get(position)).getNoDateNum());
                holder.adapter_memberlist_child_layout2.setVisibility(View.GONE);
                holder.adapter_memberlist_child_layout1.setVisibility(View.VISIBLE);
            }
            // Driven by the flag that the header tap flips. It is set in both branches because a
            // recycled row may still carry the other visibility.
            if (((MemberListModel.ApiListEntity) models.get(position)).isOpen()) {
                holder.adapter_memberlist_child_layout.setVisibility(View.VISIBLE);
            } else {
                holder.adapter_memberlist_child_layout.setVisibility(View.GONE);
            }
            // showChoice only decides visibility. The icon below is still set from the model's
            // choice flag on every bind.
            if(showChoice){
                holder.adapter_memberlist_child_choice.setVisibility(View.VISIBLE);
            }else{
                holder.adapter_memberlist_child_choice.setVisibility(View.INVISIBLE);
            }
            if (((MemberListModel.ApiListEntity) models.get(position)).isChoice()) {
                holder.adapter_memberlist_child_choice.setImageResource(R.drawable.ic_check_sv_select);
            } else {
                holder.adapter_memberlist_child_choice.setImageResource(R.drawable.ic_check_sv_normal);
            }
            // A final copy of this row's tick image is captured so the click handler can update
            // just this icon without a full redraw.
            final ImageView adapter_memberlist_child_choice_ = holder.adapter_memberlist_child_choice;
            holder.adapter_memberlist_child_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showChoice) {
                        // The new value is the negation of the stored choice. It is written to the
                        // model first so later binds show it, then mirrored on the icon and sent
                        // to the listener with the bound position.
                        boolean newChoice = !((MemberListModel.ApiListEntity)models.get(position)).isChoice() ? true:false;
                        ((MemberListModel.ApiListEntity) models.get(position)).setIsChoice(newChoice);
                        if (newChoice) {
                            adapter_memberlist_child_choice_.setImageResource(R.drawable.ic_check_sv_select);
                        } else {
                            adapter_memberlist_child_choice_.setImageResource(R.drawable.ic_check_sv_normal);
                        }
                        if (listener != null) {
                            listener.onCheck(position, newChoice);
                        }
                    }
                }
            });
            // Passes the member's phone number and the adapter's context to TelUtil at the moment
            // of the tap.
            holder.adapter_memberlist_child_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TelUtil.getCommonCallIntent(((MemberListModel.ApiListEntity) models.get(position)).getPhone(), context);
                }
            });
            // Starts PersonSignInfoActivity with the adapter's task id and the member's id, under
            // the keys task_id and participant_id.
            holder.adapter_memberlist_child_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonSignInfoActivity.class);
                    intent.putExtra("task_id", taskid);
                    intent.putExtra("participant_id", ((MemberListModel.ApiListEntity) models.get(position)).getApisid());
                    context.startActivity(intent);
                }
            });
        }
        // The returned view is either the reused convertView or the newly inflated one, with its
        // holder in the tag.
        return convertView;
    }

    /**
     * Called only after a tick tap has changed the model's choice flag. position is the index in
     * the mixed list of headers and members, not among members only.
     */
    public interface OnCheckChangeListener{
        public void onCheck(int position, boolean newChoice);
    }

    /**
     * One holder class serves both row kinds: a header row fills only the first four fields, and a
     * member row only the rest.
     */
    private static class MemberListHolder{
        /*头布局*/
        ImageView adapter_memberlist_parent_open;
        TextView adapter_memberlist_parent_address;
        TextView adapter_memberlist_parent_num;
        LinearLayout adapter_memberlist_parent_layout;
        /*子布局*/
        ImageView adapter_memberlist_child_choice;
        LinearLayout adapter_memberlist_child_layout1;
        TextView adapter_memberlist_child_name;
        TextView adapter_memberlist_child_phone;
        TextView adapter_memberlist_child_todaysigninfo;
        TextView adapter_memberlist_child_signnum;
        TextView adapter_memberlist_child_checknum;
        TextView adapter_memberlist_child_notchecknum;
        ImageView adapter_memberlist_child_call;
        LinearLayout adapter_memberlist_child_layout;
        LinearLayout adapter_memberlist_child_info;
        LinearLayout adapter_memberlist_child_layout2;
        TextView adapter_memberlist_child_name2;
        TextView adapter_memberlist_child_phone2;
        TextView adapter_memberlist_child_comp;
    }
}
