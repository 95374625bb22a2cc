/*
 * Wires PayAccountActivity to its layout: bind looks up six views by id in the source, casts each
 * into the matching target field, and routes clicks on the two buttons to the target's onClick,
 * while unbind later clears those fields. bind has to run after the layout is set, because every
 * lookup is a required one.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalrarix.xiaomifeng.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class PayAccountActivity$$ViewBinder<T extends PayAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these views stops binding at that view.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // Both buttons share the target's onClick, which tells them apart by view id; the debouncing
    // wrapper drops repeat clicks that arrive before the main thread has run its queue after the
    // first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.payaccount_swipy, "field 'payaccount_swipy'");
    target.payaccount_swipy = finder.castView(view, R.id.payaccount_swipy, "field 'payaccount_swipy'");
    view = finder.findRequiredView(source, R.id.payaccount_lv, "field 'payaccount_lv'");
    target.payaccount_lv = finder.castView(view, R.id.payaccount_lv, "field 'payaccount_lv'");
    view = finder.findRequiredView(source, R.id.payaccount_nodata, "field 'payaccount_nodata'");
    target.payaccount_nodata = finder.castView(view, R.id.payaccount_nodata, "field 'payaccount_nodata'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.btn_left = null;
    target.btn_right = null;
    target.tv_center = null;
    target.payaccount_swipy = null;
    target.payaccount_lv = null;
    target.payaccount_nodata = null;
  }
}
