/*
 * Connects MoreActivity's layout to the activity. bind looks up each required view by id through
 * the Finder. It casts the three views that back fields and stores them on the target. It then
 * gives six views a click listener, and each one forwards to the activity's single onClick, which
 * tells them apart by view id. unbind clears only those three fields and leaves the listeners on
 * the views.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class MoreActivity$$ViewBinder<T extends MoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when the id is missing from the layout, so a
    // removed view breaks binding at once rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // dispatched, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_set_msg_sound, "field 'cb_set_msg_sound' and method 'onClick'");
    target.cb_set_msg_sound = finder.castView(view, R.id.cb_set_msg_sound, "field 'cb_set_msg_sound'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining three views are bound only for clicks and are kept in no field.
    view = finder.findRequiredView(source, R.id.layout_update, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_our, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_advice, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_logout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.cb_set_msg_sound = null;
  }
}
