/*
 * Connects the member-list screen's layout views to its fields and click handling. bind looks up
 * each id in source through the finder, casts the view and stores it in a field of target. For
 * every clickable id it attaches a listener that forwards the view to target.onClick, which then
 * tells the views apart by id. unbind clears the same fields, so calls must pair bind before
 * unbind.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class MemberListActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.MemberListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails, with the description in its message, when the id is not in the
    // inflated layout. No bound field is ever left null after bind returns.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = (TextView) finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = (Button) finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // A debouncing listener drops repeat clicks that arrive too close together. Each clickable
    // view shares the single target.onClick entry point.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = (Button) finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onClick'");
    target.image_right = (ImageView) finder.castView(view, R.id.image_right, "field 'image_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.memberlist_lv, "field 'memberlist_lv'");
    target.memberlist_lv = (ListView) finder.castView(view, R.id.memberlist_lv, "field 'memberlist_lv'");
    view = finder.findRequiredView(source, R.id.memberlist_allnum, "field 'memberlist_allnum'");
    target.memberlist_allnum = (TextView) finder.castView(view, R.id.memberlist_allnum, "field 'memberlist_allnum'");
    view = finder.findRequiredView(source, R.id.memberlist_distribution, "field 'memberlist_distribution' and method 'onClick'");
    target.memberlist_distribution = (TextView) finder.castView(view, R.id.memberlist_distribution, "field 'memberlist_distribution'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.memberlist_checksignin, "field 'memberlist_checksignin' and method 'onClick'");
    target.memberlist_checksignin = (TextView) finder.castView(view, R.id.memberlist_checksignin, "field 'memberlist_checksignin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.memberlist_empty, "field 'memberlist_empty'");
    target.memberlist_empty = (TextView) finder.castView(view, R.id.memberlist_empty, "field 'memberlist_empty'");
    view = finder.findRequiredView(source, R.id.tip_bglayout, "field 'tip_bglayout' and method 'onClick'");
    target.tip_bglayout = (RelativeLayout) finder.castView(view, R.id.tip_bglayout, "field 'tip_bglayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    target.tip_scrll_layout = (ScrollView) finder.castView(view, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tip_layout'");
    target.tip_layout = (LinearLayout) finder.castView(view, R.id.tip_layout, "field 'tip_layout'");
    // This id gets a click listener but no field, so unbind has nothing to clear for it. The
    // activity reaches it only through onClick.
    view = finder.findRequiredView(source, R.id.memberlist_release, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(  p0
        );
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.btn_right = null;
    target.image_right = null;
    target.memberlist_lv = null;
    target.memberlist_allnum = null;
    target.memberlist_distribution = null;
    target.memberlist_checksignin = null;
    target.memberlist_empty = null;
    target.tip_bglayout = null;
    target.tip_scrll_layout = null;
    target.tip_layout = null;
  }
}
