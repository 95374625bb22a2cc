/*
 * Shows a RecyclerView list of sign-in records grouped under date headers, all taken from one
 * mixed list of Objects. getItemViewType picks the row kind from each element's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * list element. Clicking a row's checkbox reports the flipped value to the listener and then
 * stores it back in the SignModel. The list is shared by reference with the caller, so changes
 * made there show up in later binds.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.SignModel;
import com.jalrarix.xiaomifeng.model.SignSectionModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SignInAdapter extends RecyclerView.Adapter
{
    /**
     * View-type codes returned by getItemViewType and switched on by both onCreateViewHolder and
     * onBindViewHolder.
     */
    static final int PARENT = 1;
    static final int CHILD = 2;
    static final int FOOTER = 3;
    Context context = null;
    /**
     * Element class decides the row kind: SignSectionModel is a header, SignModel a content row,
     * String a footer. Not copied, so the caller's list and this adapter see the same elements.
     */
    ArrayList<Object> models = null;
    /**
     * Called from every content row's checkbox click. It must be non-null if any SignModel row is
     * clicked.
     */
    OnCheckedChangeListener listener = null;

    /**
     * Receives the adapter position of the row and the checked value that row's SignModel is about
     * to be set to.
     */
    public interface OnCheckedChangeListener
    {
        public void onCheckChanged(final int position, final boolean isChecked);
    }

    /**
     * Holds the header row's date and summary text views, which ButterKnife fills in the
     * constructor.
     */
    public static class SignInTitleHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.adapter_sign_title_time)
        TextView adapter_sign_title_time;
        @Bind(R.id.adapter_sign_title_numberinfo)
        TextView adapter_sign_title_numberinfo;

        public SignInTitleHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the footer row's layout, which onBindViewHolder only makes invisible.
     */
    public static class SignInFootHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.adapter_signin_footer_layout)
        RelativeLayout adapter_signin_footer_layout;

        public SignInFootHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds all views of one sign-in row. The normal layout shows a start and last time; the
     * other-time layout shows a single time or a not-signed text. The checkbox and the state text
     * take turns depending on status.
     */
    public static class SignInContentHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.adapter_sign_content_cb)
        CheckBox adapter_sign_content_cb;
        @Bind(R.id.adapter_sign_content_name)
        TextView adapter_sign_content_name;
        @Bind(R.id.adapter_sign_content_phone)
        TextView adapter_sign_content_phone;
        @Bind(R.id.adapter_sign_content_starttime)
        TextView adapter_sign_content_starttime;
        @Bind(R.id.adapter_sign_content_lasttime)
        TextView adapter_sign_content_lasttime;
        @Bind(R.id.adapter_sign_content_state)
        TextView adapter_sign_content_state;

        @Bind(R.id.adapter_sign_content_normal_layout)
        RelativeLayout adapter_sign_content_normal_layout;
        @Bind(R.id.adapter_sign_content_othertime_layout)
        RelativeLayout adapter_sign_content_othertime_layout;
        @Bind(R.id.adapter_sign_content_othertime)
        TextView adapter_sign_content_othertime;
        @Bind(R.id.adapter_sign_content_othertime_desp)
        TextView adapter_sign_content_othertime_desp;

        public SignInContentHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public SignInAdapter(Context context, ArrayList<Object> models, OnCheckedChangeListener listener)
    {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        if (viewType == PARENT)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_signin_title, parent, false);
            holder = new SignInTitleHolder(view);
        }
        else if (viewType == CHILD)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_signin_content, parent, false);
            holder = new SignInContentHolder(view);
        }
        else if (viewType == FOOTER)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_signin_footer, parent, false);
            holder = new SignInFootHolder(view);
        }
        // Stays null for any code other than the three constants.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // A final copy of the position so the anonymous click listener can capture it. The
        // listener keeps the position of the bind that created it.
        final int itemPosition = position;
        if (getItemViewType(position) == PARENT)
        {
            // Formats month and day only, in the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd");
            // The task time is treated as seconds; the 1000L factor gives milliseconds as a long.
            // For example, 86400 becomes 86,400,000 ms, one day after the epoch.
            Date date = new Date(((SignSectionModel) models.get(position)).getTaskTime() * 1000L);
            ((SignInTitleHolder) holder).adapter_sign_title_time.setText(format.format(date));
            ((SignInTitleHolder) holder).adapter_sign_title_numberinfo.setText("签到" + ((SignSectionModel) models.get(position)).getSignNum()
                    + "人，待认定" + ((SignSectionModel) models.get(position)).getIdentifyNum() + "人");

        }
        else if (getItemViewType(position) == CHILD)
        {
            ((SignInContentHolder) holder).adapter_sign_content_cb.setChecked(((SignModel) models.get(position)).isChecked());
            ((SignInContentHolder) holder).adapter_sign_content_cb.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Reports the negation of the stored state before storing it, so the listener
                    // sees the new value while the model still holds the old one. The second call
                    // then flips the model to match what was reported.
                    listener.onCheckChanged(itemPosition, !((SignModel) models.get(itemPosition)).isChecked());
                    ((SignModel) models.get(itemPosition)).setIsChecked(!((SignModel) models.get(itemPosition)).isChecked());

                }
            });

            ((SignInContentHolder) holder).adapter_sign_content_name.setText(((SignModel) models.get(position)).getName());
            ((SignInContentHolder) holder).adapter_sign_content_phone.setText(((SignModel) models.get(position)).getPhone());



            // Both time strings non-empty means the member signed in, so the times are shown. Both
            // empty is handled below as not signed in.
            if (!((SignModel) models.get(position)).getFirsTime().equals("")
                    && !((SignModel) models.get(position)).getLastTime().equals(""))
            {
                // Shows hours and minutes only, in the default time zone.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                ((SignInContentHolder) holder).adapter_sign_content_othertime.setVisibility(View.VISIBLE);
                ((SignInContentHolder) holder).adapter_sign_content_othertime_desp.setText("首次签到：");
                // Equal first and last times mean a single sign-in. Only the first-time line,
                // labelled as the first sign-in, is shown instead of a start/last pair.
                if (((SignModel) models.get(position)).getFirsTime().equals(((SignModel) models.get(position)).getLastTime()))
                {
                    ((SignInContentHolder) holder).adapter_sign_content_othertime_layout.setVisibility(View.VISIBLE);
                    ((SignInContentHolder) holder).adapter_sign_content_normal_layout.setVisibility(View.GONE);

                    // Parses seconds and multiplies in long arithmetic, since parseLong returns
                    // long. For example, "3600" gives 3,600,000 ms. A non-numeric string throws
                    // NumberFormatException here.
                    Date dateStart = new Date(Long.parseLong(((SignModel) models.get(position)).getFirsTime()) * 1000);
                    ((SignInContentHolder) holder).adapter_sign_content_othertime.setText(format.format(dateStart));

                }
                else
                {
                    ((SignInContentHolder) holder).adapter_sign_content_othertime_layout.setVisibility(View.GONE);
                    ((SignInContentHolder) holder).adapter_sign_content_normal_layout.setVisibility(View.VISIBLE);
                    // Distinct times fill the normal layout: start from the first time, end from
                    // the last, both through the same HH:mm format.
                    Date dateStart = new Date(Long.parseLong(((SignModel) models.get(position)).getFirsTime()) * 1000);
                    ((SignInContentHolder) holder).adapter_sign_content_starttime.setText(format.format(dateStart));

                    Date dateEnd = new Date(Long.parseLong(((SignModel) models.get(position)).getLastTime()) * 1000);
                    ((SignInContentHolder) holder).adapter_sign_content_lasttime.setText(format.format(dateEnd));
                }
            }
            else if (((SignModel) models.get(position)).getFirsTime().equals("")
                    && ((SignModel) models.get(position)).getLastTime().equals(""))
            {
                ((SignInContentHolder) holder).adapter_sign_content_othertime_layout.setVisibility(View.VISIBLE);
                ((SignInContentHolder) holder).adapter_sign_content_normal_layout.setVisibility(View.GONE);
                ((SignInContentHolder) holder).adapter_sign_content_othertime.setVisibility(View.GONE);
                ((SignInContentHolder) holder).adapter_sign_content_othertime_desp.setText("未签到");

            }

            // Status "0" or "-1" leaves the row selectable with the checkbox. Any other status
            // hides the checkbox and shows the state text instead.
            if (!((SignModel) models.get(position)).getStatus().equals("0") &&
                    !((SignModel) models.get(position)).getStatus().equals("-1"))
            {
                ((SignInContentHolder) holder).adapter_sign_content_cb.setVisibility(View.GONE);
                ((SignInContentHolder) holder).adapter_sign_content_state.setVisibility(View.VISIBLE);

                // Sets the state text for "1", "2" and "3": full, half and absent attendance.
                if (((SignModel) models.get(position)).getStatus().equals("1"))
                {
                    ((SignInContentHolder) holder).adapter_sign_content_state.setText("全勤");
                }
                else if (((SignModel) models.get(position)).getStatus().equals("2"))
                {
                    ((SignInContentHolder) holder).adapter_sign_content_state.setText("半勤");
                }
                else if (((SignModel) models.get(position)).getStatus().equals("3"))
                {
                    ((SignInContentHolder) holder).adapter_sign_content_state.setText("缺勤");
                }
            }
            else
            {
                ((SignInContentHolder) holder).adapter_sign_content_cb.setVisibility(View.VISIBLE);
                ((SignInContentHolder) holder).adapter_sign_content_state.setVisibility(View.GONE);
            }

        }
        else if (getItemViewType(position) == FOOTER)
        {
            ((SignInFootHolder) holder).adapter_signin_footer_layout.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Checks SignSectionModel, then String, then SignModel. Any other element falls through to the
     * superclass value, which matches none of the three codes.
     */
    @Override
    public int getItemViewType(int position)
    {
        return (models.get(position) instanceof SignSectionModel ? PARENT :
                (models.get(position) instanceof String ? FOOTER :
                        (models.get(position) instanceof SignModel ? CHILD : super.getItemViewType(position)
                        )));
    }

    @Override
    public int getItemCount()
    {

        // Footer and header elements count as items too, so the size equals the total number of
        // rows shown.
        return models.size();
    }
}
