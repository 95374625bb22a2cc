/*
 * Looks up the five views that SignInDetailActivity needs by resource id, stores them in its
 * fields and routes back-button clicks to the activity's onClick. bind runs once per inflated
 * layout and unbind clears the same five fields.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class SignInDetailActivity$$ViewBinder<T extends SignInDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field and method in that error message.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing wrapper drops rapid repeat taps on the back button, so that finish() is not
    // triggered several times in a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.signin_detail_swipy, "field 'signin_detail_swipy'");
    target.signin_detail_swipy = finder.castView(view, R.id.signin_detail_swipy, "field 'signin_detail_swipy'");
    view = finder.findRequiredView(source, R.id.signin_detail_rv, "field 'signin_detail_rv'");
    target.signin_detail_rv = finder.castView(view, R.id.signin_detail_rv, "field 'signin_detail_rv'");
    view = finder.findRequiredView(source, R.id.signin_detail_empty, "field 'signin_detail_empty'");
    target.signin_detail_empty = finder.castView(view, R.id.signin_detail_empty, "field 'signin_detail_empty'");
  }

  /**
   * Nulls exactly the fields set in bind so the activity stops holding views after unbinding; any
   * field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.btn_left = null;
    target.tv_center = null;
    target.signin_detail_swipy = null;
    target.signin_detail_rv = null;
    target.signin_detail_empty = null;
  }
}
