/*
 * Fills the five view fields of a sign-in record row holder from its inflated layout, and clears
 * them again. ButterKnife.bind in the SignInDetailChildHolder constructor reaches bind, which
 * looks up each id on the source view and casts it to the field's declared type. unbind sets the
 * same five fields to null, so the holder stops referencing the row's views.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SignInDetailAdapter$SignInDetailChildHolder$$ViewBinder<T extends SignInDetailAdapter.SignInDetailChildHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // id here must exist in the adapter_signindetail_child layout. The quoted text is used only in
    // that message.
    view = finder.findRequiredView(source, R.id.adapter_signindetail_child_layout, "field 'adapter_signindetail_child_layout'");
    target.adapter_signindetail_child_layout = finder.castView(view, R.id.adapter_signindetail_child_layout, "field 'adapter_signindetail_child_layout'");
    view = finder.findRequiredView(source, R.id.adapter_signindetail_child_time, "field 'adapter_signindetail_child_time'");
    target.adapter_signindetail_child_time = finder.castView(view, R.id.adapter_signindetail_child_time, "field 'adapter_signindetail_child_time'");
    view = finder.findRequiredView(source, R.id.adapter_signindetail_child_address, "field 'adapter_signindetail_child_address'");
    target.adapter_signindetail_child_address = finder.castView(view, R.id.adapter_signindetail_child_address, "field 'adapter_signindetail_child_address'");
    view = finder.findRequiredView(source, R.id.adapter_signindetail_child_type, "field 'adapter_signindetail_child_type'");
    target.adapter_signindetail_child_type = finder.castView(view, R.id.adapter_signindetail_child_type, "field 'adapter_signindetail_child_type'");
    view = finder.findRequiredView(source, R.id.adapter_signindetail_child_arror, "field 'adapter_signindetail_child_arror'");
    target.adapter_signindetail_child_arror = finder.castView(view, R.id.adapter_signindetail_child_arror, "field 'adapter_signindetail_child_arror'");
  }

  /**
   * Must clear exactly the fields that bind sets, so adding a bound field means changing both
   * methods.
   */
  @Override public void unbind(T target) {
    target.adapter_signindetail_child_layout = null;
    target.adapter_signindetail_child_time = null;
    target.adapter_signindetail_child_address = null;
    target.adapter_signindetail_child_type = null;
    target.adapter_signindetail_child_arror = null;
  }
}
