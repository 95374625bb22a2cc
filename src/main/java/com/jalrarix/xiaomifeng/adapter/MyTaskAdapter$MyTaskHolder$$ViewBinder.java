/*
 * Fills the eleven view fields of a MyTaskHolder from a task row view, and later clears them. bind
 * resolves each id in the given source with findRequiredView, which fails when an id is absent. It
 * then checks the type with castView before assigning the field. unbind resets every field to
 * null. The holder's constructor reaches this class through ButterKnife.bind(this, itemView), so
 * the fields are set before MyTaskAdapter binds any data to them.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class MyTaskAdapter$MyTaskHolder$$ViewBinder<T extends MyTaskAdapter.MyTaskHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // adapter_mytask_layout is the whole-row view that MyTaskAdapter makes clickable to open the
    // task detail.
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_layout, "field 'adapter_mytask_layout'");
    target.adapter_mytask_layout = (LinearLayout) finder.castView(view, R.id.adapter_mytask_layout, "field 'adapter_mytask_layout'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_title, "field 'adapter_mytask_title'");
    target.adapter_mytask_title = (TextView) finder.castView(view, R.id.adapter_mytask_title, "field 'adapter_mytask_title'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_starttime, "field 'adapter_mytask_starttime'");
    target.adapter_mytask_starttime = (TextView) finder.castView(view, R.id.adapter_mytask_starttime, "field 'adapter_mytask_starttime'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_alltime, "field 'adapter_mytask_alltime'");
    target.adapter_mytask_alltime = (TextView) finder.castView(view, R.id.adapter_mytask_alltime, "field 'adapter_mytask_alltime'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_location, "field 'adapter_mytask_location'");
    target.adapter_mytask_location = (TextView) finder.castView(view, R.id.adapter_mytask_location, "field 'adapter_mytask_location'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_comp, "field 'adapter_mytask_comp'");
    target.adapter_mytask_comp = (TextView) finder.castView(view, R.id.adapter_mytask_comp, "field 'adapter_mytask_comp'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_paytype, "field 'adapter_mytask_paytype'");
    target.adapter_mytask_paytype = (TextView) finder.castView(view, R.id.adapter_mytask_paytype, "field 'adapter_mytask_paytype'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_price, "field 'adapter_mytask_price'");
    target.adapter_mytask_price = (TextView) finder.castView(view, R.id.adapter_mytask_price, "field 'adapter_mytask_price'");
    // left and right hold the status texts that MyTaskAdapter chooses from the task status, sign
    // state and remaining time.
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_left, "field 'adapter_mytask_left'");
    target.adapter_mytask_left = (TextView) finder.castView(view, R.id.adapter_mytask_left, "field 'adapter_mytask_left'");
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_right, "field 'adapter_mytask_right'");
    target.adapter_mytask_right = (TextView) finder.castView(view, R.id.adapter_mytask_right, "field 'adapter_mytask_right'");
    // The sign-in button is bound as a TextView, so the layout's view with this id must be a
    // TextView or castView fails.
    view = (View) finder.findRequiredView(source, R.id.adapter_mytask_button, "field 'adapter_mytask_button'");
    target.adapter_mytask_button = (TextView) finder.castView(view, R.id.adapter_mytask_button, "field 'adapter_mytask_button'");
  }

  /**
   * Clears all eleven fields so the holder stops referring to the row's views; bind must run again
   * before any field is used.
   */
  @Override public void unbind(T target) {
    target.adapter_mytask_layout = null;
    target.adapter_mytask_title = null;
    target.adapter_mytask_starttime = null;
    target.adapter_mytask_alltime = null;
    target.adapter_mytask_location = null;
    target.adapter_mytask_comp = null;
    target.adapter_mytask_paytype = null;
    target.adapter_mytask_price = null;
    target.adapter_mytask_left = null;
    target.adapter_mytask_right = null;
    target.adapter_mytask_button = null;
  }
}
