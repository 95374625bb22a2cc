/*
 * Lists saved pay accounts through a BaseAdapter. getView reuses a passed-in row view, reading its
 * two TextViews from the view's tag. It fills them by account type: type 0 shows the bank name and
 * card number, and type 1 shows a fixed label with the alicount value.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.PayAccountModel;

import java.util.ArrayList;

public class PayAccountAdapter extends BaseAdapter {

    ArrayList<PayAccountModel> models;
    Context context;

    public PayAccountAdapter(ArrayList<PayAccountModel> models, Context context) {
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

    /**
     * Row ids are simply the positions, so an id follows the slot rather than the account when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayAccountHolder holder;
        // Only a new row inflates the layout and runs findViewById; the holder stored with setTag
        // saves those lookups for reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_payaccount, parent, false);
            holder = new PayAccountHolder();

            holder.adapter_payaccount_bank = (TextView) convertView.findViewById(R.id.adapter_payaccount_bank);
            holder.adapter_payaccount_bankno = (TextView) convertView.findViewById(R.id.adapter_payaccount_bankno);

            convertView.setTag(holder);
        }
        else {
            holder = (PayAccountHolder) convertView.getTag();
        }

        // type must parse as an integer; values other than 0 and 1 set neither TextView.
        if (Integer.parseInt(models.get(position).getType()) == 0) {
            holder.adapter_payaccount_bank.setText(models.get(position).getBankname());
            holder.adapter_payaccount_bankno.setText(models.get(position).getBankcard());
        }
        else if (Integer.parseInt(models.get(position).getType()) == 1) {
            holder.adapter_payaccount_bank.setText("支付宝");
            holder.adapter_payaccount_bankno.setText(models.get(position).getAlicount());
        }

        return convertView;
    }

    /**
     * Caches the two TextViews of one row and is kept as that row view's tag.
     */
    class PayAccountHolder {
        TextView adapter_payaccount_bank;
        TextView adapter_payaccount_bankno;
    }
}
