/*
 * Binds MyTaskFragment's title text, right-hand button and four tab views from the layout. Clicks
 * on the button and the tabs all go to the fragment's single onClick, which tells them apart by
 * view id. unbind clears the six fields but leaves the click listeners on the views.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.view.View;

import com.jalrarix.xiaomifeng.R;

public class MyTaskFragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.usertask.MyTaskFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // The description names both the field and the method, so a missing view reports both in its
    // failure message.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has run
    // its re-enable post, so a fast double tap reaches onClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Each tab gets its own listener instance, but every one of them calls the same onClick.
    view = finder.findRequiredView(source, R.id.mytask_notstart, "field 'mytask_notstart' and method 'onClick'");
    target.mytask_notstart = finder.castView(view, R.id.mytask_notstart, "field 'mytask_notstart'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mytask_start, "field 'mytask_start' and method 'onClick'");
    target.mytask_start = finder.castView(view, R.id.mytask_start, "field 'mytask_start'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mytask_finish, "field 'mytask_finish' and method 'onClick'");
    target.mytask_finish = finder.castView(view, R.id.mytask_finish, "field 'mytask_finish'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.mytask_all, "field 'mytask_all' and method 'onClick'");
    target.mytask_all = finder.castView(view, R.id.mytask_all, "field 'mytask_all'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // After these fields are nulled, any later use of them in the fragment throws
    // NullPointerException, so views must not be touched after unbind.
    target.tv_center = null;
    target.btn_right = null;
    target.mytask_notstart = null;
    target.mytask_start = null;
    target.mytask_finish = null;
    target.mytask_all = null;
  }
}
