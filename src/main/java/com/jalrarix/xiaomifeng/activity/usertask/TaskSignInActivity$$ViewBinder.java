/*
 * Connects each view in the task sign-in layout to its field on a TaskSignInActivity and wires
 * click handling. bind looks up every id in the given source, casts it to the field's type and
 * stores it on the target. Eight of the clickable views get a debounced listener, and every one of
 * those listeners forwards to the target's single onClick(View), which then switches on the view
 * id. unbind clears the stored fields so the activity no longer holds references to the views.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.jalrarix.xiaomifeng.R;

public class TaskSignInActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Works through the ids in a fixed order, reusing one local for each lookup. If an id is missing
   * from source, findRequiredView fails with an exception whose message is the description string,
   * so the layout must contain every id listed here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    // castView checks the view against the field's declared type (Button here) before the
    // assignment, and reports the field name from the description if the type does not match.
    target.btn_left = (Button) finder.castView(view, R.id.btn_left, "field 'btn_left'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = (TextView) finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = (Button) finder.castView(view, R.id.btn_right, "field 'btn_right'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tasksignin_location, "field 'tasksignin_location'");
    target.tasksignin_location = (TextView) finder.castView(view, R.id.tasksignin_location, "field 'tasksignin_location'");
    view = finder.findRequiredView(source, R.id.tasksignin_radius, "field 'tasksignin_radius'");
    target.tasksignin_radius = (TextView) finder.castView(view, R.id.tasksignin_radius, "field 'tasksignin_radius'");
    view = finder.findRequiredView(source, R.id.tasksignin_bmapView, "field 'tasksignin_bmapView'");
    target.tasksignin_bmapView = (MapView) finder.castView(view, R.id.tasksignin_bmapView, "field 'tasksignin_bmapView'");
    view = finder.findRequiredView(source, R.id.tasksignin_currentlocation, "field 'tasksignin_currentlocation'");
    target.tasksignin_currentlocation = (TextView) finder.castView(view, R.id.tasksignin_currentlocation, "field 'tasksignin_currentlocation'");
    view = finder.findRequiredView(source, R.id.tasksignin_currentlocationdesp, "field 'tasksignin_currentlocationdesp'");
    target.tasksignin_currentlocationdesp = (TextView) finder.castView(view, R.id.tasksignin_currentlocationdesp, "field 'tasksignin_currentlocationdesp'");
    view = finder.findRequiredView(source, R.id.tasksignin_pic1, "field 'tasksignin_pic1' and method 'onClick'");
    target.tasksignin_pic1 = (ImageView) finder.castView(view, R.id.tasksignin_pic1, "field 'tasksignin_pic1'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tasksignin_pic2, "field 'tasksignin_pic2' and method 'onClick'");
    target.tasksignin_pic2 = (ImageView) finder.castView(view, R.id.tasksignin_pic2, "field 'tasksignin_pic2'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tasksignin_pic1_del, "field 'tasksignin_pic1_del' and method 'onClick'");
    target.tasksignin_pic1_del = (ImageView) finder.castView(view, R.id.tasksignin_pic1_del, "field 'tasksignin_pic1_del'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tasksignin_pic2_del, "field 'tasksignin_pic2_del' and method 'onClick'");
    target.tasksignin_pic2_del = (ImageView) finder.castView(view, R.id.tasksignin_pic2_del, "field 'tasksignin_pic2_del'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tasksignin_pic1_desp, "field 'tasksignin_pic1_desp'");
    target.tasksignin_pic1_desp = (ImageView) finder.castView(view, R.id.tasksignin_pic1_desp, "field 'tasksignin_pic1_desp'");
    view = finder.findRequiredView(source, R.id.tasksignin_pic2_desp, "field 'tasksignin_pic2_desp'");
    target.tasksignin_pic2_desp = (ImageView) finder.castView(view, R.id.tasksignin_pic2_desp, "field 'tasksignin_pic2_desp'");
    view = finder.findRequiredView(source, R.id.tasksignin_imagelayout, "field 'tasksignin_imagelayout'");
    target.tasksignin_imagelayout = (LinearLayout) finder.castView(view, R.id.tasksignin_imagelayout, "field 'tasksignin_imagelayout'");
    view = finder.findRequiredView(source, R.id.tasksignin_signdesp, "field 'tasksignin_signdesp'");
    target.tasksignin_signdesp = (TextView) finder.castView(view, R.id.tasksignin_signdesp, "field 'tasksignin_signdesp'");
    view = finder.findRequiredView(source, R.id.tasksignin_signout_image, "field 'tasksignin_signout_image'");
    target.tasksignin_signout_image = (ImageView) finder.castView(view, R.id.tasksignin_signout_image, "field 'tasksignin_signout_image'");
    // The commit button is not kept in a field, so only a click listener is attached to it and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tasksignin_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sign-out row works the same way as the commit button: it has a listener only, and the
    // activity tracks its toggle state in isChecked instead of through a view field.
    view = finder.findRequiredView(source, R.id.tasksignin_signout_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls all 17 fields that bind assigned. The click listeners stay attached to their views, so
   * only the activity's field references are released here.
   */
  @Override public void unbind(T target) {
    target.btn_left = null;
    target.tv_center = null;
    target.btn_right = null;
    target.tasksignin_location = null;
    target.tasksignin_radius = null;
    target.tasksignin_bmapView = null;
    target.tasksignin_currentlocation = null;
    target.tasksignin_currentlocationdesp = null;
    target.tasksignin_pic1 = null;
    target.tasksignin_pic2 = null;
    target.tasksignin_pic1_del = null;
    target.tasksignin_pic2_del = null;
    target.tasksignin_pic1_desp = null;
    target.tasksignin_pic2_desp = null;
    target.tasksignin_imagelayout = null;
    target.tasksignin_signdesp = null;
    target.tasksignin_signout_image = null;
  }
}
