/*
 * Binds the single title TextView of a section-header holder to the view with id
 * adapter_signindetail_parent_text, and nulls that field on unbind. A layout without that id makes
 * findRequiredView fail with a message naming the field.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SignInDetailAdapter$SignInDetailParentHolder$$ViewBinder<T extends SignInDetailAdapter.SignInDetailParentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adapter_signindetail_parent_text, "field 'adapter_signindetail_parent_text'");
    target.adapter_signindetail_parent_text = finder.castView(view, R.id.adapter_signindetail_parent_text, "field 'adapter_signindetail_parent_text'");
  }

  @Override public void unbind(T target) {
    target.adapter_signindetail_parent_text = null;
  }
}
