/*
 * Connects the views of a SignInResultActivity layout to its fields and to its click handling.
 * bind looks up each view by resource id in the source, casts it into the matching field of the
 * target, and for four ids attaches a listener that forwards the click to target.onClick, where a
 * switch on the view id picks the action. unbind clears the thirteen view fields again, so it
 * belongs after bind on the same target; it does not remove the click listeners from the views.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.jalrarix.xiaomifeng.R;

/**
 * The type parameter lets one binder serve SignInResultActivity and any subclass, since every
 * field write goes through T.
 */
public class SignInResultActivity$$ViewBinder<T extends SignInResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from the source's
    // view tree, so every id bound here must be present once the layout is set and before bind
    // runs.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap on the back button reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.signresult_location, "field 'signresult_location'");
    target.signresult_location = finder.castView(view, R.id.signresult_location, "field 'signresult_location'");
    view = finder.findRequiredView(source, R.id.signresult_radius, "field 'signresult_radius'");
    target.signresult_radius = finder.castView(view, R.id.signresult_radius, "field 'signresult_radius'");
    view = finder.findRequiredView(source, R.id.signresult_desp, "field 'signresult_desp'");
    target.signresult_desp = finder.castView(view, R.id.signresult_desp, "field 'signresult_desp'");
    view = finder.findRequiredView(source, R.id.signresult_day, "field 'signresult_day'");
    target.signresult_day = finder.castView(view, R.id.signresult_day, "field 'signresult_day'");
    view = finder.findRequiredView(source, R.id.signresult_startsign, "field 'signresult_startsign'");
    target.signresult_startsign = finder.castView(view, R.id.signresult_startsign, "field 'signresult_startsign'");
    view = finder.findRequiredView(source, R.id.signresult_finalsign, "field 'signresult_finalsign'");
    target.signresult_finalsign = finder.castView(view, R.id.signresult_finalsign, "field 'signresult_finalsign'");
    // Both photo views share the same onClick; the activity tells them apart by view id and opens
    // the pager at index 0 or 1.
    view = finder.findRequiredView(source, R.id.signresult_pic1, "field 'signresult_pic1' and method 'onClick'");
    target.signresult_pic1 = finder.castView(view, R.id.signresult_pic1, "field 'signresult_pic1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signresult_pic2, "field 'signresult_pic2' and method 'onClick'");
    target.signresult_pic2 = finder.castView(view, R.id.signresult_pic2, "field 'signresult_pic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.signresult_pic_layout, "field 'signresult_pic_layout'");
    target.signresult_pic_layout = finder.castView(view, R.id.signresult_pic_layout, "field 'signresult_pic_layout'");
    view = finder.findRequiredView(source, R.id.signresult_bmapView, "field 'signresult_bmapView'");
    target.signresult_bmapView = finder.castView(view, R.id.signresult_bmapView, "field 'signresult_bmapView'");
    // signresult_full_mode is looked up only for its click listener; no field holds it, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.signresult_full_mode, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this every bound field on the target is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.btn_left = null;
    target.btn_right = null;
    target.tv_center = null;
    target.signresult_location = null;
    target.signresult_radius = null;
    target.signresult_desp = null;
    target.signresult_day = null;
    target.signresult_startsign = null;
    target.signresult_finalsign = null;
    target.signresult_pic1 = null;
    target.signresult_pic2 = null;
    target.signresult_pic_layout = null;
    target.signresult_bmapView = null;
  }
}
