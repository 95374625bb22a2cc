/*
 * Looks up the splash image and the pager by id in the given source and stores them on the target
 * activity's fields, failing if either view is absent.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_image, "field 'splash_image'");
    target.splash_image = finder.castView(view, R.id.splash_image, "field 'splash_image'");
    view = finder.findRequiredView(source, R.id.splash_vp, "field 'splash_vp'");
    target.splash_vp = finder.castView(view, R.id.splash_vp, "field 'splash_vp'");
  }

  /**
   * Clears both fields so the target no longer holds the inflated views.
   */
  @Override public void unbind(T target) {
    target.splash_image = null;
    target.splash_vp = null;
  }
}
