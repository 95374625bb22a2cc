/*
 * Connects a CustomDataListActivity to its layout. bind looks up each required view by id, casts
 * it into the matching field of the target, and attaches a debouncing click listener to the back
 * button and to the tip background. Both listeners forward to target.onClick. unbind clears the
 * same seven fields so the activity no longer holds the views, but it leaves the listeners on the
 * views.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class CustomDataListActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.CustomDataListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if source has no view with that id, so
    // every one of these ids must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener hands the clicked view to doClick, so target.onClick receives it
    // and can switch on its id; the tip background below uses the same routing.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.customdata_lv, "field 'customdata_lv'");
    target.customdata_lv = finder.castView(view, R.id.customdata_lv, "field 'customdata_lv'");
    view = finder.findRequiredView(source, R.id.tip_bglayout, "field 'tip_bglayout' and method 'onClick'");
    target.tip_bglayout = finder.castView(view, R.id.tip_bglayout, "field 'tip_bglayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    target.tip_scrll_layout = finder.castView(view, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tip_layout'");
    target.tip_layout = finder.castView(view, R.id.tip_layout, "field 'tip_layout'");
    view = finder.findRequiredView(source, R.id.customdata_empty, "field 'customdata_empty'");
    target.customdata_empty = finder.castView(view, R.id.customdata_empty, "field 'customdata_empty'");
  }

  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.customdata_lv = null;
    target.tip_bglayout = null;
    target.tip_scrll_layout = null;
    target.tip_layout = null;
    target.customdata_empty = null;
  }
}
