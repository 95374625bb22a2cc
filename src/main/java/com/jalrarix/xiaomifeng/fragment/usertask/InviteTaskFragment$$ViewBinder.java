/*
 * Looks up the four views InviteTaskFragment needs from the layout root, stores them in its
 * fields, and clears those fields again on unbind. ButterKnife calls bind with a Finder that knows
 * how to search the given source.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.view.View;

import com.jalrarix.xiaomifeng.R;

public class InviteTaskFragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.usertask.InviteTaskFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, and castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.invitetask_swipy, "field 'invitetask_swipy'");
    target.invitetask_swipy = finder.castView(view, R.id.invitetask_swipy, "field 'invitetask_swipy'");
    view = finder.findRequiredView(source, R.id.invitetask_rv, "field 'invitetask_rv'");
    target.invitetask_rv = finder.castView(view, R.id.invitetask_rv, "field 'invitetask_rv'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = finder.castView(view, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  public void unbind(T target) {
    target.tv_center = null;
    target.invitetask_swipy = null;
    target.invitetask_rv = null;
    target.empty_layout = null;
  }
}
