/*
 * Connects MoreInfoActivity's views to its fields and click handler. bind looks up each view by id
 * in source and casts it into the matching target field. For clickable views it also installs a
 * listener that forwards to target.onClick, which then switches on the view id. register_man and
 * register_woman get a listener but no field. unbind clears the same thirteen fields that bind
 * sets.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MoreInfoActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each lookup and holds a found view only long enough to
   * cast it and, where needed, attach a listener.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // bound layout, so every id used here must exist there. The quoted text is used only in that
    // message.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    // castView casts to the field's declared type and reports the same description if the view has
    // another class, for example if tv_center were not a TextView.
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // DebouncingOnClickListener drops a click that arrives too soon after another, so a double tap
    // on btn_left reaches onClick once. Its debounce flag is static, so a quick tap on a second
    // debounced button is dropped as well.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Every listener calls the same target.onClick with the clicked view, so adding a
            // clickable view means adding its id to that switch.
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.register_name, "field 'register_name'");
    target.register_name = finder.castView(view, R.id.register_name, "field 'register_name'");
    view = finder.findRequiredView(source, R.id.regist_loc_city, "field 'regist_loc_city' and method 'onClick'");
    target.regist_loc_city = finder.castView(view, R.id.regist_loc_city, "field 'regist_loc_city'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.register_info_avatar, "field 'register_info_avatar' and method 'onClick'");
    target.register_info_avatar = finder.castView(view, R.id.register_info_avatar, "field 'register_info_avatar'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.register_confirm, "field 'register_confirm' and method 'onClick'");
    target.register_confirm = finder.castView(view, R.id.register_confirm, "field 'register_confirm'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.register_manimage, "field 'register_manimage'");
    target.register_manimage = finder.castView(view, R.id.register_manimage, "field 'register_manimage'");
    view = finder.findRequiredView(source, R.id.register_mandesp, "field 'register_mandesp'");
    target.register_mandesp = finder.castView(view, R.id.register_mandesp, "field 'register_mandesp'");
    view = finder.findRequiredView(source, R.id.register_womanimage, "field 'register_womanimage'");
    target.register_womanimage = finder.castView(view, R.id.register_womanimage, "field 'register_womanimage'");
    view = finder.findRequiredView(source, R.id.register_womandesp, "field 'register_womandesp'");
    target.register_womandesp = finder.castView(view, R.id.register_womandesp, "field 'register_womandesp'");
    view = finder.findRequiredView(source, R.id.register_age, "field 'register_age'");
    target.register_age = finder.castView(view, R.id.register_age, "field 'register_age'");
    view = finder.findRequiredView(source, R.id.register_birthyear, "field 'register_birthyear'");
    target.register_birthyear = finder.castView(view, R.id.register_birthyear, "field 'register_birthyear'");
    // register_man and register_woman are looked up only to attach listeners. No field holds them,
    // so unbind does not mention them.
    view = finder.findRequiredView(source, R.id.register_man, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.register_woman, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onClick(p0);
          }
        });
  }

  /**
   * Only the fields are reset to null. The listeners set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.btn_right = null;
    target.register_name = null;
    target.regist_loc_city = null;
    target.register_info_avatar = null;
    target.register_confirm = null;
    target.register_manimage = null;
    target.register_mandesp = null;
    target.register_womanimage = null;
    target.register_womandesp = null;
    target.register_age = null;
    target.register_birthyear = null;
  }
}
