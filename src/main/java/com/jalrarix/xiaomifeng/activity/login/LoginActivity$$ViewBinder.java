/*
 * Connects LoginActivity's views to its fields and click handling. bind looks up each required
 * view by id in source, casts it into the matching field of target, and sends clicks on the login,
 * back, find-password and register views to target.onClick. unbind sets the five fields back to
 * null, but the click listeners stay on the views.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_login_phone, "field 'fragment_login_phone'");
    target.fragment_login_phone = finder.castView(view, R.id.fragment_login_phone, "field 'fragment_login_phone'");
    view = finder.findRequiredView(source, R.id.fragment_login_password, "field 'fragment_login_password'");
    target.fragment_login_password = finder.castView(view, R.id.fragment_login_password, "field 'fragment_login_password'");
    view = finder.findRequiredView(source, R.id.fragment_login_login, "field 'fragment_login_login' and method 'onClick'");
    target.fragment_login_login = finder.castView(view, R.id.fragment_login_login, "field 'fragment_login_login'");
    // The debouncing listener filters rapid repeat clicks, so one quick double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views are only click targets, so no field is assigned for them.
    view = finder.findRequiredView(source, R.id.fragment_login_find_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_login_find_regist, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.fragment_login_phone = null;
    target.fragment_login_password = null;
    target.fragment_login_login = null;
    target.tv_center = null;
    target.btn_left = null;
  }
}
