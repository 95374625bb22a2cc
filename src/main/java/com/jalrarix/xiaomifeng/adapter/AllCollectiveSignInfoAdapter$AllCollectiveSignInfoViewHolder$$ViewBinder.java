/*
 * Copies the four row views of an AllCollectiveSignInfoViewHolder from its item view into the
 * holder's fields, and clears them again. ButterKnife.bind on the holder reaches bind, which looks
 * up each id in the inflated row and casts the view to the field's declared type. unbind sets the
 * same four fields back to null.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class AllCollectiveSignInfoAdapter$AllCollectiveSignInfoViewHolder$$ViewBinder<T extends AllCollectiveSignInfoAdapter.AllCollectiveSignInfoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // row layout, so all four ids must exist there. castView fails the same way when the view's
    // type differs from the field's type.
    view = finder.findRequiredView(source, R.id.allsigninfo_child_layout, "field 'allsigninfo_child_layout'");
    target.allsigninfo_child_layout = finder.castView(view, R.id.allsigninfo_child_layout, "field 'allsigninfo_child_layout'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_name, "field 'allsigninfo_child_name'");
    target.allsigninfo_child_name = finder.castView(view, R.id.allsigninfo_child_name, "field 'allsigninfo_child_name'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_time, "field 'allsigninfo_child_time'");
    target.allsigninfo_child_time = finder.castView(view, R.id.allsigninfo_child_time, "field 'allsigninfo_child_time'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_address, "field 'allsigninfo_child_address'");
    target.allsigninfo_child_address = finder.castView(view, R.id.allsigninfo_child_address, "field 'allsigninfo_child_address'");
  }

  @Override public void unbind(T target) {
    target.allsigninfo_child_layout = null;
    target.allsigninfo_child_name = null;
    target.allsigninfo_child_time = null;
    target.allsigninfo_child_address = null;
  }
}
