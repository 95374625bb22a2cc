/*
 * Fills AllCollectiveSignInfoActivity's four view fields with the views found by id in the given
 * source. Clicks on the back button go through a debouncing listener to the activity's onClick.
 * unbind clears the same four fields. Each lookup uses findRequiredView, so an id missing from the
 * layout makes binding fail with the quoted field description.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

public class AllCollectiveSignInfoActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.svtask.AllCollectiveSignInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener ignores clicks that arrive while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.allcollectivesigninfo_rv, "field 'allcollectivesigninfo_rv'");
    target.allcollectivesigninfo_rv = finder.castView(view, R.id.allcollectivesigninfo_rv, "field 'allcollectivesigninfo_rv'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfo_swipy, "field 'allcollectivesigninfo_swipy'");
    target.allcollectivesigninfo_swipy = finder.castView(view, R.id.allcollectivesigninfo_swipy, "field 'allcollectivesigninfo_swipy'");
  }

  /**
   * Dropping the view references lets the views be freed once the activity no longer uses them.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.allcollectivesigninfo_rv = null;
    target.allcollectivesigninfo_swipy = null;
  }
}
