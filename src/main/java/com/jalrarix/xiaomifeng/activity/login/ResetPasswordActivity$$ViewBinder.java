/*
 * Connects ResetPasswordActivity's annotated fields to the views in a layout and routes three of
 * those views' clicks to its onClick method. bind looks up seven views by id and assigns each to
 * its field, so it needs the layout already set. unbind clears the same seven fields so the
 * activity no longer holds the views.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class ResetPasswordActivity$$ViewBinder<T extends ResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so an id absent from the layout stops binding with an
    // error naming the quoted field. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // Only the back button, the send-code view and the submit view get listeners. The debouncing
    // wrapper collapses rapid repeated taps into a single call of target.onClick, which then
    // branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reset_phone, "field 'reset_phone'");
    target.reset_phone = finder.castView(view, R.id.reset_phone, "field 'reset_phone'");
    view = finder.findRequiredView(source, R.id.reset_password, "field 'reset_password'");
    target.reset_password = finder.castView(view, R.id.reset_password, "field 'reset_password'");
    view = finder.findRequiredView(source, R.id.reset_vercode, "field 'reset_vercode'");
    target.reset_vercode = finder.castView(view, R.id.reset_vercode, "field 'reset_vercode'");
    view = finder.findRequiredView(source, R.id.reset_sendsms, "field 'reset_sendsms' and method 'onClick'");
    target.reset_sendsms = finder.castView(view, R.id.reset_sendsms, "field 'reset_sendsms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reset_submit, "field 'reset_submit' and method 'onClick'");
    target.reset_submit = finder.castView(view, R.id.reset_submit, "field 'reset_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    // Clears every field that bind set, in the same order, but leaves the click listeners attached
    // to the views.
    target.tv_center = null;
    target.btn_left = null;
    target.reset_phone = null;
    target.reset_password = null;
    target.reset_vercode = null;
    target.reset_sendsms = null;
    target.reset_submit = null;
  }
}
