/*
 * Wires SVUserFragment to its layout. bind looks up each view by id, casts it into the matching
 * target field, and routes clicks from image_right, layout_password and user_message to
 * target.onClick through a debouncing listener. unbind clears the six field references.
 */
package com.jalrarix.xiaomifeng.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binder for com.jalrarix.xiaomifeng.fragment.user.SVUserFragment.
 */
public class SVUserFragment$$ViewBinder<T extends com.jalrarix.xiaomifeng.fragment.user.SVUserFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from source; the quoted strings only name the
   * field or method in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_avatar, "field 'img_avatar'");
    target.img_avatar = (CircleImageView) finder.castView(view, R.id.img_avatar, "field 'img_avatar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'user_name'");
    target.user_name = (TextView) finder.castView(view, R.id.user_name, "field 'user_name'");
    view = finder.findRequiredView(source, R.id.fragment_user_city, "field 'fragment_user_city'");
    target.fragment_user_city = (TextView) finder.castView(view, R.id.fragment_user_city, "field 'fragment_user_city'");
    // image_right is both stored in a field and given the click handler, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.image_right, "field 'image_right' and method 'onClick'");
    target.image_right = (ImageView) finder.castView(view, R.id.image_right, "field 'image_right'");
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // processed.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = (TextView) finder.castView(view, R.id.tv_center, "field 'tv_center'");
    view = finder.findRequiredView(source, R.id.user_messagenum, "field 'user_messagenum'");
    target.user_messagenum = (TextView) finder.castView(view, R.id.user_messagenum, "field 'user_messagenum'");
    // layout_password and user_message only get click handlers; no field keeps them.
    view = finder.findRequiredView(source, R.id.layout_password, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_message, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.img_avatar = null;
    target.user_name = null;
    target.fragment_user_city = null;
    target.image_right = null;
    target.tv_center = null;
    target.user_messagenum = null;
  }
}
