/*
 * Wires the add-person screen's views and click handlers after its layout is inflated. bind looks
 * up each id through the Finder, casts it, and stores it in the matching field of the target. For
 * five of those ids it also attaches a listener that forwards clicks to the target's single
 * onClick, which dispatches on the view id. unbind later sets the stored fields back to null. bind
 * can only succeed once the layout containing every id is in place, because each lookup is a
 * required one.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class AddPersonActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.AddPersonActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder resolves ids against source, which for an activity is the activity itself.
   * findRequiredView fails with an error built from the description string when an id is absent,
   * so every listed id must exist in the layout. The same local view variable is reused, so each
   * listener is attached right after its own lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives in quick
    // succession, so onClick is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Views with no handler are only looked up and cast into their fields.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.addperson_phone, "field 'addperson_phone'");
    target.addperson_phone = finder.castView(view, R.id.addperson_phone, "field 'addperson_phone'");
    view = finder.findRequiredView(source, R.id.addperson_sendsms, "field 'addperson_sendsms' and method 'onClick'");
    target.addperson_sendsms = finder.castView(view, R.id.addperson_sendsms, "field 'addperson_sendsms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addperson_vercode, "field 'addperson_vercode'");
    target.addperson_vercode = finder.castView(view, R.id.addperson_vercode, "field 'addperson_vercode'");
    view = finder.findRequiredView(source, R.id.addperson_name, "field 'addperson_name'");
    target.addperson_name = finder.castView(view, R.id.addperson_name, "field 'addperson_name'");
    view = finder.findRequiredView(source, R.id.addperson_comp, "field 'addperson_comp'");
    target.addperson_comp = finder.castView(view, R.id.addperson_comp, "field 'addperson_comp'");
    view = finder.findRequiredView(source, R.id.addperson_city, "field 'addperson_city'");
    target.addperson_city = finder.castView(view, R.id.addperson_city, "field 'addperson_city'");
    view = finder.findRequiredView(source, R.id.tip_bglayout, "field 'tip_bglayout' and method 'onClick'");
    target.tip_bglayout = finder.castView(view, R.id.tip_bglayout, "field 'tip_bglayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    target.tip_scrll_layout = finder.castView(view, R.id.tip_scrll_layout, "field 'tip_scrll_layout'");
    view = finder.findRequiredView(source, R.id.tip_layout, "field 'tip_layout'");
    target.tip_layout = finder.castView(view, R.id.tip_layout, "field 'tip_layout'");
    view = finder.findRequiredView(source, R.id.addperson_commit, "field 'addperson_commit' and method 'onClick'");
    target.addperson_commit = finder.castView(view, R.id.addperson_commit, "field 'addperson_commit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addperson_step_1, "field 'addperson_step_1'");
    target.addperson_step_1 = finder.castView(view, R.id.addperson_step_1, "field 'addperson_step_1'");
    view = finder.findRequiredView(source, R.id.addperson_step_2, "field 'addperson_step_2'");
    target.addperson_step_2 = finder.castView(view, R.id.addperson_step_2, "field 'addperson_step_2'");
    view = finder.findRequiredView(source, R.id.addperson_step_1_desp, "field 'addperson_step_1_desp'");
    target.addperson_step_1_desp = finder.castView(view, R.id.addperson_step_1_desp, "field 'addperson_step_1_desp'");
    view = finder.findRequiredView(source, R.id.addperson_step_2_desp, "field 'addperson_step_2_desp'");
    target.addperson_step_2_desp = finder.castView(view, R.id.addperson_step_2_desp, "field 'addperson_step_2_desp'");
    view = finder.findRequiredView(source, R.id.addperson_tip, "field 'addperson_tip'");
    target.addperson_tip = finder.castView(view, R.id.addperson_tip, "field 'addperson_tip'");
    // This id gets a listener but no field, so its description names only the method and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.addperson_comp_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the seventeen fields that bind assigned. Listeners stay attached to the views; only the
   * activity's references are dropped.
   */
  @Override public void unbind(T target) {
    target.btn_left = null;
    target.tv_center = null;
    target.addperson_phone = null;
    target.addperson_sendsms = null;
    target.addperson_vercode = null;
    target.addperson_name = null;
    target.addperson_comp = null;
    target.addperson_city = null;
    target.tip_bglayout = null;
    target.tip_scrll_layout = null;
    target.tip_layout = null;
    target.addperson_commit = null;
    target.addperson_step_1 = null;
    target.addperson_step_2 = null;
    target.addperson_step_1_desp = null;
    target.addperson_step_2_desp = null;
    target.addperson_tip = null;
  }
}
