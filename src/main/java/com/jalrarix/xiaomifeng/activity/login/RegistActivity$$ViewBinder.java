/*
 * Wires the registration screen's views into RegistActivity. bind looks up eleven views by
 * resource id in the source, casts each one into the matching field of the target, and attaches a
 * click listener to seven of them. unbind clears the same eleven fields. bind must run before any
 * of these fields is read. Every listener forwards to the single target.onClick, which dispatches
 * on the view id.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

// Generated code from Butter Knife. Do not modify!
public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout that lacks one of these ids fails during
   * binding instead of leaving a null field. The quoted description names the field, and the
   * method where there is one, for that failure message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reused for every lookup, so each listener lands on the view that was found
    // and cast just before it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener drops clicks that arrive before the previous click through it has
    // been handled on the main thread. A fast double tap therefore reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The three input fields get no listener here; RegistActivity attaches its own text watchers
    // to them.
    view = finder.findRequiredView(source, R.id.register_phone, "field 'register_phone'");
    target.register_phone = finder.castView(view, R.id.register_phone, "field 'register_phone'");
    view = finder.findRequiredView(source, R.id.register_vercode, "field 'register_vercode'");
    target.register_vercode = finder.castView(view, R.id.register_vercode, "field 'register_vercode'");
    view = finder.findRequiredView(source, R.id.register_password, "field 'register_password'");
    target.register_password = finder.castView(view, R.id.register_password, "field 'register_password'");
    view = finder.findRequiredView(source, R.id.register_sendsms, "field 'register_sendsms' and method 'onClick'");
    target.register_sendsms = finder.castView(view, R.id.register_sendsms, "field 'register_sendsms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_confirm, "field 'register_confirm' and method 'onClick'");
    target.register_confirm = finder.castView(view, R.id.register_confirm, "field 'register_confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_loc_city, "field 'register_loc_city' and method 'onClick'");
    target.register_loc_city = finder.castView(view, R.id.register_loc_city, "field 'register_loc_city'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_desp_text, "field 'register_desp_text' and method 'onClick'");
    target.register_desp_text = finder.castView(view, R.id.register_desp_text, "field 'register_desp_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_desp_image, "field 'register_desp_image' and method 'onClick'");
    target.register_desp_image = finder.castView(view, R.id.register_desp_image, "field 'register_desp_image'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the eleven fields are nulled, so the target no longer holds the views. The click
   * listeners attached in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.btn_right = null;
    target.register_phone = null;
    target.register_vercode = null;
    target.register_password = null;
    target.register_sendsms = null;
    target.register_confirm = null;
    target.register_loc_city = null;
    target.register_desp_text = null;
    target.register_desp_image = null;
  }
}
