/*
 * Hosts four MyTaskItemFragment children behind a row of tab views and shows one at a time. The
 * string title, "one" to "four", records the selected tab. onClick and onCreateView set it and
 * then call switchFragment, which hides the previous child, shows or adds the chosen one under the
 * same tag string, and recolours the tabs. title is saved in onSaveInstanceState and read back on
 * re-creation, and an EventBus MyTaskModel post refreshes whichever tab is selected.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskScheduleActivity;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.MyTaskModel;

import de.greenrobot.event.EventBus;

public class MyTaskFragment extends BaseFragment {
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.mytask_notstart)
    TextView mytask_notstart;
    @Bind(R.id.mytask_start)
    TextView mytask_start;
    @Bind(R.id.mytask_finish)
    TextView mytask_finish;
    @Bind(R.id.mytask_all)
    TextView mytask_all;

    MyTaskItemFragment notstartFragment;  //未开始
    MyTaskItemFragment startFragment;     //进行中
    MyTaskItemFragment finishFragment;    //已完成
    MyTaskItemFragment allFragment;       //所有

    /**
     * Child shown by the last switchFragment call, hidden at the start of the next one; null until
     * the first switch.
     */
    MyTaskItemFragment lastFragment;
    /**
     * Selected tab key, also used as the child fragment's tag. It must be set before
     * switchFragment or onEventMainThread runs.
     */
    String title;
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mytask, container, false);
            ButterKnife.bind(this, view);
            initViews();
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // On re-creation the child manager brings its fragments back, but lastFragment is null in
        // this new instance. Every child is therefore hidden first, and then only the saved tab is
        // shown.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            FragmentTransaction transaction =
                    getChildFragmentManager().beginTransaction();
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getChildFragmentManager().getFragments().get(i);
                transaction.hide(fragment);
            }
            transaction.commit();
            switchFragment();
        } else {
            // Without saved state, the mytask_start tab is selected first.
            title = "two";
            switchFragment();
        }
        return view;
    }

    private void initViews() {
        tv_center.setText("我的任务");
        btn_right.setVisibility(View.VISIBLE);
        // Puts the calendar icon on the right side of the button; the zeros mean no drawable on
        // the other sides.
        btn_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_header_icon_calendar, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * One handler for all five views wired in the view binder; the view id picks the action.
     */
    @OnClick({R.id.mytask_notstart, R.id.mytask_start, R.id.mytask_finish, R.id.mytask_all, R.id.btn_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mytask_notstart:
                title = "one";
                switchFragment();
                break;
            case R.id.mytask_start:
                title = "two";
                switchFragment();
                break;
            case R.id.mytask_finish:
                title = "three";
                switchFragment();
                break;
            case R.id.mytask_all:
                title = "four";
                switchFragment();
                break;
            // The right-hand button opens the schedule screen instead of switching tabs.
            case R.id.btn_right:
                startActivity(new Intent(getActivity(), TaskScheduleActivity.class));
                break;
        }
    }

    public void switchFragment() {
        // All four tabs are reset to black on transparent first, so only the branch below restyles
        // the selected one.
        mytask_notstart.setTextColor(Color.BLACK);
        mytask_notstart.setBackgroundColor(Color.TRANSPARENT);
        mytask_start.setTextColor(Color.BLACK);
        mytask_start.setBackgroundColor(Color.TRANSPARENT);
        mytask_finish.setTextColor(Color.BLACK);
        mytask_finish.setBackgroundColor(Color.TRANSPARENT);
        mytask_all.setTextColor(Color.BLACK);
        mytask_all.setBackgroundColor(Color.TRANSPARENT);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (lastFragment != null)
            transaction.hide(lastFragment);

        if (title.equals("one")) {
            // Looking up by tag finds a child the manager restored, so it is shown rather than
            // added a second time. Each branch follows the same steps: find, add or show, then
            // highlight.
            notstartFragment = (MyTaskItemFragment) getChildFragmentManager().findFragmentByTag("one");
            if (notstartFragment == null) {
                notstartFragment = MyTaskItemFragment.getInstance(1, "notstart");
                transaction.add(R.id.mytask_layout, notstartFragment, "one");
            } else {
                transaction.show(notstartFragment);
            }
            lastFragment = notstartFragment;

            // The end tabs take shaped drawables, left and right, while the middle two take a
            // plain green colour.
            mytask_notstart.setTextColor(Color.WHITE);
            mytask_notstart.setBackgroundResource(R.drawable.shape_mytask_left);
        } else if (title.equals("two")) {
            startFragment = (MyTaskItemFragment) getChildFragmentManager().findFragmentByTag("two");
            if (startFragment == null) {
                startFragment = MyTaskItemFragment.getInstance(2, "start");
                transaction.add(R.id.mytask_layout, startFragment, "two");
            } else {
                transaction.show(startFragment);
            }
            lastFragment = startFragment;

            mytask_start.setTextColor(Color.WHITE);
            mytask_start.setBackgroundColor(getResources().getColor(R.color.text_green));
        } else if (title.equals("three")) {
            finishFragment = (MyTaskItemFragment) getChildFragmentManager().findFragmentByTag("three");
            if (finishFragment == null) {
                finishFragment = MyTaskItemFragment.getInstance(3, "finish");
                transaction.add(R.id.mytask_layout, finishFragment, "three");
            } else {
                transaction.show(finishFragment);
            }
            lastFragment = finishFragment;

            mytask_finish.setTextColor(Color.WHITE);
            mytask_finish.setBackgroundColor(getResources().getColor(R.color.text_green));
        } else if (title.equals("four")) {
            allFragment = (MyTaskItemFragment) getChildFragmentManager().findFragmentByTag("four");
            if (allFragment == null) {
                allFragment = MyTaskItemFragment.getInstance(4, "all");
                transaction.add(R.id.mytask_layout, allFragment, "four");
            } else {
                transaction.show(allFragment);
            }
            lastFragment = allFragment;

            mytask_all.setTextColor(Color.WHITE);
            mytask_all.setBackgroundResource(R.drawable.shape_mytask_right);
        }
        // A title matching none of the four keys only hides the previous child, leaving nothing
        // shown.
        transaction.commit();
    }

    /**
     * EventBus calls this on the main thread for any MyTaskModel post. Only the selected tab's
     * list is refreshed, and its field was set when switchFragment selected it.
     */
    public void onEventMainThread(MyTaskModel item) {
        if (title.equals("one")) {
            notstartFragment.refreshList();
        } else if (title.equals("two")) {
            startFragment.refreshList();
        } else if (title.equals("three")) {
            finishFragment.refreshList();
        } else if (title.equals("four")) {
            allFragment.refreshList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so the same tab is selected after re-creation.
        outState.putString("title", title);
    }
}
