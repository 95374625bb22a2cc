/*
 * Fills city rows for the section list base class. initView binds a new or recycled row to the
 * item at a position, and the caller's showHeader flag decides whether the row starts a letter
 * section. The returned SectionView holds the row and, only when the header is shown, its header
 * view.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.model.CityList;
import com.jalrarix.xiaomifeng.view.BaseSectionListAdapter;

/**
 * 城市选择列表：按首字母分区，每个分区的第一个城市上方显示字母
 */
public class ExpandableCityAdapter extends BaseSectionListAdapter {

    public ExpandableCityAdapter(Context context) {
        super(context);
    }

    @Override
    public SectionView initView(int position, View convertView, ViewGroup parent, boolean showHeader) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_city_item, parent, false);
        }
        TextView header = (TextView) view.findViewById(R.id.city_header_text);
        TextView name = (TextView) view.findViewById(R.id.city_item_name);

        // Each entry from getItem pairs a section letter with its CityItem.
        String section = getItem(position).getSection();
        CityList.CityItem city = (CityList.CityItem) getItem(position).getItem();
        name.setText(city.getCity_name());
        // The header text is set even when the header will be hidden, so a recycled row never
        // keeps another section's letter.
        setHeaderViewText(header, section);
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);

        SectionView sectionView = new SectionView();
        sectionView.view = view;
        // A null header tells the caller that this row shows no header.
        sectionView.header = showHeader ? header : null;
        return sectionView;
    }

    @Override
    public void setHeaderViewText(View header, String text) {
        // The header is looked up by id again, so this works when given either the row or the
        // header TextView itself. Null shows as empty and lowercase shows in capitals, so "b"
        // becomes "B".
        TextView textView = (TextView) header.findViewById(R.id.city_header_text);
        textView.setText(text == null ? "" : text.toUpperCase());
    }
}
