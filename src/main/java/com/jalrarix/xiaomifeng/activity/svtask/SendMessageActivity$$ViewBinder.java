/*
 * Wires the send-message screen's views into its activity. bind looks up each required view by id
 * in the given source and casts it into the matching field. It routes clicks on the back button
 * and the submit button through a debouncing listener to the activity's single onClick. unbind
 * clears only the field references; the click listeners stay attached to the views.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class SendMessageActivity$$ViewBinder<T extends SendMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
        target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
        // The back button both fills a field and forwards clicks, so its description names both
        // uses; ButterKnife puts this text in the error it raises when the view is missing.
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
        target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
        // DebouncingOnClickListener ignores clicks that arrive while an earlier one is still
        // pending, so a rapid double tap reaches onClick once.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.sendmessage_number, "field 'sendmessage_number'");
        target.sendmessage_number = finder.castView(view, R.id.sendmessage_number, "field 'sendmessage_number'");
        view = finder.findRequiredView(source, R.id.sendmessage_edit, "field 'sendmessage_edit'");
        target.sendmessage_edit = finder.castView(view, R.id.sendmessage_edit, "field 'sendmessage_edit'");
        view = finder.findRequiredView(source, R.id.sendmessage_textnum, "field 'sendmessage_textnum'");
        target.sendmessage_textnum = finder.castView(view, R.id.sendmessage_textnum, "field 'sendmessage_textnum'");
        // The submit button has no field, only a click handler, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.sendmessage_commit, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
      }

  /**
   * Sets to null exactly the five fields bind assigned, so the activity stops holding the views.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.sendmessage_number = null;
    target.sendmessage_edit = null;
    target.sendmessage_textnum = null;
  }
}
