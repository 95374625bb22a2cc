/*
 * Fills the two TextView fields of SignInAdapter.SignInTitleHolder, the date and the count line of
 * a section header. Each view is located by id, cast to the field type, and cleared on unbind. A
 * missing view fails in the holder's constructor, where ButterKnife.bind calls this binder.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SignInAdapter$SignInTitleHolder$$ViewBinder<T extends SignInAdapter.SignInTitleHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adapter_sign_title_time, "field 'adapter_sign_title_time'");
    target.adapter_sign_title_time = finder.castView(view, R.id.adapter_sign_title_time, "field 'adapter_sign_title_time'");
    view = finder.findRequiredView(source, R.id.adapter_sign_title_numberinfo, "field 'adapter_sign_title_numberinfo'");
    target.adapter_sign_title_numberinfo = finder.castView(view, R.id.adapter_sign_title_numberinfo, "field 'adapter_sign_title_numberinfo'");
  }

  @Override public void unbind(T target) {
    target.adapter_sign_title_time = null;
    target.adapter_sign_title_numberinfo = null;
  }
}
