/*
 * Binds the layout's views to the fields of an AllCollectiveSignInfoDetailActivity and routes
 * clicks to its onClick, then clears those fields again on unbind. bind looks up each view in the
 * given source by resource id, casts it to the field's type and assigns it. The back button and
 * the two photo views also get a click listener that forwards to target.onClick, so that one
 * method receives all three clicks. unbind sets every field that bind assigned back to null.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * Typed on the activity class or a subclass, so bind can write straight to the activity's
 * package-private view fields and call its onClick.
 */
public class AllCollectiveSignInfoDetailActivity$$ViewBinder<T extends AllCollectiveSignInfoDetailActivity> implements ViewBinder<T> {
  /**
   * Runs the lookups in a fixed order with one reused view variable, and stops at the first id
   * that findRequiredView cannot find, leaving later fields unset.
   */
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted text only labels the field in the error raised when the id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
    target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
    // The same view is both stored in the field and given a listener, so its lookup message names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
    target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
    // The debouncing listener ignores a repeat click until the current click has been dispatched,
    // then passes the clicked view to onClick, which tells the three sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_time, "field 'allcollectivesigninfodetail_time'");
    target.allcollectivesigninfodetail_time = finder.castView(view, R.id.allcollectivesigninfodetail_time, "field 'allcollectivesigninfodetail_time'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_todayrun, "field 'allcollectivesigninfodetail_todayrun'");
    target.allcollectivesigninfodetail_todayrun = finder.castView(view, R.id.allcollectivesigninfodetail_todayrun, "field 'allcollectivesigninfodetail_todayrun'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_desp, "field 'allcollectivesigninfodetail_desp'");
    target.allcollectivesigninfodetail_desp = finder.castView(view, R.id.allcollectivesigninfodetail_desp, "field 'allcollectivesigninfodetail_desp'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_runlayout, "field 'allcollectivesigninfodetail_runlayout'");
    target.allcollectivesigninfodetail_runlayout = finder.castView(view, R.id.allcollectivesigninfodetail_runlayout, "field 'allcollectivesigninfodetail_runlayout'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_mapview, "field 'allcollectivesigninfodetail_mapview'");
    target.allcollectivesigninfodetail_mapview = finder.castView(view, R.id.allcollectivesigninfodetail_mapview, "field 'allcollectivesigninfodetail_mapview'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_pic_layout, "field 'allcollectivesigninfodetail_pic_layout'");
    target.allcollectivesigninfodetail_pic_layout = finder.castView(view, R.id.allcollectivesigninfodetail_pic_layout, "field 'allcollectivesigninfodetail_pic_layout'");
    // pic1 and pic2 get the same forwarding listener as btn_left; which photo opens in the pager
    // is decided inside onClick, not here.
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_pic1, "field 'allcollectivesigninfodetail_pic1' and method 'onClick'");
    target.allcollectivesigninfodetail_pic1 = finder.castView(view, R.id.allcollectivesigninfodetail_pic1, "field 'allcollectivesigninfodetail_pic1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_pic2, "field 'allcollectivesigninfodetail_pic2' and method 'onClick'");
    target.allcollectivesigninfodetail_pic2 = finder.castView(view, R.id.allcollectivesigninfodetail_pic2, "field 'allcollectivesigninfodetail_pic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_address, "field 'allcollectivesigninfodetail_address'");
    target.allcollectivesigninfodetail_address = finder.castView(view, R.id.allcollectivesigninfodetail_address, "field 'allcollectivesigninfodetail_address'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_scroll, "field 'allcollectivesigninfodetail_scroll'");
    target.allcollectivesigninfodetail_scroll = finder.castView(view, R.id.allcollectivesigninfodetail_scroll, "field 'allcollectivesigninfodetail_scroll'");
    view = finder.findRequiredView(source, R.id.allcollectivesigninfodetail_currentlocation, "field 'allcollectivesigninfodetail_currentlocation'");
    target.allcollectivesigninfodetail_currentlocation = finder.castView(view, R.id.allcollectivesigninfodetail_currentlocation, "field 'allcollectivesigninfodetail_currentlocation'");
  }

  /**
   * Nulls each bound field, including the MapView, so the activity no longer holds references to
   * the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.allcollectivesigninfodetail_time = null;
    target.allcollectivesigninfodetail_todayrun = null;
    target.allcollectivesigninfodetail_desp = null;
    target.allcollectivesigninfodetail_runlayout = null;
    target.allcollectivesigninfodetail_mapview = null;
    target.allcollectivesigninfodetail_pic_layout = null;
    target.allcollectivesigninfodetail_pic1 = null;
    target.allcollectivesigninfodetail_pic2 = null;
    target.allcollectivesigninfodetail_address = null;
    target.allcollectivesigninfodetail_scroll = null;
    target.allcollectivesigninfodetail_currentlocation = null;
  }
}
