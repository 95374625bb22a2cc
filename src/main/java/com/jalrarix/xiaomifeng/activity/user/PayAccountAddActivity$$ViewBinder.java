/*
 * Wires the views of a PayAccountAddActivity to its fields and its click handler. bind looks up
 * each view by its R.id in the given source and casts it into the matching target field. For seven
 * of the views it also attaches a listener that forwards the click to target.onClick(View). unbind
 * later clears the twenty-two view fields that bind set, so binding must run after the layout is
 * in place and before any field is read.
 */
package com.jalrarix.xiaomifeng.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrarix.xiaomifeng.R;

/**
 * The bound T accepts PayAccountAddActivity or any subclass. Every assignment goes straight
 * through target's package-private fields, which this class can reach because it sits in the same
 * package.
 */
public class PayAccountAddActivity$$ViewBinder<T extends com.jalrarix.xiaomifeng.activity.user.PayAccountAddActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Finder decides how views are found, and source is the object searched, here the activity
     * passed to ButterKnife.bind(this). Every lookup uses findRequiredView, so a layout that lacks
     * any of these ids makes bind throw. The quoted description then names the field or method
     * that needed the id.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // btn_left is both stored in a field and made clickable, which is why its description
        // names a field and a method.
        view = finder.findRequiredView(source, R.id.btn_left, "field 'btn_left' and method 'onClick'");
        // castView converts the found View to the field's declared type, Button here. A layout
        // that puts another widget type under this id fails at this step rather than on a later
        // use of the field.
        target.btn_left = finder.castView(view, R.id.btn_left, "field 'btn_left'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener suppresses rapid repeat clicks. doClick passes on the
            // clicked View so that onClick can tell the seven click sources apart by id.
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click binding are only looked up and stored, from the title here through
        // the image and label pairs of both tab headers.
        view = finder.findRequiredView(source, R.id.tv_center, "field 'tv_center'");
        target.tv_center = finder.castView(view, R.id.tv_center, "field 'tv_center'");
        view = finder.findRequiredView(source, R.id.payaccount_add_step_1_image, "field 'payaccount_add_step_1_image'");
        target.payaccount_add_step_1_image = finder.castView(view, R.id.payaccount_add_step_1_image, "field 'payaccount_add_step_1_image'");
        view = finder.findRequiredView(source, R.id.payaccount_add_step_1_desp, "field 'payaccount_add_step_1_desp'");
        target.payaccount_add_step_1_desp = finder.castView(view, R.id.payaccount_add_step_1_desp, "field 'payaccount_add_step_1_desp'");
        view = finder.findRequiredView(source, R.id.payaccount_add_step_2_image, "field 'payaccount_add_step_2_image'");
        target.payaccount_add_step_2_image = finder.castView(view, R.id.payaccount_add_step_2_image, "field 'payaccount_add_step_2_image'");
        view = finder.findRequiredView(source, R.id.payaccount_add_step_2_desp, "field 'payaccount_add_step_2_desp'");
        target.payaccount_add_step_2_desp = finder.castView(view, R.id.payaccount_add_step_2_desp, "field 'payaccount_add_step_2_desp'");
        // The two container layouts each hold one tab's form. Only their visibility is changed
        // later, when a tab header is clicked.
        view = finder.findRequiredView(source, R.id.changemobile_step_1, "field 'changemobile_step_1'");
        target.changemobile_step_1 = finder.castView(view, R.id.changemobile_step_1, "field 'changemobile_step_1'");
        view = finder.findRequiredView(source, R.id.payaccount_add_phone, "field 'payaccount_add_phone'");
        target.payaccount_add_phone = finder.castView(view, R.id.payaccount_add_phone, "field 'payaccount_add_phone'");
        view = finder.findRequiredView(source, R.id.payaccount_add_vercode, "field 'payaccount_add_vercode'");
        target.payaccount_add_vercode = finder.castView(view, R.id.payaccount_add_vercode, "field 'payaccount_add_vercode'");
        view = finder.findRequiredView(source, R.id.payaccount_add_name, "field 'payaccount_add_name'");
        target.payaccount_add_name = finder.castView(view, R.id.payaccount_add_name, "field 'payaccount_add_name'");
        view = finder.findRequiredView(source, R.id.payaccount_add_no, "field 'payaccount_add_no'");
        target.payaccount_add_no = finder.castView(view, R.id.payaccount_add_no, "field 'payaccount_add_no'");
        // The first tab's code-request control forwards to the same onClick as every other
        // listener set up in this method.
        view = finder.findRequiredView(source, R.id.payaccount_add_sendsms, "field 'payaccount_add_sendsms' and method 'onClick'");
        target.payaccount_add_sendsms = finder.castView(view, R.id.payaccount_add_sendsms, "field 'payaccount_add_sendsms'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.payaccount_add_commit_1, "field 'payaccount_add_commit_1' and method 'onClick'");
        target.payaccount_add_commit_1 = finder.castView(view, R.id.payaccount_add_commit_1, "field 'payaccount_add_commit_1'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The second container and the bank-tab fields follow the same lookup-and-cast pattern as
        // the first tab's fields.
        view = finder.findRequiredView(source, R.id.changemobile_step_2, "field 'changemobile_step_2'");
        target.changemobile_step_2 = finder.castView(view, R.id.changemobile_step_2, "field 'changemobile_step_2'");
        view = finder.findRequiredView(source, R.id.payaccount_add_bankname, "field 'payaccount_add_bankname'");
        target.payaccount_add_bankname = finder.castView(view, R.id.payaccount_add_bankname, "field 'payaccount_add_bankname'");
        view = finder.findRequiredView(source, R.id.payaccount_add_bankno, "field 'payaccount_add_bankno'");
        target.payaccount_add_bankno = finder.castView(view, R.id.payaccount_add_bankno, "field 'payaccount_add_bankno'");
        view = finder.findRequiredView(source, R.id.payaccount_add_phone_2, "field 'payaccount_add_phone_2'");
        target.payaccount_add_phone_2 = finder.castView(view, R.id.payaccount_add_phone_2, "field 'payaccount_add_phone_2'");
        view = finder.findRequiredView(source, R.id.payaccount_add_vercode_2, "field 'payaccount_add_vercode_2'");
        target.payaccount_add_vercode_2 = finder.castView(view, R.id.payaccount_add_vercode_2, "field 'payaccount_add_vercode_2'");
        view = finder.findRequiredView(source, R.id.payaccount_add_sendsms_2, "field 'payaccount_add_sendsms_2' and method 'onClick'");
        target.payaccount_add_sendsms_2 = finder.castView(view, R.id.payaccount_add_sendsms_2, "field 'payaccount_add_sendsms_2'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.payaccount_add_person, "field 'payaccount_add_person'");
        target.payaccount_add_person = finder.castView(view, R.id.payaccount_add_person, "field 'payaccount_add_person'");
        view = finder.findRequiredView(source, R.id.payaccount_add_no_2, "field 'payaccount_add_no_2'");
        target.payaccount_add_no_2 = finder.castView(view, R.id.payaccount_add_no_2, "field 'payaccount_add_no_2'");
        view = finder.findRequiredView(source, R.id.payaccount_add_commit_2, "field 'payaccount_add_commit_2' and method 'onClick'");
        target.payaccount_add_commit_2 = finder.castView(view, R.id.payaccount_add_commit_2, "field 'payaccount_add_commit_2'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The two tab headers have no field in the activity. They are looked up only to attach a
        // listener, so unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.payaccount_add_step_1_layout, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This header follows the same pattern as the one above. Clicks on either header reach
        // onClick with that header's own view and id.
        view = finder.findRequiredView(source, R.id.payaccount_add_step_2_layout, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Sets each field assigned in bind back to null, so the activity keeps no view references
     * after unbinding. The click listeners are not removed and stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.btn_left = null;
        target.tv_center = null;
        target.payaccount_add_step_1_image = null;
        target.payaccount_add_step_1_desp = null;
        target.payaccount_add_step_2_image = null;
        target.payaccount_add_step_2_desp = null;
        target.changemobile_step_1 = null;
        target.payaccount_add_phone = null;
        target.payaccount_add_vercode = null;
        target.payaccount_add_name = null;
        target.payaccount_add_no = null;
        target.payaccount_add_sendsms = null;
        target.payaccount_add_commit_1 = null;
        target.changemobile_step_2 = null;
        target.payaccount_add_bankname = null;
        target.payaccount_add_bankno = null;
        target.payaccount_add_phone_2 = null;
        target.payaccount_add_vercode_2 = null;
        target.payaccount_add_sendsms_2 = null;
        target.payaccount_add_person = null;
        target.payaccount_add_no_2 = null;
        target.payaccount_add_commit_2 = null;
    }
}
