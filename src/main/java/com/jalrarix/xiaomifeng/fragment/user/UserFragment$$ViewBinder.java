/*
 * Looks up the user screen's views by resource id in a given source, stores seven of them in the
 * fragment's fields and attaches click listeners that forward taps to the fragment's onClick. bind
 * walks the ids in a fixed order, and any id absent from the source makes findRequiredView fail
 * with the quoted description. unbind clears only the stored fields; listeners already set on the
 * views are left in place.
 */
package com.jalrarix.xiaomifeng.fragment.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.user.UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error raised when the view is missing, naming
    // both the field and the handler that need it.
    view = finder.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onClick'");
    target.image_right = finder.castView(view, R.id.image_right, "field 'image_right'");
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next six views are stored for later updates but get no click handling here.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    target.swipe_refresh_layout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar'");
    target.img_avatar = finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.fragment_user_city, "field 'fragment_user_city'");
    target.fragment_user_city = finder.castView(view, R.id.fragment_user_city, "field 'fragment_user_city'");
    view = finder.findRequiredView(source, R.id.user_time, "field 'user_time'");
    target.user_time = finder.castView(view, R.id.user_time, "field 'user_time'");
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // From here on the views get click listeners only and are not stored, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.user_profileinfo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_payaccount, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_password, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_reward, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_phone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the same seven fields that bind filled, so the fragment stops referencing views after
   * its layout is torn down.
   */
  @Override public void unbind(T target) {
    target.image_right = null;
    target.swipe_refresh_layout = null;
    target.img_avatar = null;
    target.user_name = null;
    target.fragment_user_city = null;
    target.user_time = null;
    target.tv_center = null;
  }
}
