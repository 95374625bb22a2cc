/*
 * Copies the seven views of one invite-task row into a holder's fields, and clears them again.
 * bind finds each view by its resource id inside source; findRequiredView fails with the quoted
 * field name when the id is absent, and castView then converts the view to the field's declared
 * type. unbind sets the same seven fields to null, so the holder stops referring to the row's
 * views. bind has to run before the adapter writes text into these fields.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class InviteTaskAdapter$InviteTaskHolder$$ViewBinder<T extends InviteTaskAdapter.InviteTaskHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * target is the holder being filled, and source is the inflated row view that the holder's
   * constructor passes through ButterKnife.bind(this, view).
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls has the same shape: look up the view by id, then cast it into the
    // matching field of target.
    view = finder.findRequiredView(source, R.id.adapter_invitetask_title, "field 'adapter_invitetask_title'");
    target.adapter_invitetask_title = finder.castView(view, R.id.adapter_invitetask_title, "field 'adapter_invitetask_title'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_starttime, "field 'adapter_invitetask_starttime'");
    target.adapter_invitetask_starttime = finder.castView(view, R.id.adapter_invitetask_starttime, "field 'adapter_invitetask_starttime'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_price, "field 'adapter_invitetask_price'");
    target.adapter_invitetask_price = finder.castView(view, R.id.adapter_invitetask_price, "field 'adapter_invitetask_price'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_location, "field 'adapter_invitetask_location'");
    target.adapter_invitetask_location = finder.castView(view, R.id.adapter_invitetask_location, "field 'adapter_invitetask_location'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_endtime, "field 'adapter_invitetask_endtime'");
    target.adapter_invitetask_endtime = finder.castView(view, R.id.adapter_invitetask_endtime, "field 'adapter_invitetask_endtime'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_state, "field 'adapter_invitetask_state'");
    target.adapter_invitetask_state = finder.castView(view, R.id.adapter_invitetask_state, "field 'adapter_invitetask_state'");
    view = finder.findRequiredView(source, R.id.adapter_invitetask_layout, "field 'adapter_invitetask_layout'");
    target.adapter_invitetask_layout = finder.castView(view, R.id.adapter_invitetask_layout, "field 'adapter_invitetask_layout'");
  }

  /**
   * Nulls the same seven fields that bind set, so a holder used after unbind throws
   * NullPointerException on its first setText.
   */
  @Override public void unbind(T target) {
    target.adapter_invitetask_title = null;
    target.adapter_invitetask_starttime = null;
    target.adapter_invitetask_price = null;
    target.adapter_invitetask_location = null;
    target.adapter_invitetask_endtime = null;
    target.adapter_invitetask_state = null;
    target.adapter_invitetask_layout = null;
  }
}
