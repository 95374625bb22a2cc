/*
 * Keeps the items in its own list and answers count, item and id from it; subclasses supply
 * getView and must call notifyDataSetChanged after changing data.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter基类：持有一组数据，子类只负责生成视图
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final List<T> mItems = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 追加数据，不刷新视图，由调用者 notifyDataSetChanged
     */
    public boolean addAll(List<? extends T> items) {
        // A null list is ignored and reported as false; otherwise the result is that of
        // List.addAll, which is false only when items is empty.
        if (items == null) {
            return false;
        }
        return mItems.addAll(items);
    }

    public void clear() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws from List.get here.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list is cleared
        // or refilled.
        return position;
    }
}
