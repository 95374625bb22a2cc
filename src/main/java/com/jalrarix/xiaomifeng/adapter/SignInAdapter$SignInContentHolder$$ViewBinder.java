/*
 * Binds the ten view fields of SignInAdapter.SignInContentHolder to the views of an inflated
 * sign-in content row, and clears them again. bind runs once per holder, from the holder's
 * constructor through ButterKnife.bind. unbind drops the references so the holder no longer points
 * at the row's views.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

/**
 * The type parameter lets the same binder serve SignInContentHolder or any subclass of it.
 */
public class SignInAdapter$SignInContentHolder$$ViewBinder<T extends SignInAdapter.SignInContentHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a view by id under source, then casts it to the field's declared
   * type. A missing id or a view of the wrong class throws here, naming the quoted field. A bad
   * layout therefore fails when the holder is created, not later in onBindViewHolder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused for each lookup. Only the cast result is kept, on the target.
    view = finder.findRequiredView(source, R.id.adapter_sign_content_cb, "field 'adapter_sign_content_cb'");
    target.adapter_sign_content_cb = finder.castView(view, R.id.adapter_sign_content_cb, "field 'adapter_sign_content_cb'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_name, "field 'adapter_sign_content_name'");
    target.adapter_sign_content_name = finder.castView(view, R.id.adapter_sign_content_name, "field 'adapter_sign_content_name'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_phone, "field 'adapter_sign_content_phone'");
    target.adapter_sign_content_phone = finder.castView(view, R.id.adapter_sign_content_phone, "field 'adapter_sign_content_phone'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_starttime, "field 'adapter_sign_content_starttime'");
    target.adapter_sign_content_starttime = finder.castView(view, R.id.adapter_sign_content_starttime, "field 'adapter_sign_content_starttime'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_lasttime, "field 'adapter_sign_content_lasttime'");
    target.adapter_sign_content_lasttime = finder.castView(view, R.id.adapter_sign_content_lasttime, "field 'adapter_sign_content_lasttime'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_state, "field 'adapter_sign_content_state'");
    target.adapter_sign_content_state = finder.castView(view, R.id.adapter_sign_content_state, "field 'adapter_sign_content_state'");
    // The two RelativeLayouts bound here are the alternatives that onBindViewHolder shows or hides
    // depending on the row's sign-in times.
    view = finder.findRequiredView(source, R.id.adapter_sign_content_normal_layout, "field 'adapter_sign_content_normal_layout'");
    target.adapter_sign_content_normal_layout = finder.castView(view, R.id.adapter_sign_content_normal_layout, "field 'adapter_sign_content_normal_layout'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_othertime_layout, "field 'adapter_sign_content_othertime_layout'");
    target.adapter_sign_content_othertime_layout = finder.castView(view, R.id.adapter_sign_content_othertime_layout, "field 'adapter_sign_content_othertime_layout'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_othertime, "field 'adapter_sign_content_othertime'");
    target.adapter_sign_content_othertime = finder.castView(view, R.id.adapter_sign_content_othertime, "field 'adapter_sign_content_othertime'");
    view = finder.findRequiredView(source, R.id.adapter_sign_content_othertime_desp, "field 'adapter_sign_content_othertime_desp'");
    target.adapter_sign_content_othertime_desp = finder.castView(view, R.id.adapter_sign_content_othertime_desp, "field 'adapter_sign_content_othertime_desp'");
  }

  /**
   * Nulls the same ten fields that bind set. After this, any use of a field throws
   * NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.adapter_sign_content_cb = null;
    target.adapter_sign_content_name = null;
    target.adapter_sign_content_phone = null;
    target.adapter_sign_content_starttime = null;
    target.adapter_sign_content_lasttime = null;
    target.adapter_sign_content_state = null;
    target.adapter_sign_content_normal_layout = null;
    target.adapter_sign_content_othertime_layout = null;
    target.adapter_sign_content_othertime = null;
    target.adapter_sign_content_othertime_desp = null;
  }
}
