/*
 * Extends the platform ArrayAdapter so that subclasses only fill rows. getView inflates the
 * resource layout when no recycled view is given and passes the position, item and view to
 * attachDataToView. getItem returns null instead of throwing for a position outside the list.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器基类：行布局由 resource 给出，子类在 attachDataToView 中把数据填到行上。
 */
public abstract class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

    private final int mResource;
    private final LayoutInflater mInflater;

    public ArrayAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public ArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 把第 pos 行的数据填到 convertView 上（convertView 不为空），返回这一行的 View
     */
    public abstract View attachDataToView(int pos, T item, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so attachDataToView must set every field it shows, or
        // values from another row remain.
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(mResource, parent, false);
        }
        // getItem here is the bounds-checked override below, so the item passed on can be null.
        return attachDataToView(position, getItem(position), view);
    }

    /**
     * 越界时返回 null（列表的页脚、页眉也会落到这里）
     */
    @Override
    public T getItem(int position) {
        // For example, with 3 items the positions -1 and 3 both give null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return super.getItem(position);
    }
}
