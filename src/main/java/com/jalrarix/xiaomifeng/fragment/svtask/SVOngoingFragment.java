/*
 * Shows the user's ongoing tasks in a pull-to-refresh list, reloaded from the server on each
 * resume and each swipe, with the item count in the title. OngoingTaskAdapter fills each row with
 * planned, accepted and sign-in counts as coloured spans, adds a remaining-time label, and stores
 * the row's item as the tag of the row layout. The fragment registers itself as the adapter's
 * click listener. A tap therefore reaches onClick, which reads that tag back and opens
 * TaskDetailActivity with the task id. initView must have run before onResume posts its refresh.
 */
package com.jalrarix.xiaomifeng.fragment.svtask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.jalrarix.xiaomifeng.model.SVOngoingTaskItem;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.SpannableStringUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

/**
 * The fragment handles row clicks for its adapter through its own onClick, instead of the adapter
 * creating a listener for each row.
 */
public class SVOngoingFragment extends BaseFragment implements View.OnClickListener {

    protected String TAG = SVOngoingFragment.class.getSimpleName();

    public static boolean needRefresh = false;

    /**
     * Layout inflated once and kept, so onCreateView can return it again on later view creations.
     */
    private View rootView;
    private OngoingTaskAdapter arrayAdapter; // 适配器
    private SwipyRefreshLayout refreshLayout; // 刷新
    private LinearLayout emptyLayout;
    private ListView listView;
    private TextView title;
    /**
     * Item count from the last successful response, shown in the title.
     */
    private int totalTaskNum = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //优化系加载，防止重复new出对象
        if (rootView != null) {
            // The cached root is detached from its previous parent because a View can have only
            // one parent; adding it again while attached would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_sv_ongoing, container, false);
        }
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
        //会导致fragment再次refresh
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post so the spinner and request run on the UI thread after
                // onResume returns; every resume triggers a full reload.
                refreshLayout.setRefreshing(true);
                requestTaskList();
            }
        });
    }
    private void initView() {
        title = (TextView) rootView.findViewById(R.id.tv_center);
        title.setText(R.string.sv_ongoing_task_title);
        // 空白布局
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        // 刷新控件
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // 设置刷新的监听
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Swipe direction is ignored; both directions reload the whole list.
                requestTaskList();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.ongoing_task_list_view);
        arrayAdapter = new OngoingTaskAdapter(getActivity(), R.layout.item_sv_ongoing_task_list);
        // Must be set before rows are bound, because attachDataToView copies the field onto each
        // row layout; rows bound while it is null get no click handler.
        arrayAdapter.setListener(this);
        listView.setAdapter(arrayAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only the row layout id is handled, and its tag is the SVOngoingTaskItem set in
        // attachDataToView.
        switch (v.getId()) {
            case R.id.sv_ongoing_layout:
                SVOngoingTaskItem menu = (SVOngoingTaskItem) v.getTag();
                // A view without an item tag is ignored.
                if (menu != null) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The string task id is parsed to int for the "taskid" extra; a non-numeric id
                    // makes parseInt throw NumberFormatException.
                    bundle.putInt("taskid", Integer.parseInt(menu.getTaskId()));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void requestTaskList() {
        // Called before baseUrl is read; the returned instance is not kept.
        SingleVolleyUtil.getInstance(getActivity());
        // The user id, city key, device id and version name are read fresh and concatenated into
        // the query on each call.
        String requestURL = SingleVolleyUtil.baseUrl + "s=Api/SVTask/SVGetOngoingTaskList" + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android" + "&version=" + PackageUtils.getLocalVersionName(getActivity());

        // httpHelper comes from BaseFragment; every callback path stops the spinner.
        httpHelper.commonGetRequest(requestURL, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Only a result code of 1 is treated as success; other codes show the empty layout
                // and keep the old rows.
                if (JsonParse.getResult(string) == 1) {
                    List<SVOngoingTaskItem> list = JsonParse.getModelListValue(string, SVOngoingTaskItem.class);
                    refreshLayout.setRefreshing(false);
                    totalTaskNum = list.size();
                    // The count goes in brackets, e.g. 5 items gives "进行中的任务(5)", and zero items
                    // shows the plain title.
                    if(totalTaskNum == 0)
                        title.setText("进行中的任务");
                    else
                        title.setText("进行中的任务(" + list.size() + ")");

                    // Clearing first means an empty successful response also empties the list.
                    arrayAdapter.clear();
                    if (list == null || list.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        arrayAdapter.addAll(list);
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



    /**
     * Colours str from start (inclusive) to end (exclusive) with a raw ARGB colour, while
     * SpannableStringUtil is given a colour resource id; e.g. ("3天后结束", c, 0, 1) colours the "3".
     * SPAN_INCLUSIVE_EXCLUSIVE would extend the colour to text inserted at start but not at end.
     */
    public static SpannableString changeText(String str, int color, int start ,int end) {
        SpannableString numberSpannable = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        numberSpannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return numberSpannable;
    }


    /**
     * Binds SVOngoingTaskItem rows, and clicks go to whatever listener setListener supplied.
     */
    public static class OngoingTaskAdapter extends ArrayAdapter<SVOngoingTaskItem> {

        private View.OnClickListener listener;
        private Context mContext;

        /**
         * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
         * findViewById calls.
         */
        private static class ViewHolder {
            TextView taskName;
            TextView taskTotal;
            TextView taskTotalInfact;
            TextView taskSignInfact;
            LinearLayout taskLayout;
            TextView taskSignNum;
            TextView taskLocation;
            TextView timeList;
            TextView taskRemains;
        }

        public OngoingTaskAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
        }

        public OngoingTaskAdapter(Context context, int resource, SVOngoingTaskItem[] objects) {
            super(context, resource, objects);
        }

        public OngoingTaskAdapter(Context context, int resource, List<SVOngoingTaskItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View attachDataToView(final int pos, SVOngoingTaskItem menu, View curView) {

            ViewHolder holder = (ViewHolder) curView.getTag();
            // A null tag means this row view is being bound for the first time.
            if (holder == null) {
                holder = new ViewHolder();
                holder.taskName = (TextView)curView.findViewById(R.id.item_title);
                holder.taskLayout = (LinearLayout) curView.findViewById(R.id.sv_ongoing_layout) ;
                holder.taskLocation = (TextView)curView.findViewById(R.id.item_location);
                holder.taskTotal = (TextView)curView.findViewById(R.id.taskdetail_ongoing_sv_plannum);
                holder.taskTotalInfact = (TextView)curView.findViewById(R.id.taskdetail_ongoing_sv_infactnum);
                holder.taskSignNum = (TextView)curView.findViewById(R.id.taskdetail_ongoing_sv_signnum);
                holder.taskSignInfact = (TextView)curView.findViewById(R.id.taskdetail_ongoing_sv_allsignnum);
                holder.timeList = (TextView)curView.findViewById(R.id.item_time);
                holder.taskRemains = (TextView)curView.findViewById(R.id.item_remain_day_ongoing);
                curView.setTag(holder);
            }

            holder.taskName.setText(menu.getTaskName());

            //设置地点
            String location_txt;

            // A count of "1" shows only the name; otherwise the bracketed count is coloured, e.g.
            // "B(3)" of length 4 colours index 4-1-1=2 to 3, which is the "3".
            if(menu.getLocationNum().equals("1")){
                holder.taskLocation.setText(menu.getLocation());
            }else{
                location_txt = menu.getLocation() + "(" +  menu.getLocationNum() + ")";
                holder.taskLocation.setText(SpannableStringUtil.getByStartAndEnd(getContext(),location_txt, (location_txt.length() - menu.getLocationNum().length() - 1), (location_txt.length() - 1), R.color.daikan));
            }

            // 设置任务开始时间
            holder.timeList.setText(menu.getTaskStartTime());

            // 计划招募
            String totalNumString = "计划招募" + menu.getTotalNum() + "人";
            // The four-character prefix and one-character "人" suffix leave start 4 and end
            // length-1 around the number.
            holder.taskTotal.setText(SpannableStringUtil.getByStartAndEnd(getContext(), totalNumString, 4, totalNumString.length() - 1, R.color.daikan));

            // 实际接单
            String totalInfactString;
            // A null count is shown as "0" instead of "null".
            if (menu.getCurNum() != null){
                totalInfactString = menu.getCurNum();
            } else{
                totalInfactString = "0";
            }
            String infactTotal = "实际接单" + totalInfactString + "人";
            holder.taskTotalInfact.setText(SpannableStringUtil.getByStartAndEnd(getContext(), infactTotal, 4, infactTotal.length() - 1, R.color.daikan));

            // 累计签到
            String signTinfactString;
            if (menu.getSignTotalNum() != null) {
                signTinfactString = menu.getSignTotalNum();
            }else{
                signTinfactString = "0";
            }
            String signInfact = "累计签到" + signTinfactString  + "人次";
            // The end is length-2 because "人次" is two characters.
            holder.taskSignInfact.setText(SpannableStringUtil.getByStartAndEnd(getContext(), signInfact, 4, signInfact.length() - 2, R.color.daikan));

            //到场签到人数
            String signNum = "到场签到" + menu.getSignApisNum() + "人";
            holder.taskSignNum.setText(SpannableStringUtil.getByStartAndEnd(getContext(), signNum, 4, signNum.length() - 1, R.color.daikan));

            // 剩余时间
            int minute = 60;
            // The constants count seconds: 60 per minute, 3600 per hour, 86400 per day.
            int hour =  60*60;
            int day = 24*60*60;

            // Remaining time is in seconds, matching the constants above.
            int remains = menu.getRemainingTime();

            // The largest fitting unit wins and integer division truncates, e.g. 90000 s gives
            // 90000/86400 = 1, "1天后结束", and 5400 s gives "1小时后结束"; only the leading number,
            // (""+value).length() characters, is coloured.
            if (remains >= day) {
                int dayValue = remains / day;
                String text = dayValue + "天后结束";
                holder.taskRemains.setText(changeText(text, Color.parseColor("#ff7f7f"), 0, (""+dayValue).length()));
            } else if (remains >= hour){
                int hourValue = remains / hour;
                String text = hourValue + "小时后结束";
                holder.taskRemains.setText(changeText(text, Color.parseColor("#ff7f7f"), 0, (""+hourValue).length()));
            } else if (remains >= minute){
                int minuteValue = remains / minute;
                String text = minuteValue + "分钟后结束";
                holder.taskRemains.setText(changeText(text, Color.parseColor("#ff7f7f"), 0, (""+minuteValue).length()));
            } else {
                // Anything under 60 seconds, including zero or negative values, shows "今天开始".
                holder.taskRemains.setText("今天开始");
            }


            // The item is stored on the row layout's tag, not on curView's, so the ViewHolder tag
            // on curView stays intact; onClick reads this tag back.
            holder.taskLayout.setTag(menu);
            holder.taskLayout.setOnClickListener(listener);

            return curView;
        }

        /**
         * Only rows bound after this call receive the new listener.
         */
        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
