/*
 * Binds the single footer layout field of SignInAdapter.SignInFootHolder when the holder is built,
 * and nulls it on unbind. findRequiredView and castView fail at bind time if the id is missing or
 * is not the declared layout type.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SignInAdapter$SignInFootHolder$$ViewBinder<T extends SignInAdapter.SignInFootHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adapter_signin_footer_layout, "field 'adapter_signin_footer_layout'");
    target.adapter_signin_footer_layout = finder.castView(view, R.id.adapter_signin_footer_layout, "field 'adapter_signin_footer_layout'");
  }

  /**
   * Clears the one field set in bind.
   */
  @Override public void unbind(T target) {
    target.adapter_signin_footer_layout = null;
  }
}
