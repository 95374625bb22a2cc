/*
 * Connects the `@Bind` fields of `MessageFragment` to its layout. `bind` looks up each id in
 * `source`, casts the view to the field's type and assigns it. It also gives `btn_right` a click
 * listener that forwards to `target.onClick`. `findRequiredView` throws when an id is absent; the
 * description string, such as "field 'tv_center'", names the field that failed. `unbind` nulls the
 * same seven fields, so the fragment stops holding those views. The fields must stay
 * package-visible in `MessageFragment` for these assignments to compile.
 */
package com.jalrarix.xiaomifeng.fragment.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MessageFragment$$ViewBinder<T extends MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // The same view is both stored in a field and given a listener, so its description names both
    // uses.
    view = finder.findRequiredView(source, R.id.btn_right, "field 'btn_right' and method 'onClick'");
    target.btn_right = finder.castView(view, R.id.btn_right, "field 'btn_right'");
    // `DebouncingOnClickListener` drops repeat taps that arrive in quick succession, so one rapid
    // double tap on the clear button runs `onClick` once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.message_swipy, "field 'message_swipy'");
    target.message_swipy = finder.castView(view, R.id.message_swipy, "field 'message_swipy'");
    view = finder.findRequiredView(source, R.id.message_rv, "field 'message_rv'");
    target.message_rv = finder.castView(view, R.id.message_rv, "field 'message_rv'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'empty_text'");
    target.empty_text = finder.castView(view, R.id.empty_text, "field 'empty_text'");
    view = finder.findRequiredView(source, R.id.empty_image, "field 'empty_image'");
    target.empty_image = finder.castView(view, R.id.empty_image, "field 'empty_image'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    // `empty_layout` is declared as a plain `View`, so it is assigned without a cast.
    target.empty_layout = view;
  }

  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_right = null;
    target.message_swipy = null;
    target.message_rv = null;
    target.empty_text = null;
    target.empty_image = null;
    target.empty_layout = null;
  }
}
