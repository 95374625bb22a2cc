/*
 * Shows a list of messages, each with a title, day, time, content and a new-message marker. Unread
 * messages show the marker on a white background, and read ones hide it on grey. Row views are
 * inflated once and reused through a holder kept in the view's tag, and the models list is read on
 * every bind.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.SVMessageModel;
import com.jalrarix.xiaomifeng.utils.TimeUtil;

import java.util.ArrayList;

public class SVMessageAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<SVMessageModel> models;
	
	public SVMessageAdapter(Context context, ArrayList<SVMessageModel> models){
		this.context=context;
		this.models=models;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SVMessageHolder holder;
		
		// convertView is null only when the list has no row to reuse, so the layout is inflated
		// and its views looked up just then.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_message, parent, false);
			holder=new SVMessageHolder();
			holder.message_new=(ImageView)convertView.findViewById(R.id.message_new);
			holder.message_title=(TextView)convertView.findViewById(R.id.message_title);
			holder.message_day=(TextView)convertView.findViewById(R.id.message_day);
			holder.message_time=(TextView)convertView.findViewById(R.id.message_time);
			holder.message_content=(TextView)convertView.findViewById(R.id.message_content);
			holder.message_layout=(LinearLayout)convertView.findViewById(R.id.message_layout);
			convertView.setTag(holder);
		}else {
			holder = (SVMessageHolder) convertView.getTag();
		}
		// isread must be a numeric string or Integer.parseInt throws NumberFormatException; 1
		// means read and any other number means unread.
		if (Integer.parseInt(models.get(position).getIsread())==1) {
			//已读
			holder.message_new.setVisibility(View.GONE);
			holder.message_layout.setBackgroundColor(Color.parseColor("#ededed"));
		}else {
			//未读
			holder.message_new.setVisibility(View.VISIBLE);
			holder.message_layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		holder.message_title.setText(models.get(position).getBeename());
		// addtime is also parsed as an int and formatted twice, as MM/dd for the day label and
		// HH:mm for the time label, so it must be numeric and fit in an int.
		holder.message_day.setText(TimeUtil.getCurrentDayTime(Integer.parseInt(models.get(position).getAddtime()),"MM/dd"));
		holder.message_time.setText(TimeUtil.getCurrentDayTime(Integer.parseInt(models.get(position).getAddtime()),"HH:mm"));
		holder.message_content.setText(models.get(position).getContent());
		return convertView;
	}
	public static class SVMessageHolder{
		ImageView message_new;
		TextView message_title;
		TextView message_day;
		TextView message_time;
		TextView message_content;
		LinearLayout message_layout;
	}
	
}
