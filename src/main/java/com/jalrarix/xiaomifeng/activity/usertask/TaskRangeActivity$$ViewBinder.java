/*
 * Connects TaskRangeActivity's views once its layout is inflated. bind looks up each required view
 * by id and casts it into the matching target field. It also gives btn_left and layout_location a
 * debouncing click listener that forwards to target.onClick. unbind clears the fields again. bind
 * has to run after the content view is set, because findRequiredView fails when an id is absent
 * from the layout.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.view.ZoomControlView;

public class TaskRangeActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener suppresses rapid repeat taps. Both clickable views share
    // target.onClick, which tells them apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.task_radius, "field 'task_radius'");
    target.task_radius = finder.castView(view, R.id.task_radius, "field 'task_radius'");
    view = finder.findRequiredView(source, R.id.task_location, "field 'task_location'");
    target.task_location = finder.castView(view, R.id.task_location, "field 'task_location'");
    view = finder.findRequiredView(source, R.id.bmapView, "field 'bmapView'");
    target.bmapView = finder.castView(view, R.id.bmapView, "field 'bmapView'");
    view = finder.findRequiredView(source, R.id.ZoomControlView, "field 'ZoomControlView'");
    target.ZoomControlView = finder.castView(view, R.id.ZoomControlView, "field 'ZoomControlView'");
    view = finder.findRequiredView(source, R.id.layout_location, "field 'layout_location' and method 'onClick'");
    target.layout_location = finder.castView(view, R.id.layout_location, "field 'layout_location'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Sets all seven bound fields to null. The click listeners that bind put on the views are left
   * in place.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.task_radius = null;
    target.task_location = null;
    target.bmapView = null;
    target.ZoomControlView = null;
    target.layout_location = null;
  }
}
