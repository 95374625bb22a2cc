/*
 * Connects the invite task-detail fragment's fields to views in an inflated layout, and detaches
 * them again. bind looks up each view by resource id in the source, casts it to the field's type
 * and stores it on the target. Three of the views also get click listeners that all forward to the
 * target's single onClick, which then branches on the view id. unbind clears the same fields, so
 * it belongs after a bind on the same target.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * Generic over any subtype of the fragment, so the same binder code serves the fragment class and
 * its subclasses.
 */
public class TaskDetail_Invite_Fragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Invite_Fragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted description when the id is not
        // found in the source, so every view listed here has to exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
        // castView converts the found View to the field's declared type, here the TextView
        // tv_center.
        target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
        // The description names both the field and the onClick method because this one view serves
        // both bindings.
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
        target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
        // The debouncing listener filters rapid repeat clicks before calling doClick; the address
        // layout and the arrow below get the same forwarding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.taskdetail_invite_title, "field 'taskdetail_invite_title'");
        target.taskdetail_invite_title = finder.castView(view, R.id.taskdetail_invite_title, "field 'taskdetail_invite_title'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_address_layout, "field 'taskdetail_invite_address_layout' and method 'onClick'");
        target.taskdetail_invite_address_layout = finder.castView(view, R.id.taskdetail_invite_address_layout, "field 'taskdetail_invite_address_layout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.taskdetail_invite_time_layout, "field 'taskdetail_invite_time_layout'");
        target.taskdetail_invite_time_layout = finder.castView(view, R.id.taskdetail_invite_time_layout, "field 'taskdetail_invite_time_layout'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_allnum, "field 'taskdetail_invite_allnum'");
        target.taskdetail_invite_allnum = finder.castView(view, R.id.taskdetail_invite_allnum, "field 'taskdetail_invite_allnum'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_lasttime, "field 'taskdetail_invite_lasttime'");
        target.taskdetail_invite_lasttime = finder.castView(view, R.id.taskdetail_invite_lasttime, "field 'taskdetail_invite_lasttime'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_missnum, "field 'taskdetail_invite_missnum'");
        target.taskdetail_invite_missnum = finder.castView(view, R.id.taskdetail_invite_missnum, "field 'taskdetail_invite_missnum'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_statedesp, "field 'taskdetail_invite_statedesp'");
        target.taskdetail_invite_statedesp = finder.castView(view, R.id.taskdetail_invite_statedesp, "field 'taskdetail_invite_statedesp'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_price, "field 'taskdetail_invite_price'");
        target.taskdetail_invite_price = finder.castView(view, R.id.taskdetail_invite_price, "field 'taskdetail_invite_price'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_see, "field 'taskdetail_invite_see'");
        target.taskdetail_invite_see = finder.castView(view, R.id.taskdetail_invite_see, "field 'taskdetail_invite_see'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_buy, "field 'taskdetail_invite_buy'");
        target.taskdetail_invite_buy = finder.castView(view, R.id.taskdetail_invite_buy, "field 'taskdetail_invite_buy'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_remarks, "field 'taskdetail_invite_remarks'");
        target.taskdetail_invite_remarks = finder.castView(view, R.id.taskdetail_invite_remarks, "field 'taskdetail_invite_remarks'");
        view = finder.findRequiredView(source, R.id.taskdetail_invite_comps, "field 'taskdetail_invite_comps'");
        target.taskdetail_invite_comps = finder.castView(view, R.id.taskdetail_invite_comps, "field 'taskdetail_invite_comps'");
        // The arrow only receives a click listener and has no field on the target, which is why
        // unbind below has no line for it.
        view = finder.findRequiredView(source, R.id.taskdetail_invite_arror, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the bound fields are cleared here, so the fragment drops its references to the old
     * views; listeners set in bind stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.tv_center = null;
        target.btn_left = null;
        target.taskdetail_invite_title = null;
        target.taskdetail_invite_address_layout = null;
        target.taskdetail_invite_time_layout = null;
        target.taskdetail_invite_allnum = null;
        target.taskdetail_invite_lasttime = null;
        target.taskdetail_invite_missnum = null;
        target.taskdetail_invite_statedesp = null;
        target.taskdetail_invite_price = null;
        target.taskdetail_invite_see = null;
        target.taskdetail_invite_buy = null;
        target.taskdetail_invite_remarks = null;
        target.taskdetail_invite_comps = null;
    }
}
