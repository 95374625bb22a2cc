/*
 * Fills the five @Bind view fields of an AllSignInfoChildHolder from its row view, and releases
 * them. bind looks up the name, address and time views, the clickable layout and the arrow image
 * by id, and casts each to its field type. It fails with the quoted field name if an id is missing
 * or a type differs. unbind nulls the same five fields.
 */
package com.jalrarix.xiaomifeng.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrarix.xiaomifeng.R;

public class AllSignInfoAdapter$AllSignInfoChildHolder$$ViewBinder<T extends AllSignInfoAdapter.AllSignInfoChildHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.allsigninfo_child_name, "field 'allsigninfo_child_name'");
    target.allsigninfo_child_name = finder.castView(view, R.id.allsigninfo_child_name, "field 'allsigninfo_child_name'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_address, "field 'allsigninfo_child_address'");
    target.allsigninfo_child_address = finder.castView(view, R.id.allsigninfo_child_address, "field 'allsigninfo_child_address'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_time, "field 'allsigninfo_child_time'");
    target.allsigninfo_child_time = finder.castView(view, R.id.allsigninfo_child_time, "field 'allsigninfo_child_time'");
    view = finder.findRequiredView(source, R.id.allsigninfo_child_layout, "field 'allsigninfo_child_layout'");
    target.allsigninfo_child_layout = finder.castView(view, R.id.allsigninfo_child_layout, "field 'allsigninfo_child_layout'");
    // The arrow is bound like the text views because AllSignInfoAdapter switches its visibility
    // between signed and unsigned entries.
    view = finder.findRequiredView(source, R.id.allsigninfo_child_arror, "field 'allsigninfo_child_arror'");
    target.allsigninfo_child_arror = finder.castView(view, R.id.allsigninfo_child_arror, "field 'allsigninfo_child_arror'");
  }

  @Override public void unbind(T target) {
    target.allsigninfo_child_name = null;
    target.allsigninfo_child_address = null;
    target.allsigninfo_child_time = null;
    target.allsigninfo_child_layout = null;
    target.allsigninfo_child_arror = null;
  }
}
