/*
 * Connects each view field of a CollectiveSignActivity to the view with the matching resource id,
 * and routes taps on seven of them to the activity's single onClick method. bind looks each view
 * up through the Finder, casts it to the field's type and stores it on the target. unbind later
 * clears the same nineteen fields. bind has to run once the activity's layout is set, because
 * every lookup is required and fails when its id is absent.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.jalrarix.xiaomifeng.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Generic over the target type, so the same binder serves CollectiveSignActivity and any subclass;
 * the fields it writes must stay non-private in the activity for these direct assignments to
 * compile.
 */
public class CollectiveSignActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.CollectiveSignActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup; source is the object whose view hierarchy
   * the finder searches, which is the activity itself when the activity binds itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only words the error raised when the id is missing, naming both the
    // field and the click method that depend on that view.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // All clickable views get the same kind of debouncing listener forwarding to target.onClick,
    // so the activity tells them apart by view id; the debouncing ignores repeated taps that
    // arrive right after one was handled.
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
    // Views from here on that carry no click handler are only found, cast and stored.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_location, "field 'tasksignin_location'");
    target.tasksignin_location = finder.castView(view, R.id.sv_tasksignin_location, "field 'tasksignin_location'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_bmapView, "field 'tasksignin_bmapView'");
    target.tasksignin_bmapView = finder.castView(view, R.id.sv_tasksignin_bmapView, "field 'tasksignin_bmapView'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_currentlocation, "field 'tasksignin_currentlocation'");
    target.tasksignin_currentlocation = finder.castView(view, R.id.sv_tasksignin_currentlocation, "field 'tasksignin_currentlocation'");
    // The photo slots and their delete buttons are wired the same way as the title buttons, so
    // each tap reaches the shared onClick.
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic1, "field 'tasksignin_pic1' and method 'onClick'");
    target.tasksignin_pic1 = finder.castView(view, R.id.sv_tasksignin_pic1, "field 'tasksignin_pic1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic2, "field 'tasksignin_pic2' and method 'onClick'");
    target.tasksignin_pic2 = finder.castView(view, R.id.sv_tasksignin_pic2, "field 'tasksignin_pic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic1_del, "field 'tasksignin_pic1_del' and method 'onClick'");
    target.tasksignin_pic1_del = finder.castView(view, R.id.sv_tasksignin_pic1_del, "field 'tasksignin_pic1_del'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic2_del, "field 'tasksignin_pic2_del' and method 'onClick'");
    target.tasksignin_pic2_del = finder.castView(view, R.id.sv_tasksignin_pic2_del, "field 'tasksignin_pic2_del'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic1_desp, "field 'tasksignin_pic1_desp'");
    target.tasksignin_pic1_desp = finder.castView(view, R.id.sv_tasksignin_pic1_desp, "field 'tasksignin_pic1_desp'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_pic2_desp, "field 'tasksignin_pic2_desp'");
    target.tasksignin_pic2_desp = finder.castView(view, R.id.sv_tasksignin_pic2_desp, "field 'tasksignin_pic2_desp'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_imagelayout, "field 'tasksignin_imagelayout'");
    target.tasksignin_imagelayout = finder.castView(view, R.id.sv_tasksignin_imagelayout, "field 'tasksignin_imagelayout'");
    // The switch is only stored here; its change listener is attached by the activity itself in
    // initViews.
    view = finder.findRequiredView(source, R.id.sv_swicth_choose, "field 'swicth_choose'");
    target.swicth_choose = finder.castView(view, R.id.sv_swicth_choose, "field 'swicth_choose'");
    view = finder.findRequiredView(source, R.id.sv_detail_ongoing, "field 'sv_detail_ongoing'");
    target.sv_detail_ongoing = finder.castView(view, R.id.sv_detail_ongoing, "field 'sv_detail_ongoing'");
    view = finder.findRequiredView(source, R.id.sv_switch_text, "field 'switch_text'");
    target.switch_text = finder.castView(view, R.id.sv_switch_text, "field 'switch_text'");
    // The commit view is a TextView but still gets click forwarding, so onClick receives it to
    // start the sign-in.
    view = finder.findRequiredView(source, R.id.sv_tasksignin_commit, "field 'tasksignin_commit' and method 'onClick'");
    target.tasksignin_commit = finder.castView(view, R.id.sv_tasksignin_commit, "field 'tasksignin_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sv_ed_causation, "field 'ed_causation'");
    target.ed_causation = finder.castView(view, R.id.sv_ed_causation, "field 'ed_causation'");
    view = finder.findRequiredView(source, R.id.sv_tasksignin_scroll, "field 'sv_tasksignin_scroll'");
    target.sv_tasksignin_scroll = finder.castView(view, R.id.sv_tasksignin_scroll, "field 'sv_tasksignin_scroll'");
  }

  /**
   * Nulls every bound field, in the same order as bind, so the target no longer holds the views;
   * any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.btn_left = null;
    target.btn_right = null;
    target.tv_center = null;
    target.tasksignin_location = null;
    target.tasksignin_bmapView = null;
    target.tasksignin_currentlocation = null;
    target.tasksignin_pic1 = null;
    target.tasksignin_pic2 = null;
    target.tasksignin_pic1_del = null;
    target.tasksignin_pic2_del = null;
    target.tasksignin_pic1_desp = null;
    target.tasksignin_pic2_desp = null;
    target.tasksignin_imagelayout = null;
    target.swicth_choose = null;
    target.sv_detail_ongoing = null;
    target.switch_text = null;
    target.tasksignin_commit = null;
    target.ed_causation = null;
    target.sv_tasksignin_scroll = null;
  }
}
