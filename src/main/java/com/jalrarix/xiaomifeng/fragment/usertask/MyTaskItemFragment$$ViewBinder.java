/*
 * Binds the fragment's four layout views by resource id into its fields and clears them again.
 * Each lookup goes through ButterKnife's finder, which requires the view to be present, and each
 * typed field is cast to its declared type.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MyTaskItemFragment$$ViewBinder<T extends MyTaskItemFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the fields from the given source: the swipe layout and the list are cast, the
   * empty-state container is kept as a plain View, and the empty-state label is cast to TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mytaskitem_swipy, "field 'mytaskitem_swipy'");
    target.mytaskitem_swipy = finder.castView(view, R.id.mytaskitem_swipy, "field 'mytaskitem_swipy'");
    view = finder.findRequiredView(source, R.id.mytaskitem_rv, "field 'mytaskitem_rv'");
    target.mytaskitem_rv = finder.castView(view, R.id.mytaskitem_rv, "field 'mytaskitem_rv'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.empty_layout = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'empty_text'");
    target.empty_text = finder.castView(view, R.id.empty_text, "field 'empty_text'");
  }

  /**
   * Nulls every bound field so the fragment stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mytaskitem_swipy = null;
    target.mytaskitem_rv = null;
    target.empty_layout = null;
    target.empty_text = null;
  }
}
