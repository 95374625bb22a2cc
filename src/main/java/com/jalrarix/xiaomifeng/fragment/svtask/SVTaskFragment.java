/*
 * Shows the list of not-yet-started tasks and keeps it current. onResume turns on the refresh
 * spinner and calls requestTaskList. A pull on the refresh layout or any SVTaskItem event posted
 * on EventBus also calls requestTaskList. The server reply fills SVTaskAdapter, sets the count in
 * the title and shows the empty layout when there is nothing to list. Each row stores its position
 * in a tag. The row click comes back to this fragment's onClick, which uses that position to open
 * TaskDetailActivity for the task.
 */
package com.jalrarix.xiaomifeng.fragment.svtask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.adapter.ArrayAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SVTaskItem;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.SpannableStringUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.List;

/*文件说明：未开始的任务的fragment
 */
public class SVTaskFragment extends BaseFragment implements View.OnClickListener {
    protected String TAG = SVTaskFragment.class.getSimpleName();

    /**
     * Kept after the view is destroyed, so that the next onCreateView hands back the same inflated
     * hierarchy instead of inflating again.
     */
    private View rootView;
    private ListView listView;
    private SVTaskAdapter arrayAdapter;
    private LinearLayout emptyLayout;
    private SwipyRefreshLayout refreshLayout;
    private TextView title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so a reused rootView must first be detached from the
        // container it was last added to.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_sv_task, container, false);
        }
        // Paired with unregister in onDestroyView, so each view lifetime registers exactly once.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the layout's queue, so the spinner and the request run on the main thread
        // after work already queued for the view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestTaskList();
            }
        });
    }

    /**
     * Runs on every onViewCreated, even when rootView is reused. Each time a new, empty adapter
     * replaces the old one, so rows appear only after the onResume request returns.
     */
    private void initView() {
        title = (TextView) rootView.findViewById(R.id.tv_center);
        title.setText(R.string.sv_task_title);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // A pull from either direction runs the same full reload; the layout shows its own spinner
        // for it.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                requestTaskList();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.invite_list_view);
        arrayAdapter = new SVTaskAdapter(getActivity(), R.layout.item_sv_task_list);
        // The fragment handles clicks for every row; the adapter attaches this listener to each
        // row's sv_task_layout.
        arrayAdapter.setListener(SVTaskFragment.this);
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sv_task_layout:
                int position;
                try {
                    // The tag is the Integer set in attachDataToView. A null or non-Integer tag
                    // throws on the cast or on unboxing, and the click is then ignored.
                    position = (int) v.getTag();
                } catch (Exception e) {
                    break;
                }
                // The position can be stale if the list was cleared or refilled after the row was
                // bound, so it is checked against the current count.
                if (position < arrayAdapter.getCount() && position >= 0) {
                    SVTaskItem item = arrayAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the task id as an int under the key "taskid".
                    bundle.putInt("taskid", Integer.parseInt(item.getTaskId()));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }

    private void requestTaskList() {
        SingleVolleyUtil.getInstance(getActivity());
        // Query parameters: user id and city key from the stored profile, the device id, a fixed
        // api_key and the app version name.
        String url = SingleVolleyUtil.baseUrl + "s=Api/SVTask/SVGetInviteTaskList&userId="
                + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // No start listener is passed; the spinner was already turned on by the caller or by the
        // pull gesture.
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Any result flag other than 1 is handled like a network error: the spinner stops,
                // the empty layout shows, and the adapter keeps the rows it already had.
                if (JsonParse.getResult(string) == 1) {
                    List<SVTaskItem> result = JsonParse.getModelListValue(string, SVTaskItem.class);
                    {
                        // A null list counts as 0. For example, 3 items give the title
                        // "未开始的任务(3)", and 0 items give the bare title.
                        totalTaskNum = result == null ? 0 : result.size();
                        if (totalTaskNum == 0) {
                            title.setText("未开始的任务");
                        } else {
                            title.setText("未开始的任务"+"(" + result.size() + ")");
                        }
                        refreshLayout.setRefreshing(false);
                        // The adapter is cleared before the emptiness check, so an empty reply
                        // removes old rows; the early return then leaves the list empty behind the
                        // empty layout.
                        arrayAdapter.clear();
                        if (result != null && result.size() != 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        arrayAdapter.addAll(result);
                        arrayAdapter.notifyDataSetChanged();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for any posted SVTaskItem. The payload is ignored and
     * the whole list is reloaded, without turning on the spinner.
     */
    public void onEventMainThread(SVTaskItem taskDetail) {
        requestTaskList();
    }

    /**
     * Written only in the success callback of requestTaskList.
     */
    private int totalTaskNum = 0;

    /**
     * Colours the characters from start inclusive to end exclusive. For example, ("12天后开始", c, 0,
     * 2) colours "12". With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at start takes the colour and
     * text inserted at end does not.
     */
    public static SpannableString changeText(String utiString, int color, int start, int end) {
        SpannableString totalNum = new SpannableString(utiString);
        totalNum.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }

    /**
     * Binds SVTaskItem fields to rows of item_sv_task_list; the constructors only forward to the
     * base adapter.
     */
    public static class SVTaskAdapter extends ArrayAdapter<SVTaskItem> {
        public SVTaskAdapter(Context context, int resource) {
            super(context, resource);
        }

        public SVTaskAdapter(Context context, int resource, SVTaskItem[] objects) {
            super(context, resource, objects);
        }

        public SVTaskAdapter(Context context, int resource, List<SVTaskItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View attachDataToView(int position, SVTaskItem item, View view) {
            // The holder is cached in the recycled row view's own tag, so findViewById runs once
            // per inflated row. The position tag is set on taskLayout, a different view.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.taskLayout = (LinearLayout) view.findViewById(R.id.sv_task_layout);
                holder.taskName = (TextView) view.findViewById(R.id.item_title);
                holder.taskLocation = (TextView) view.findViewById(R.id.item_location);
                holder.taskTime = (TextView) view.findViewById(R.id.item_time);
                holder.taskTotal = (TextView) view.findViewById(R.id.taskdetail_sv_plannum);
                holder.infactNum = (TextView) view.findViewById(R.id.taskdetail_sv_infactnum);
                holder.organization = (TextView) view.findViewById(R.id.taskdetail_sv_organization);
                holder.finishTime = (TextView) view.findViewById(R.id.taskdetail_sv_finishtime);
                holder.taskRemains = (TextView) view.findViewById(R.id.item_remain_day);
                view.setTag(holder);
            }
            holder.taskName.setText(item.getTaskName());
            // When locationNum is "1", the location is shown plain. Otherwise the count goes in
            // brackets and only the digits are coloured. For example, "A" and "12" give "A(12)",
            // length 5, span 2 to 4, which is "12".
            if (item.getLocationNum().equals("1")) {
                holder.taskLocation.setText(item.getLocation());
            } else {
                String location = item.getLocation()+"(" + item.getLocationNum() + ")";
                holder.taskLocation.setText(SpannableStringUtil.getByStartAndEnd(getContext(),
                        location, location.length() - item.getLocationNum().length() - 1, location.length() - 1, R.color.daikan));
            }
            holder.taskTime.setText(item.getTaskStartTime());
            // Remaining seconds are bucketed with integer division: 86400 or more shows days, 3600
            // or more shows hours, 60 or more shows minutes, 1 to 59 shows "马上开始", and 0 or
            // negative shows "今天开始". For example, 90000 gives 1 day and 7199 gives 1 hour. Only
            // the leading digits are coloured.
            int seconds = item.getRemainingTime();
            int duration;
            if (seconds >= 24*3600) {
                duration=seconds/(3600*24);
                holder.taskRemains.setText(SVTaskFragment.changeText(duration+"天后开始",
                        Color.parseColor("#ff7f7f"), 0, (""+duration).length()));
            }else if(seconds>=60*60){//大于1小时
                duration=seconds/(3600);
                holder.taskRemains.setText(SVTaskFragment.changeText(duration+"小时后开始",
                        Color.parseColor("#ff7f7f"), 0, (""+duration).length()));
            }else if(seconds>=60){//大于一分
                duration=seconds/60;
                holder.taskRemains.setText(SVTaskFragment.changeText(duration+"分钟后开始",
                        Color.parseColor("#ff7f7f"), 0, (""+duration).length()));
            } else if (seconds<60&& seconds>0 ){//小于1分钟
                holder.taskRemains.setText("马上开始");
            }else {
                holder.taskRemains.setText("今天开始");
            }
            // The prefix "计划招募" is 4 characters and the final "人" is excluded. For example, a
            // total of 30 gives "计划招募30人", length 7, span 4 to 6, which is "30".
            String needString = "计划招募" + item.getTotalNum() + "人";
            holder.taskTotal.setText(SpannableStringUtil.getByStartAndEnd(getContext(), needString,
                    4, needString.length() - 1, R.color.daikan));
            // The prefix "已招" is 2 characters, so the span starts at 2 and stops before the
            // trailing "人".
            String infactNumString = "已招" + item.getCurNum() + "人";
            holder.infactNum.setText(SpannableStringUtil.getByStartAndEnd(getContext(),
                    infactNumString, 2, infactNumString.length() - 1, R.color.daikan));
            // The suffix "家合作机构" is 5 characters, so the span from 0 to length - 5 covers just the
            // count.
            String organizationString = item.getCompanyNum() + "家合作机构";
            holder.organization.setText(SpannableStringUtil.getByStartAndEnd(getContext(),
                    organizationString, 0, organizationString.length() - 5, R.color.daikan));
            String finishTimeString = item.getGetendtime();
            // The whole finish-time string is coloured with text_gray.
            holder.finishTime.setText(SpannableStringUtil.getByStartAndEnd(getContext(),
                    finishTimeString, 0, finishTimeString.length(), R.color.text_gray));
            // The position read back by SVTaskFragment.onClick; it is reset on every bind because
            // rows are recycled.
            holder.taskLayout.setTag(position);
            holder.taskLayout.setOnClickListener(listener);
            return view;
        }

        class ViewHolder {
            LinearLayout taskLayout;
            TextView taskName;
            TextView taskLocation;
            TextView taskTime;
            TextView taskTotal;
            TextView infactNum;
            TextView organization;
            TextView finishTime;
            TextView taskRemains;
        }

        /**
         * Stays null until setListener is called; SVTaskFragment sets it right after creating the
         * adapter.
         */
        private View.OnClickListener listener;

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

}
