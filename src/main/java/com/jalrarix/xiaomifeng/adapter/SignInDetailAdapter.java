/*
 * Shows a list of sign-in records in a RecyclerView, where String entries become section titles
 * and SignInDetailModel.RecordEntity entries become record rows. getItemViewType picks the row
 * kind from each element's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. The constructor keeps a reference to the caller's list rather than
 * a copy, so later changes to it appear after the usual notify calls. A record with an empty
 * address is drawn as not signed, and tapping a signed record opens SignInResultActivity with its
 * id and sign type.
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
import com.jalrarix.xiaomifeng.model.SignInDetailModel;

import java.util.ArrayList;

public class SignInDetailAdapter extends RecyclerView.Adapter {


    /**
     * View type codes returned by getItemViewType. TITLE is 0, the same value
     * RecyclerView.Adapter's default getItemViewType returns.
     */
    public static final int TITLE=0;
    public static final int CONTENT=1;

    /**
     * Mixed list that holds both header Strings and RecordEntity rows, in display order.
     */
    ArrayList<Object> models;

    Context context;


    public SignInDetailAdapter(ArrayList<Object> objects,Context context) {
        models = objects;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder=null;

        // The view type chooses the layout, and each holder binds its own fields through
        // ButterKnife in its constructor.
        if (viewType==TITLE){
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_signindetail_parent,viewGroup,false);
            holder=new SignInDetailParentHolder(view);
        }else if (viewType==CONTENT){
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_signindetail_child,viewGroup,false);
            holder=new SignInDetailChildHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==TITLE)
            ((SignInDetailParentHolder)holder).adapter_signindetail_parent_text.setText(models.get(position).toString());
        else if (getItemViewType(position)==CONTENT){
            ((SignInDetailChildHolder)holder).adapter_signindetail_child_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((SignInDetailModel.RecordEntity)models.get(position)).getAddress().equals("")) {
                        // The record id goes into the extras as signId and its sign type as
                        // signtype, for SignInResultActivity to read.
                        Intent intent = new Intent(context, SignInResultActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("signId", ((SignInDetailModel.RecordEntity) models.get(position)).getId());
                        bundle.putString("signtype", ((SignInDetailModel.RecordEntity) models.get(position)).getSigntype());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            ((SignInDetailChildHolder)holder).adapter_signindetail_child_time.setText(((SignInDetailModel.RecordEntity)models.get(position)).getTime());
            // An empty address marks a record that is not yet signed: signed rows get black
            // address text, unsigned rows red.
            if (!((SignInDetailModel.RecordEntity)models.get(position)).getAddress().equals("")) {
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_address.setTextColor(Color.BLACK);
            }else {
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_address.setTextColor(Color.RED);
            }
            ((SignInDetailChildHolder)holder).adapter_signindetail_child_address.setText(((SignInDetailModel.RecordEntity)models.get(position)).getAddress().equals("")?"未签到":((SignInDetailModel.RecordEntity)models.get(position)).getAddress());
            // The arrow appears only on rows that react to a click, which are those with an
            // address.
            if (((SignInDetailModel.RecordEntity)models.get(position)).getAddress().equals("")) {
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_arror.setVisibility(View.INVISIBLE);
            }else {
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_arror.setVisibility(View.VISIBLE);
            }
                // For unsigned rows, this appends the remaining window from masttime to the text
                // set just before, which it reads back, so it must stay after that setText.
                // Example: masttime "15" gives "未签到  15分钟内签到有效", "-3" gives "未签到  已过期", and "0"
                // leaves "未签到". Integer.parseInt throws NumberFormatException on a non-numeric
                // masttime.
                if (((SignInDetailModel.RecordEntity)models.get(position)).getAddress().equals("")){
                String temp=((SignInDetailChildHolder)holder).adapter_signindetail_child_address.getText().toString();
                if (Integer.parseInt(((SignInDetailModel.RecordEntity)models.get(position)).getMasttime())>0){
                    ((SignInDetailChildHolder)holder).adapter_signindetail_child_address.setText(temp+"  "+((SignInDetailModel.RecordEntity)models.get(position)).getMasttime() +"分钟内签到有效");
                }else if(Integer.parseInt(((SignInDetailModel.RecordEntity)models.get(position)).getMasttime())<0){
                    ((SignInDetailChildHolder)holder).adapter_signindetail_child_address.setText(temp+"  "+"已过期");
                }
            }
            // Sign type "1" is shown as 主动签到 (self-initiated sign-in). Any other value, including
            // an empty one, is shown as 抽查签到 (spot check).
            if(((SignInDetailModel.RecordEntity)models.get(position)).getSigntype().equals("1")){
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_type.setText("主动签到");
            }else {
                ((SignInDetailChildHolder)holder).adapter_signindetail_child_type.setText("抽查签到");
            }
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the row kind by the element's class: RecordEntity gives CONTENT and String gives
        // TITLE. Anything else gets the base adapter's default of 0, which equals TITLE, so it is
        // shown as a header using its toString.
        return models.get(position) instanceof SignInDetailModel.RecordEntity?CONTENT:models.get(position) instanceof String?TITLE:super.getItemViewType(position);
    }

    /**
     * Header row holder whose single text view receives the String element.
     */
    public static class SignInDetailParentHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.adapter_signindetail_parent_text)
        TextView adapter_signindetail_parent_text;

        public SignInDetailParentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Record row holder. The LinearLayout carries the click listener, and the ImageView is the
     * arrow that is hidden for unsigned records.
     */
    public static class SignInDetailChildHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.adapter_signindetail_child_time)
        TextView adapter_signindetail_child_time;
        @Bind(R.id.adapter_signindetail_child_address)
        TextView adapter_signindetail_child_address;
        @Bind(R.id.adapter_signindetail_child_type)
        TextView adapter_signindetail_child_type;

        @Bind(R.id.adapter_signindetail_child_layout)
        LinearLayout adapter_signindetail_child_layout;

        @Bind(R.id.adapter_signindetail_child_arror)
        ImageView adapter_signindetail_child_arror;
        public SignInDetailChildHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }
}
