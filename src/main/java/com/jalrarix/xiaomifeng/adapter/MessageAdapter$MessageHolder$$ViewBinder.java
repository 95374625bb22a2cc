/*
 * Fills the seven view fields of a MessageHolder from a row view, and later clears them. bind
 * looks up each id in the given source with findRequiredView, which fails when an id is missing.
 * It then checks the view's type with castView before storing it. unbind sets every field back to
 * null. MessageHolder's constructor reaches this class through ButterKnife.bind(this, itemView).
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class MessageAdapter$MessageHolder$$ViewBinder<T extends MessageAdapter.MessageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field name is only the description used in the failure message when the lookup or
    // the cast fails.
    view = (View) finder.findRequiredView(source, R.id.message_new, "field 'message_new'");
    target.message_new = (ImageView) finder.castView(view, R.id.message_new, "field 'message_new'");
    view = (View) finder.findRequiredView(source, R.id.message_title, "field 'message_title'");
    target.message_title = (TextView) finder.castView(view, R.id.message_title, "field 'message_title'");
    view = (View) finder.findRequiredView(source, R.id.message_day, "field 'message_day'");
    target.message_day = (TextView) finder.castView(view, R.id.message_day, "field 'message_day'");
    view = (View) finder.findRequiredView(source, R.id.message_time, "field 'message_time'");
    target.message_time = (TextView) finder.castView(view, R.id.message_time, "field 'message_time'");
    view = (View) finder.findRequiredView(source, R.id.message_content, "field 'message_content'");
    target.message_content = (TextView) finder.castView(view, R.id.message_content, "field 'message_content'");
    view = (View) finder.findRequiredView(source, R.id.message_layout, "field 'message_layout'");
    target.message_layout = (LinearLayout) finder.castView(view, R.id.message_layout, "field 'message_layout'");
    // message_spec is declared as a plain View, so it is stored without a castView type check.
    view = (View) finder.findRequiredView(source, R.id.message_spec, "field 'message_spec'");
    target.message_spec = view;
  }

  /**
   * Clears all seven fields so the holder no longer refers to the row's views; bind must run again
   * before they are used.
   */
  @Override public void unbind(T target) {
    target.message_new = null;
    target.message_title = null;
    target.message_day = null;
    target.message_time = null;
    target.message_content = null;
    target.message_layout = null;
    target.message_spec = null;
  }
}
