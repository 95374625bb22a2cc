/*
 * Shows the current user's finished tasks in a pull-to-refresh list and reloads them from the
 * server on every resume and every swipe. requestTaskList builds a GET URL from the stored user
 * id, city key, device id and app version. Its callback replaces the adapter contents, puts the
 * item count in the title and shows or hides the empty layout. TaskFinishedAdapter writes each
 * item's counts into coloured spans through SpannableStringUtil and opens TaskDetailActivity with
 * the item's task id when its row is tapped. initView must run before onResume uses refreshLayout.
 */
package com.jalrarix.xiaomifeng.fragment.svtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.jalrarix.xiaomifeng.model.SVTaskFinishItem;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.SpannableStringUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

public class SVFinishedFragment extends BaseFragment {
    protected String TAG = SVFinishedFragment.class.getSimpleName();

    /**
     * Layout inflated once and kept across view recreation, so onCreateView can return the same
     * tree instead of inflating again.
     */
    private View rootView;
    private TaskFinishedAdapter arrayAdapter; // 适配器
    private SwipyRefreshLayout refreshLayout; // 刷新
    private LinearLayout emptyLayout;
    private ListView listView;
    private TextView title;
    /**
     * Item count from the last successful response, used for the number shown in the title.
     */
    private int totalTaskNum = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //优化系加载，防止重复new出对象
        if (rootView != null) {
            // A View can have only one parent, so the cached root is detached from its old
            // container first; returning it still attached would make the framework's addView
            // throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_sv_finished, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks views up through rootView, which is the same view passed in here.
        initView();
    }

