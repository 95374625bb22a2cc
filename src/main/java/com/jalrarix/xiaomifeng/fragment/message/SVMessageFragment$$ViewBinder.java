/*
 * Binds the fragment's three required views from the inflated layout into its fields, looking each
 * up by id and casting it to the field's type, and clears those fields again on unbind.
 */
package com.jalrarix.xiaomifeng.fragment.message;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SVMessageFragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.message.SVMessageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails here
   * rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_swipy, "field 'message_swipy'");
    target.message_swipy = finder.castView(view, R.id.message_swipy, "field 'message_swipy'");
    view = finder.findRequiredView(source, R.id.message_swipemenu, "field 'message_swipemenu'");
    target.message_swipemenu = finder.castView(view, R.id.message_swipemenu, "field 'message_swipemenu'");
    view = finder.findRequiredView(source, R.id.message_nodata, "field 'message_nodata'");
    target.message_nodata = finder.castView(view, R.id.message_nodata, "field 'message_nodata'");
  }

  /**
   * Drops the view references so the fragment no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.message_swipy = null;
    target.message_swipemenu = null;
    target.message_nodata = null;
  }
}
