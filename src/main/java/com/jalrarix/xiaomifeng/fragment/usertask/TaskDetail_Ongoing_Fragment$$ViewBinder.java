/*
 * Binds the task-detail fragment's view fields and click handler to its inflated layout. bind
 * looks up each id in the source view, casts it to the field's declared type and stores it on the
 * target. For eight ids it also installs a listener that forwards to target.onClick. unbind later
 * sets the same 35 fields back to null. bind must run after inflation and before any field is
 * read, and every handler shares the single onClick, which tells the views apart by id.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * Generic over T, so the binder also serves subclasses of the fragment. The fields have package
 * access, so assigning them directly works only because this class shares their package.
 */
public class TaskDetail_Ongoing_Fragment$$ViewBinder<T extends TaskDetail_Ongoing_Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view passed to ButterKnife.bind, and finder resolves ids against it. Every
   * lookup is required: a missing id makes findRequiredView throw with the quoted description
   * naming the field or method. A layout that drops any of these ids therefore fails here at bind
   * time, not later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts to the declared field type, so a layout element of a different class fails
    // here with the same description.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // view is reused for every id. Each listener below is attached to the view just stored, before
    // view is reassigned to the next lookup.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a later
    // main-thread post, which filters double taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_title, "field 'taskdetail_ongoing_title'");
    target.taskdetail_ongoing_title = finder.castView(view, R.id.taskdetail_ongoing_title, "field 'taskdetail_ongoing_title'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_state, "field 'taskdetail_ongoing_state'");
    target.taskdetail_ongoing_state = finder.castView(view, R.id.taskdetail_ongoing_state, "field 'taskdetail_ongoing_state'");
    // The address container is both stored and clickable; onClick treats it the same as the arrow
    // id and opens the range screen.
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_address_layout, "field 'taskdetail_ongoing_address_layout' and method 'onClick'");
    target.taskdetail_ongoing_address_layout = finder.castView(view, R.id.taskdetail_ongoing_address_layout, "field 'taskdetail_ongoing_address_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_time_layout, "field 'taskdetail_ongoing_time_layout'");
    target.taskdetail_ongoing_time_layout = finder.castView(view, R.id.taskdetail_ongoing_time_layout, "field 'taskdetail_ongoing_time_layout'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_before_layout, "field 'taskdetail_ongoing_before_layout'");
    target.taskdetail_ongoing_before_layout = finder.castView(view, R.id.taskdetail_ongoing_before_layout, "field 'taskdetail_ongoing_before_layout'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_allnum, "field 'taskdetail_ongoing_allnum'");
    target.taskdetail_ongoing_allnum = finder.castView(view, R.id.taskdetail_ongoing_allnum, "field 'taskdetail_ongoing_allnum'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_lastnum, "field 'taskdetail_ongoing_lastnum'");
    target.taskdetail_ongoing_lastnum = finder.castView(view, R.id.taskdetail_ongoing_lastnum, "field 'taskdetail_ongoing_lastnum'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_missnum, "field 'taskdetail_ongoing_missnum'");
    target.taskdetail_ongoing_missnum = finder.castView(view, R.id.taskdetail_ongoing_missnum, "field 'taskdetail_ongoing_missnum'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_gettime1, "field 'taskdetail_ongoing_gettime1'");
    target.taskdetail_ongoing_gettime1 = finder.castView(view, R.id.taskdetail_ongoing_gettime1, "field 'taskdetail_ongoing_gettime1'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_start_layout, "field 'taskdetail_ongoing_start_layout'");
    target.taskdetail_ongoing_start_layout = finder.castView(view, R.id.taskdetail_ongoing_start_layout, "field 'taskdetail_ongoing_start_layout'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_gettime2, "field 'taskdetail_ongoing_gettime2'");
    target.taskdetail_ongoing_gettime2 = finder.castView(view, R.id.taskdetail_ongoing_gettime2, "field 'taskdetail_ongoing_gettime2'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_signdesp, "field 'taskdetail_ongoing_signdesp'");
    target.taskdetail_ongoing_signdesp = finder.castView(view, R.id.taskdetail_ongoing_signdesp, "field 'taskdetail_ongoing_signdesp'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_price, "field 'taskdetail_ongoing_price'");
    target.taskdetail_ongoing_price = finder.castView(view, R.id.taskdetail_ongoing_price, "field 'taskdetail_ongoing_price'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_pricetype, "field 'taskdetail_ongoing_pricetype'");
    target.taskdetail_ongoing_pricetype = finder.castView(view, R.id.taskdetail_ongoing_pricetype, "field 'taskdetail_ongoing_pricetype'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_see, "field 'taskdetail_ongoing_see'");
    target.taskdetail_ongoing_see = finder.castView(view, R.id.taskdetail_ongoing_see, "field 'taskdetail_ongoing_see'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_buy, "field 'taskdetail_ongoing_buy'");
    target.taskdetail_ongoing_buy = finder.castView(view, R.id.taskdetail_ongoing_buy, "field 'taskdetail_ongoing_buy'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_remarks, "field 'taskdetail_ongoing_remarks'");
    target.taskdetail_ongoing_remarks = finder.castView(view, R.id.taskdetail_ongoing_remarks, "field 'taskdetail_ongoing_remarks'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_comp, "field 'taskdetail_ongoing_comp'");
    target.taskdetail_ongoing_comp = finder.castView(view, R.id.taskdetail_ongoing_comp, "field 'taskdetail_ongoing_comp'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_time_layout, "field 'taskdetail_ongoing_assembling_time_layout'");
    target.taskdetail_ongoing_assembling_time_layout = finder.castView(view, R.id.taskdetail_ongoing_assembling_time_layout, "field 'taskdetail_ongoing_assembling_time_layout'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_address_layout, "field 'taskdetail_ongoing_assembling_address_layout'");
    target.taskdetail_ongoing_assembling_address_layout = finder.castView(view, R.id.taskdetail_ongoing_assembling_address_layout, "field 'taskdetail_ongoing_assembling_address_layout'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_time, "field 'taskdetail_ongoing_assembling_time'");
    target.taskdetail_ongoing_assembling_time = finder.castView(view, R.id.taskdetail_ongoing_assembling_time, "field 'taskdetail_ongoing_assembling_time'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_address, "field 'taskdetail_ongoing_assembling_address'");
    target.taskdetail_ongoing_assembling_address = finder.castView(view, R.id.taskdetail_ongoing_assembling_address, "field 'taskdetail_ongoing_assembling_address'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_person, "field 'taskdetail_ongoing_assembling_person'");
    target.taskdetail_ongoing_assembling_person = finder.castView(view, R.id.taskdetail_ongoing_assembling_person, "field 'taskdetail_ongoing_assembling_person'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_assembling_phone, "field 'taskdetail_ongoing_assembling_phone'");
    target.taskdetail_ongoing_assembling_phone = finder.castView(view, R.id.taskdetail_ongoing_assembling_phone, "field 'taskdetail_ongoing_assembling_phone'");
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_emptyupload, "field 'taskdetail_ongoing_emptyupload'");
    // Stored as a plain View with no cast because the field is declared as View; the fragment only
    // changes its visibility.
    target.taskdetail_ongoing_emptyupload = view;
    // The upload container gets a field, for showing and hiding it, and a click listener, for
    // opening the data panel.
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_upload, "field 'taskdetail_ongoing_upload' and method 'onClick'");
    target.taskdetail_ongoing_upload = finder.castView(view, R.id.taskdetail_ongoing_upload, "field 'taskdetail_ongoing_upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_upload_text, "field 'taskdetail_ongoing_upload_text'");
    target.taskdetail_ongoing_upload_text = finder.castView(view, R.id.taskdetail_ongoing_upload_text, "field 'taskdetail_ongoing_upload_text'");
    // The tip row is clickable; a tap hides it and tells the server the reminder was read.
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_message_layout, "field 'taskdetail_ongoing_message_layout' and method 'onClick'");
    target.taskdetail_ongoing_message_layout = finder.castView(view, R.id.taskdetail_ongoing_message_layout, "field 'taskdetail_ongoing_message_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_message, "field 'taskdetail_ongoing_message'");
    target.taskdetail_ongoing_message = finder.castView(view, R.id.taskdetail_ongoing_message, "field 'taskdetail_ongoing_message'");
    // The dimmed background behind the slide-up panel; tapping it closes the panel.
    view = finder.findRequiredView(source, R.id.tip_bglayout, "field 'tip_bglayout' and method 'onClick'");
    target.tip_bglayout = finder.castView(view, R.id.tip_bglayout, "field 'tip_bglayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    target.tip_scrll_layout = finder.castView(view, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tip_layout'");
    target.tip_layout = finder.castView(view, R.id.tip_layout, "field 'tip_layout'");
    // ask and arror have no field, so only a listener is attached and the description names just
    // the method.
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_ask, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last lookup; after this every bound field is non-null or bind has already thrown.
    view = finder.findRequiredView(source, R.id.taskdetail_ongoing_arror, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the same 35 field references that bind assigned; the click listeners set in bind stay
   * on the views. Any field access in the fragment after this yields null.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.btn_right = null;
    target.taskdetail_ongoing_title = null;
    target.taskdetail_ongoing_state = null;
    target.taskdetail_ongoing_address_layout = null;
    target.taskdetail_ongoing_time_layout = null;
    target.taskdetail_ongoing_before_layout = null;
    target.taskdetail_ongoing_allnum = null;
    target.taskdetail_ongoing_lastnum = null;
    target.taskdetail_ongoing_missnum = null;
    target.taskdetail_ongoing_gettime1 = null;
    target.taskdetail_ongoing_start_layout = null;
    target.taskdetail_ongoing_gettime2 = null;
    target.taskdetail_ongoing_signdesp = null;
    target.taskdetail_ongoing_price = null;
    target.taskdetail_ongoing_pricetype = null;
    target.taskdetail_ongoing_see = null;
    target.taskdetail_ongoing_buy = null;
    target.taskdetail_ongoing_remarks = null;
    target.taskdetail_ongoing_comp = null;
    target.taskdetail_ongoing_assembling_time_layout = null;
    target.taskdetail_ongoing_assembling_address_layout = null;
    target.taskdetail_ongoing_assembling_time = null;
    target.taskdetail_ongoing_assembling_address = null;
    target.taskdetail_ongoing_assembling_person = null;
    target.taskdetail_ongoing_assembling_phone = null;
    target.taskdetail_ongoing_emptyupload = null;
    target.taskdetail_ongoing_upload = null;
    target.taskdetail_ongoing_upload_text = null;
    target.taskdetail_ongoing_message_layout = null;
    target.taskdetail_ongoing_message = null;
    target.tip_bglayout = null;
    target.tip_scrll_layout = null;
    target.tip_layout = null;
  }
}
