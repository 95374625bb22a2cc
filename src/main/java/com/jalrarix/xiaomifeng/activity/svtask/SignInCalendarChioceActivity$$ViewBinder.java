/*
 * Wires the calendar-picking screen's views into its activity. bind looks up and casts the title,
 * back button, month label and calendar into fields. It sends clicks on the previous-month and
 * next-month buttons through a debouncing listener to the activity's onClick. unbind clears only
 * the field references.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.view.CalendarView;

public class SignInCalendarChioceActivity$$ViewBinder<T extends SignInCalendarChioceActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
        target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
        // The back button is bound as a field only, with no click handler here; the activity
        // attaches its own listener in initViews.
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left'");
        target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
        view = finder.findRequiredView(source, R.id.signchoice_calendarCenter, "field 'signchoice_calendarCenter'");
        target.signchoice_calendarCenter = finder.castView(view, R.id.signchoice_calendarCenter, "field 'signchoice_calendarCenter'");
        view = finder.findRequiredView(source, R.id.signchoice_calendar, "field 'signchoice_calendar'");
        target.signchoice_calendar = finder.castView(view, R.id.signchoice_calendar, "field 'signchoice_calendar'");
        // The previous and next buttons have no fields, only click handlers, so unbind does not
        // touch them.
        view = finder.findRequiredView(source, R.id.signchoice_calendar_pre, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.signchoice_calendar_next, "method 'onClick'");
        // Both month buttons share one debounced listener type and are told apart in onClick by
        // view id.
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
              target.onClick(p0);
            }
          });
      }

  /**
   * Nulls exactly the four fields bind assigned.
   */
  @Override public void unbind(T target) {
    target.tv_center = null;
    target.btn_left = null;
    target.signchoice_calendarCenter = null;
    target.signchoice_calendar = null;
  }
}
