/*
 * Connects ChangeMobileActivity's view fields and click handler to its inflated layout. bind looks
 * up each of the 13 views by id on source, casts it to the field's type and stores it on target.
 * The back, both send and commit views also get a listener that forwards to target.onClick. unbind
 * sets every field back to null so the activity no longer holds the views.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * T is bounded by ChangeMobileActivity so its package-private fields and onClick can be reached
 * directly, which works because this class is in the same package.
 */
public class ChangeMobileActivity$$ViewBinder<T extends ChangeMobileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, using the description in its message, so
    // every listed view must exist in the layout reached through source.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    // castView checks the found view against the field's declared type, here Button, before it is
    // assigned.
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
    // handling the current one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The single view variable is reused for each lookup; it only has to hold the latest view
    // until its field, and its listener if any, are set.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.changemobile_step_1_desp, "field 'changemobile_step_1_desp'");
    target.changemobile_step_1_desp = finder.castView(view, R.id.changemobile_step_1_desp, "field 'changemobile_step_1_desp'");
    view = finder.findRequiredView(source, R.id.changemobile_step_2_desp, "field 'changemobile_step_2_desp'");
    target.changemobile_step_2_desp = finder.castView(view, R.id.changemobile_step_2_desp, "field 'changemobile_step_2_desp'");
    view = finder.findRequiredView(source, R.id.changemobile_step_1, "field 'changemobile_step_1'");
    target.changemobile_step_1 = finder.castView(view, R.id.changemobile_step_1, "field 'changemobile_step_1'");
    view = finder.findRequiredView(source, R.id.changemobile_phone_1, "field 'changemobile_phone_1'");
    target.changemobile_phone_1 = finder.castView(view, R.id.changemobile_phone_1, "field 'changemobile_phone_1'");
    // Views whose description says method 'onClick' are the ids listed in the activity's @OnClick
    // annotation, and each gets its own forwarding listener.
    view = finder.findRequiredView(source, R.id.changemobile_sendsms, "field 'changemobile_sendsms' and method 'onClick'");
    target.changemobile_sendsms = finder.castView(view, R.id.changemobile_sendsms, "field 'changemobile_sendsms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changemobile_vercode_1, "field 'changemobile_vercode_1'");
    target.changemobile_vercode_1 = finder.castView(view, R.id.changemobile_vercode_1, "field 'changemobile_vercode_1'");
    view = finder.findRequiredView(source, R.id.changemobile_step_2, "field 'changemobile_step_2'");
    target.changemobile_step_2 = finder.castView(view, R.id.changemobile_step_2, "field 'changemobile_step_2'");
    view = finder.findRequiredView(source, R.id.changemobile_sendsms_2, "field 'changemobile_sendsms_2' and method 'onClick'");
    target.changemobile_sendsms_2 = finder.castView(view, R.id.changemobile_sendsms_2, "field 'changemobile_sendsms_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changemobile_phone_2, "field 'changemobile_phone_2'");
    target.changemobile_phone_2 = finder.castView(view, R.id.changemobile_phone_2, "field 'changemobile_phone_2'");
    view = finder.findRequiredView(source, R.id.changemobile_vercode_2, "field 'changemobile_vercode_2'");
    target.changemobile_vercode_2 = finder.castView(view, R.id.changemobile_vercode_2, "field 'changemobile_vercode_2'");
    view = finder.findRequiredView(source, R.id.changemobile_commit, "field 'changemobile_commit' and method 'onClick'");
    target.changemobile_commit = finder.castView(view, R.id.changemobile_commit, "field 'changemobile_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still refer to
    // target.
    target.btn_left = null;
    target.tv_center = null;
    target.changemobile_step_1_desp = null;
    target.changemobile_step_2_desp = null;
    target.changemobile_step_1 = null;
    target.changemobile_phone_1 = null;
    target.changemobile_sendsms = null;
    target.changemobile_vercode_1 = null;
    target.changemobile_step_2 = null;
    target.changemobile_sendsms_2 = null;
    target.changemobile_phone_2 = null;
    target.changemobile_vercode_2 = null;
    target.changemobile_commit = null;
  }
}