    private void initView() {
        title = (TextView) rootView.findViewById(R.id.tv_center);
        title.setText(R.string.sv_finished_task_title);

        // 空白布局
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        // 刷新控件
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // 设置刷新的监听
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A swipe in either direction triggers the same full reload; the list is never
                // paged.
                requestTaskList();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.invite_list_view);
        // The two-argument constructor is the only one that stores mContext, which
        // attachDataToView needs for colours and for starting the detail activity.
        arrayAdapter = new TaskFinishedAdapter(getActivity(), R.layout.item_sv_finished_task_list);
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //会导致fragment再次refresh
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting moves the spinner and the request onto the UI thread's queue, after
                // onResume returns; each resume, including coming back from the detail screen,
                // reloads the list.
                refreshLayout.setRefreshing(true);
                requestTaskList();
            }
        });
    }

    private void requestTaskList() {
        // Called before baseUrl is read; the returned instance is not used.
        SingleVolleyUtil.getInstance(getActivity());
        // The query is plain string concatenation of values read fresh from AppProfile, AppUtils
        // and PackageUtils on every request.
        String requestURL = SingleVolleyUtil.baseUrl + "s=Api/SVTask/SVGetFinishedTaskList" + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android" + "&version=" + PackageUtils.getLocalVersionName(getActivity());

        // httpHelper is inherited from BaseFragment; both onSuccess and onError stop the spinner,
        // so it does not stay on after a response.
        httpHelper.commonGetRequest(requestURL, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Only a result code of 1 counts as success; any other code shows the empty layout
                // and leaves the previous rows in the adapter.
                if (JsonParse.getResult(string) == 1) {
                    List<SVTaskFinishItem> list = JsonParse.getModelListValue(string, SVTaskFinishItem.class);
                    // The title shows the count in brackets, e.g. 3 items gives "已结束的任务(3)", while
                    // zero items shows the bare title.
                    totalTaskNum = list.size();
                    if (totalTaskNum == 0)
                        title.setText("已结束的任务");
                    else
                        title.setText("已结束的任务(" + list.size() + ")");

                    refreshLayout.setRefreshing(false);
                    // Clearing happens before the emptiness check, so an empty response also
                    // removes the rows from the last load.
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
     * Drops the trailing ".0" from whole values, e.g. 3.0 gives "3" and 2.5 gives "2.5"; the long
     * cast keeps whole values beyond the int range intact.
     */
    public static String accuracyChange(double ret) {
        String s;

        if (ret % 1 == 0)
            s = String.valueOf((long) ret);
        else
            s = String.valueOf(ret);

        return s;
    }

    /**
     * Binds SVTaskFinishItem rows; each bind creates a click listener for its own row, and the
     * listener field is not used for this.
     */
    public static class TaskFinishedAdapter extends ArrayAdapter<SVTaskFinishItem> {

        private View.OnClickListener listener;
        private Context mContext;

        /**
         * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
         * findViewById calls.
         */
        class ViewHolder {
            TextView taskName;
            TextView taskTotal;
            TextView taskSignTotal;
            LinearLayout taskLayout;
            TextView taskSignNum;
            TextView taskLocation;
            TextView taskTime;
            TextView taskRemians;
            TextView attendance;
        }

        public TaskFinishedAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
        }

        public TaskFinishedAdapter(Context context, int resource, SVTaskFinishItem[] objects) {
            super(context, resource, objects);
        }

        public TaskFinishedAdapter(Context context, int resource, List<SVTaskFinishItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View attachDataToView(final int pos, final SVTaskFinishItem menu, View curView) {

            ViewHolder holder = (ViewHolder) curView.getTag();
            // A null tag means curView has not been bound before.
            if (holder == null) {
                holder = new ViewHolder();
                holder.taskLayout = (LinearLayout) curView.findViewById(R.id.sv_finished_layout) ;
                holder.taskName = (TextView)curView.findViewById(R.id.item_title);
                holder.taskLocation = (TextView)curView.findViewById(R.id.item_location);
                holder.taskTime = (TextView)curView.findViewById(R.id.item_time);
                holder.taskTotal = (TextView)curView.findViewById(R.id.taskdetail_sv_finished_plannum);
                holder.taskSignNum = (TextView)curView.findViewById(R.id.taskdetail_sv_finished_signnum);
                holder.taskSignTotal = (TextView)curView.findViewById(R.id.taskdetail_sv_finished_signtotal);
                holder.attendance = (TextView)curView.findViewById(R.id.taskdetail_sv_attendance);
                holder.taskRemians = (TextView)curView.findViewById(R.id.item_remain_day_finished);
                curView.setTag(holder);
            }

            holder.taskName.setText(menu.getTaskName());

            //设置地点
            String location_txt;
           // A location count of "1" shows the plain name; any other count is added in brackets
           // and coloured, e.g. "A(12)" of length 5 colours from 5-2-1=2 to 4, which is the "12".
           if(menu.getLocationNum().equals("1")){
               holder.taskLocation.setText(menu.getLocation());
           }else{
               location_txt = menu.getLocation() + "(" +  menu.getLocationNum() + ")";
               holder.taskLocation.setText(SpannableStringUtil.getByStartAndEnd(getContext(),location_txt,(location_txt.length() - menu.getLocationNum().length() - 1), (location_txt.length()-1), R.color.daikan));
           }
            // 设置任务开始时间
            holder.taskTime.setText(menu.getTaskStartTime());

            //时长
            int colorFlag = mContext.getResources().getColor(R.color.daikan);
            ForegroundColorSpan what = new ForegroundColorSpan(colorFlag);

            String timeSpan = "时长" + menu.getDuration() + "天";
            // The range from 2 to length-1 covers the number between the two-character prefix and
            // the "天" suffix, e.g. "时长7天" colours index 2 to 3.
            holder.taskRemians.setText(SpannableStringUtil.getByStartAndEnd(getContext(), timeSpan,2,timeSpan.length()-1,R.color.daikan));

            //实际接单
            String planText = "实际接单" + menu.getCurNum() + "人";
            // The prefix here has four characters, so start 4 and end length-1 colour only the
            // number before the one-character "人".
            holder.taskTotal.setText(SpannableStringUtil.getByStartAndEnd(getContext(),planText,4,planText.length()-1,R.color.daikan));

            //到场签到人数
            String signNum = "到场签到" + menu.getSignApisNum() + "人";
            holder.taskSignNum.setText(SpannableStringUtil.getByStartAndEnd(getContext(), signNum, 4, signNum.length() - 1, R.color.daikan));

            //累计签到人数
            String signTotal;
            // A missing total is shown as "0" so the label never reads "null".
            if (menu.getSignTotalNum() != null)
                signTotal = menu.getSignTotalNum();
            else
                signTotal = "0";

            String signTotalText = "累计签到" + signTotal + "人次";
            // The end is length-2 because the suffix "人次" has two characters.
            holder.taskSignTotal.setText(SpannableStringUtil.getByStartAndEnd(getContext(), signTotalText, 4, signTotalText.length() - 2, R.color.daikan));

            //出勤人天
            String attendanceNum = "认定出勤" + accuracyChange(menu.getTotalDateNum()) + "人天";
            // accuracyChange drops ".0", e.g. 12.0 gives "认定出勤12人天" with "12" coloured.
            holder.attendance.setText(SpannableStringUtil.getByStartAndEnd(getContext(),attendanceNum,4,attendanceNum.length()-2,R.color.daikan));

            // 单击每一项，查看任务具体信息
            holder.taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                   //任务详情界面

                    Intent intent = new Intent(mContext,TaskDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The model holds the task id as a string, and it is parsed to int for the
                    // "taskid" extra; a non-numeric id makes parseInt throw NumberFormatException
                    // when the row is tapped.
                    bundle.putInt("taskid",Integer.parseInt(menu.getTaskId()));
                    intent.putExtras(bundle);
                    // Started from the adapter's stored context, which initView supplies as the
                    // hosting activity.
                    mContext.startActivity(intent);
                }
            });
            return curView;
        }


        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
