/*
 * Connects a CognizanceActivity to its layout. bind looks up each required view in source by id
 * and casts it into the matching field on target. It also attaches listeners that forward clicks
 * to target.onClick and the select-all checkbox state to target.OnCheckedChanged. unbind clears
 * the same fields again, so bind must run first and unbind only once the views are no longer used.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class CognizanceActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.CognizanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The description string names the field or method, and the error
    // raised when the id is missing from the layout uses it.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener lets one click through and ignores further clicks posted before that
    // one has been handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.signin_rv, "field 'signin_rv'");
    target.signin_rv = finder.castView(view, R.id.signin_rv, "field 'signin_rv'");
    view = finder.findRequiredView(source, R.id.adapter_signin_footer_chk, "field 'adapter_signin_footer_chk' and method 'OnCheckedChanged'");
    target.adapter_signin_footer_chk = finder.castView(view, R.id.adapter_signin_footer_chk, "field 'adapter_signin_footer_chk'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        // Only the new checked state is forwarded and the button argument is dropped. The target
        // therefore cannot tell a user tap from a setChecked call.
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.OnCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.adapter_signin_footer_chknum, "field 'adapter_signin_footer_chknum'");
    target.adapter_signin_footer_chknum = finder.castView(view, R.id.adapter_signin_footer_chknum, "field 'adapter_signin_footer_chknum'");
    view = finder.findRequiredView(source, R.id.signin_start, "field 'signin_start' and method 'onClick'");
    target.signin_start = finder.castView(view, R.id.signin_start, "field 'signin_start'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.signin_end, "field 'signin_end' and method 'onClick'");
    target.signin_end = finder.castView(view, R.id.signin_end, "field 'signin_end'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.signin_empty, "field 'signin_empty'");
    target.signin_empty = finder.castView(view, R.id.signin_empty, "field 'signin_empty'");
    // The commit button gets a listener but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.adapter_signin_footer_commit, "method 'onClick'");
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
   * Only the fields are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.signin_rv = null;
    target.adapter_signin_footer_chk = null;
    target.adapter_signin_footer_chknum = null;
    target.signin_start = null;
    target.signin_end = null;
    target.signin_empty = null;
  }
}
