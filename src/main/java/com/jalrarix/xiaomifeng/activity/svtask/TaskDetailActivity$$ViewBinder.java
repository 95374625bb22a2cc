/*
 * Binds the task detail screen's views to the matching fields of a TaskDetailActivity and routes
 * their clicks to its single onClick(View) handler. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it. Five views also get a debounced click
 * listener that forwards to target.onClick. unbind later drops the stored field references.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * Typed on T so the same binder works for TaskDetailActivity and any subclass, which still exposes
 * the same package-visible fields.
 */
public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how ids are resolved against source, so one bind method serves both
   * activity and view roots. Every lookup is required, so a layout lacking any of these ids fails
   * here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error text when the id is missing or the cast fails;
    // it does not affect binding.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = (TextView) finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // btn_left is both a field and a click source, so the same found view is stored and then given
    // a listener.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = (Button) finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener drops a second click that arrives before it re-enables, which keeps
    // a double tap from running onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every listener calls the same target.onClick, which must switch on the view id to tell
          // the sources apart.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = (Button) finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.svtask_title, "field 'svtask_title'");
    target.svtask_title = (TextView) finder.castView(view, R.id.svtask_title, "field 'svtask_title'");
    view = finder.findRequiredView(source, R.id.svtaskdetail_state, "field 'svtaskdetail_state'");
    target.svtaskdetail_state = (TextView) finder.castView(view, R.id.svtaskdetail_state, "field 'svtaskdetail_state'");
    // The address row is clickable as a whole, alongside its arrow bound further down.
    view = finder.findRequiredView(source, R.id.svtask_address_layout, "field 'svtask_address_layout' and method 'onClick'");
    target.svtask_address_layout = (LinearLayout) finder.castView(view, R.id.svtask_address_layout, "field 'svtask_address_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.svtask_time_layout, "field 'svtask_time_layout'");
    target.svtask_time_layout = (LinearLayout) finder.castView(view, R.id.svtask_time_layout, "field 'svtask_time_layout'");
    view = finder.findRequiredView(source, R.id.svtask_needtotal, "field 'svtask_needtotal'");
    target.svtask_needtotal = (TextView) finder.castView(view, R.id.svtask_needtotal, "field 'svtask_needtotal'");
    view = finder.findRequiredView(source, R.id.svtask_svnum, "field 'svtask_svnum'");
    target.svtask_svnum = (TextView) finder.castView(view, R.id.svtask_svnum, "field 'svtask_svnum'");
    view = finder.findRequiredView(source, R.id.svtask_todaydesp, "field 'svtask_todaydesp'");
    target.svtask_todaydesp = (TextView) finder.castView(view, R.id.svtask_todaydesp, "field 'svtask_todaydesp'");
    view = finder.findRequiredView(source, R.id.svtask_organization_layout, "field 'svtask_organization_layout'");
    target.svtask_organization_layout = (LinearLayout) finder.castView(view, R.id.svtask_organization_layout, "field 'svtask_organization_layout'");
    view = finder.findRequiredView(source, R.id.organization_num, "field 'organization_num'");
    target.organization_num = (TextView) finder.castView(view, R.id.organization_num, "field 'organization_num'");
    view = finder.findRequiredView(source, R.id.svtask_today, "field 'svtask_today'");
    target.svtask_today = (TextView) finder.castView(view, R.id.svtask_today, "field 'svtask_today'");
    view = finder.findRequiredView(source, R.id.svtask_assembling_time, "field 'svtask_assembling_time'");
    target.svtask_assembling_time = (TextView) finder.castView(view, R.id.svtask_assembling_time, "field 'svtask_assembling_time'");
    view = finder.findRequiredView(source, R.id.svtask_assembling_place, "field 'svtask_assembling_place'");
    target.svtask_assembling_place = (TextView) finder.castView(view, R.id.svtask_assembling_place, "field 'svtask_assembling_place'");
    view = finder.findRequiredView(source, R.id.svtask_steering_name, "field 'svtask_steering_name'");
    target.svtask_steering_name = (TextView) finder.castView(view, R.id.svtask_steering_name, "field 'svtask_steering_name'");
    view = finder.findRequiredView(source, R.id.svtask_steering_phone, "field 'svtask_steering_phone'");
    target.svtask_steering_phone = (TextView) finder.castView(view, R.id.svtask_steering_phone, "field 'svtask_steering_phone'");
    view = finder.findRequiredView(source, R.id.svtask_customer, "field 'svtask_customer'");
    target.svtask_customer = (RelativeLayout) finder.castView(view, R.id.svtask_customer, "field 'svtask_customer'");
    view = finder.findRequiredView(source, R.id.collect_customer, "field 'collect_customer'");
    target.collect_customer = (TextView) finder.castView(view, R.id.collect_customer, "field 'collect_customer'");
    // This view only feeds onClick and has no field, so it is found but never stored and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bt_collect_customer, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The arrow also has no field; onClick treats its id the same as the address row.
    view = finder.findRequiredView(source, R.id.svtask_address_layout_arror, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears exactly the 19 fields set in bind so the activity no longer holds the views. Click
   * listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.btn_right = null;
    target.svtask_title = null;
    target.svtaskdetail_state = null;
    target.svtask_address_layout = null;
    target.svtask_time_layout = null;
    target.svtask_needtotal = null;
    target.svtask_svnum = null;
    target.svtask_todaydesp = null;
    target.svtask_organization_layout = null;
    target.organization_num = null;
    target.svtask_today = null;
    target.svtask_assembling_time = null;
    target.svtask_assembling_place = null;
    target.svtask_steering_name = null;
    target.svtask_steering_phone = null;
    target.svtask_customer = null;
    target.collect_customer = null;
  }
}
