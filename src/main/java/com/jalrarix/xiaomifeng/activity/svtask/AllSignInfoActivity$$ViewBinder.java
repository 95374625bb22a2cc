/*
 * Connects the activity's seven view fields to the views found by id in source, and sends clicks
 * on the back button and the two date labels to the activity's single onClick. bind must run
 * before the activity reads any of those fields. unbind clears every field, so the activity no
 * longer holds the views.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;

import com.jalrarix.xiaomifeng.R;

/**
 * ButterKnife 生成的代码
 *
 */

public class AllSignInfoActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.AllSignInfoActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, and the quoted description goes
    // into its error message; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap does not open the date picker twice. All three clickable views share the target's
    // onClick, which tells them apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.allsignin_start, "field 'allsignin_start' and method 'onClick'");
    target.allsignin_start = finder.castView(view, R.id.allsignin_start, "field 'allsignin_start'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.allsignin_end, "field 'allsignin_end' and method 'onClick'");
    target.allsignin_end = finder.castView(view, R.id.allsignin_end, "field 'allsignin_end'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.allsignin_swipy, "field 'allsignin_swipy'");
    target.allsignin_swipy = finder.castView(view, R.id.allsignin_swipy, "field 'allsignin_swipy'");
    view = finder.findRequiredView(source, R.id.allsignin_rv, "field 'allsignin_rv'");
    target.allsignin_rv = finder.castView(view, R.id.allsignin_rv, "field 'allsignin_rv'");
    view = finder.findRequiredView(source, R.id.allsignin_empty, "field 'allsignin_empty'");
    target.allsignin_empty = finder.castView(view, R.id.allsignin_empty, "field 'allsignin_empty'");
  }

  /**
   * Clears the fields in the same order bind filled them; the click listeners set on the views are
   * left in place.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.allsignin_start = null;
    target.allsignin_end = null;
    target.allsignin_swipy = null;
    target.allsignin_rv = null;
    target.allsignin_empty = null;
  }
}
