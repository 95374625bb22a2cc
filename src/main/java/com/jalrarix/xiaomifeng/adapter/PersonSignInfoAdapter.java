/*
 * Binds a flat list that mixes day entries (SignEntity) and their sign records (SignInfoEntity) to
 * two row layouts, choosing the layout for each item by its class. Day rows show the date, an
 * expand/collapse icon and an attendance state. Record rows show a time, a name and a colored
 * description. Taps are not handled here but forwarded to OnSignInListener: tapping a day row asks
 * it to open or close that day, and tapping an unconfirmed state asks it to sign in, unless
 * taskstatus is "3".
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.PersonSignInfoModel.SignListEntity;
import com.jalrarix.xiaomifeng.model.PersonSignInfoModel.SignListEntity.SignEntity;
import com.jalrarix.xiaomifeng.model.PersonSignInfoModel.SignListEntity.SignInfoEntity;

import java.util.ArrayList;

public class PersonSignInfoAdapter extends BaseAdapter {
	Context context;
	ArrayList<Object> models;
	static final int PARENT = 0;
	static final int CHILD = 1;
	/**
	 * Set through setTaskstatus and dereferenced when binding an unconfirmed day row and on every
	 * state-text tap, so it must be set before such rows are shown; the value "3" greys out
	 * unconfirmed states and disables the sign-in tap.
	 */
	String taskstatus;
	OnSignInListener listener;

	public void setTaskstatus(String taskstatus) {
		this.taskstatus = taskstatus;
	}

	public PersonSignInfoAdapter(Context context, ArrayList<Object> models,
			OnSignInListener listener) {
		this.context = context;
		// The list is stored, not copied, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		this.models = models;
		this.listener = listener;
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

	@Override
	public int getItemViewType(int position) {
		// Day entries map to PARENT and sign records to CHILD; both values must stay in
		// 0..getViewTypeCount()-1, which is why getViewTypeCount returns 2.
		if (models.get(position) instanceof SignListEntity.SignEntity) {
			return PARENT;
		} else if (models.get(position) instanceof SignListEntity.SignInfoEntity) {
			return CHILD;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonSignInfoHolder holder;

		// Because the two layouts are separate view types, a recycled convertView in each branch
		// came from that branch's layout, so its tag holder has the fields the branch reads.
		if (getItemViewType(position) == PARENT) {
			if (convertView == null) {
				holder = new PersonSignInfoHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_personsigninfo_parent, parent, false);

				holder.adapter_personsigninfo_flag = (ImageView) convertView
						.findViewById(R.id.adapter_personsigninfo_flag);
				holder.adapter_personsigninfo_day = (TextView) convertView
						.findViewById(R.id.adapter_personsigninfo_day);
				holder.adapter_personsigninfo_layout = (LinearLayout) convertView
						.findViewById(R.id.adapter_personsigninfo_layout);
				holder.adapter_personsigninfo_state_text = (TextView) convertView
						.findViewById(R.id.adapter_personsigninfo_state_text);
				convertView.setTag(holder);
			} else {
				holder = (PersonSignInfoHolder) convertView.getTag();
			}
			final SignListEntity.SignEntity entity = (SignEntity) models
					.get(position);
			// Icons are paired inversely: an open day shows the close icon and a closed day shows
			// the open icon.
			if (entity.isOpen()) {
				// 开
				holder.adapter_personsigninfo_flag
						.setImageResource(R.drawable.ic_memberlist_close);
			} else {
				// 闭
				holder.adapter_personsigninfo_flag
						.setImageResource(R.drawable.ic_memberlist_open);
			}

			holder.adapter_personsigninfo_day
					.setText(entity.getSignDate());
			// status is a numeric string parsed on each bind, and -1 and 0 both mean unconfirmed;
			// for example "2" shows the half-attendance label in #454545, while "0" shows the
			// unconfirmed label in blue unless taskstatus is "3".
			switch (Integer.parseInt(entity.getStatus())) {
			case -1:
			case 0:
				holder.adapter_personsigninfo_state_text.setText("未认定");
				if (taskstatus.equals("3")) {
					holder.adapter_personsigninfo_state_text
							.setTextColor(Color.parseColor("#454545"));
				} else {
					holder.adapter_personsigninfo_state_text
							.setTextColor(context.getResources().getColor(
									R.color.title_bar_bg_blue));
				}
				break;
			case 1:
				holder.adapter_personsigninfo_state_text.setText("全  勤");
				holder.adapter_personsigninfo_state_text.setTextColor(Color
						.parseColor("#454545"));
				break;
			case 2:
				holder.adapter_personsigninfo_state_text.setText("半  勤");
				holder.adapter_personsigninfo_state_text.setTextColor(Color
						.parseColor("#454545"));
				break;
			case 3:
				holder.adapter_personsigninfo_state_text.setText("缺  勤");
				holder.adapter_personsigninfo_state_text.setTextColor(Color
						.parseColor("#454545"));
				break;

			default:
				break;
			}

			// 未认定事件
			holder.adapter_personsigninfo_state_text
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A new listener is set on every bind, replacing the one from the
							// view's previous position; it captures this row's entity and rechecks
							// taskstatus and status at tap time, so only rows still unconfirmed
							// call signinPosition.
							if (taskstatus.equals("3")) {
								return;
							}
							if (Integer.parseInt(entity.getStatus()) == -1
									|| Integer.parseInt(entity.getStatus()) == 0) {
								// 未签到事件
								listener.signinPosition(entity.getApidateId(),
										entity.getSignDate());
							}
						}
					});

			holder.adapter_personsigninfo_layout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The adapter never changes isOpen itself; the listener gets the
							// position and decides what to do.
							listener.openClosePosition(position);
						}
					});
		} else if (getItemViewType(position) == CHILD) {
			if (convertView == null) {
				holder = new PersonSignInfoHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_personsigninfo_child, parent, false);
				holder.adapter_personsigninfo_time = (TextView) convertView
						.findViewById(R.id.adapter_personsigninfo_time);
				holder.adapter_personsigninfo_name = (TextView) convertView
						.findViewById(R.id.adapter_personsigninfo_name);
				holder.adapter_personsigninfo_des = (TextView) convertView
						.findViewById(R.id.adapter_personsigninfo_des);
				holder.adapter_personsigninfo_childlayout = (LinearLayout) convertView
						.findViewById(R.id.adapter_personsigninfo_childlayout);
				convertView.setTag(holder);
			} else {
				holder = (PersonSignInfoHolder) convertView.getTag();
			}
			SignListEntity.SignInfoEntity entity = (SignInfoEntity) models
					.get(position);
			holder.adapter_personsigninfo_time.setText(entity.getSignTime());
			holder.adapter_personsigninfo_name.setText(entity.getSignName());
			// signStatus 1 means signed in and shows the description in light gray; any other
			// value shows it in #ff7f7f.
			if (entity.getSignStatus() == 1) {
				//已签到
				holder.adapter_personsigninfo_des
						.setTextColor(context.getResources().getColor(
								R.color.text_gray_light));
			} else {
				//未签到
				holder.adapter_personsigninfo_des.setTextColor(Color
						.parseColor("#ff7f7f"));
			}
			holder.adapter_personsigninfo_des.setText(entity.getStatusDes());
		}
		return convertView;
	}

	/**
	 * One holder type serves both layouts: a day row fills only the first four fields, a record
	 * row only the last four.
	 */
	static class PersonSignInfoHolder {
		ImageView adapter_personsigninfo_flag;
		TextView adapter_personsigninfo_day;
		LinearLayout adapter_personsigninfo_layout;
		TextView adapter_personsigninfo_state_text;
		TextView adapter_personsigninfo_time;
		TextView adapter_personsigninfo_name;
		TextView adapter_personsigninfo_des;
		LinearLayout adapter_personsigninfo_childlayout;
	}

	/**
	 * signinPosition receives the entity's getApidateId() value and sign date, and
	 * openClosePosition receives the tapped list position.
	 */
	public interface OnSignInListener {
		public void signinPosition(String apidateid, String signTime);

		public void openClosePosition(int position);
	}
}
