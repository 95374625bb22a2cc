/*
 * Binds the time, type and tip text views of an AllSignInfoParentHolder from its header row, and
 * releases them. Each id must be present in the header layout, because findRequiredView throws
 * with the quoted field name otherwise. unbind sets all three fields back to null, so the holder
 * no longer references its views.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class AllSignInfoAdapter$AllSignInfoParentHolder$$ViewBinder<T extends AllSignInfoAdapter.AllSignInfoParentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.allsigninfo_parent_time, "field 'allsigninfo_parent_time'");
    target.allsigninfo_parent_time = finder.castView(view, R.id.allsigninfo_parent_time, "field 'allsigninfo_parent_time'");
    view = finder.findRequiredView(source, R.id.allsigninfo_parent_type, "field 'allsigninfo_parent_type'");
    target.allsigninfo_parent_type = finder.castView(view, R.id.allsigninfo_parent_type, "field 'allsigninfo_parent_type'");
    view = finder.findRequiredView(source, R.id.allsigninfo_parent_tip, "field 'allsigninfo_parent_tip'");
    target.allsigninfo_parent_tip = finder.castView(view, R.id.allsigninfo_parent_tip, "field 'allsigninfo_parent_tip'");
  }

  @Override public void unbind(T target) {
    target.allsigninfo_parent_time = null;
    target.allsigninfo_parent_type = null;
    target.allsigninfo_parent_tip = null;
  }
}
