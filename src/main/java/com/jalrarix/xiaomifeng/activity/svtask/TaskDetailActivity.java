/*
 * Shows the details of one task, loading them from the server by the task id in the launching
 * intent and filling a header, location rows, time rows and per-organization rows. onCreate binds
 * the views and starts the request. A successful response is stored in result, which the click
 * handler reads to open the range map and the member list, so both do nothing until a load has
 * succeeded. A loading dialog is shared across the request callbacks and is reset to null whenever
 * it is finished, cancelled or dismissed, so the next request creates a fresh one.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.RangeModel;
import com.jalrarix.xiaomifeng.model.SVTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.util.ArrayList;

/**
 * Relies on the base class for the dialog and httpHelper fields, which it uses without declaring
 * them.
 */
public class TaskDetailActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so none of these views may be touched before that
     * call.
     */
    @Bind(R.id.svtask_title)
    TextView svtask_title;
    @Bind(R.id.svtaskdetail_state)
    TextView svtaskdetail_state;
    @Bind(R.id.svtask_address_layout)
    LinearLayout svtask_address_layout;
    @Bind(R.id.svtask_time_layout)
    LinearLayout svtask_time_layout;
    @Bind(R.id.svtask_needtotal)
    TextView svtask_needtotal;
    @Bind(R.id.svtask_svnum)
    TextView svtask_svnum;
    @Bind(R.id.svtask_todaydesp)
    TextView svtask_todaydesp;
    @Bind(R.id.svtask_organization_layout)
    LinearLayout svtask_organization_layout;
    @Bind(R.id.organization_num)
    TextView organization_num;
    @Bind(R.id.svtask_today)
    TextView svtask_today;
    @Bind(R.id.svtask_assembling_time)
    TextView svtask_assembling_time;
    @Bind(R.id.svtask_assembling_place)
    TextView svtask_assembling_place;
    @Bind(R.id.svtask_steering_name)
    TextView svtask_steering_name;
    @Bind(R.id.svtask_steering_phone)
    TextView svtask_steering_phone;
    @Bind(R.id.svtask_customer)
    RelativeLayout svtask_customer;
    @Bind(R.id.collect_customer)
    TextView collect_customer;

    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    /**
     * Latest parsed detail; stays null until the first successful response, and click targets that
     * need it check for that.
     */
    SVTaskDetailModel result;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svtaskdetail);
        // Must follow setContentView, since binding looks the ids up in the layout that call
        // installs.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Sets the title bar to "task details" with a back button and a "personnel list" button, then
     * starts the first load.
     */
    private void initViews() {
        tv_center.setText("任务详情");
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setText("人员清单");
        btn_right.setVisibility(View.VISIBLE);
        getSVTaskDetail();
    }


    /**
     * Handles clicks from the five views wired by the binder; the switch on the id picks the
     * action.
     */
    @OnClick({R.id.svtask_address_layout, R.id.svtask_address_layout_arror, R.id.btn_right,R.id.btn_left,R.id.bt_collect_customer})
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow and the row share one case, so both open the same map screen.
            case R.id.svtask_address_layout_arror:
            case R.id.svtask_address_layout:
                if (result == null) break;
                Intent intent = new Intent(this, TaskRangeActivity.class);
                // Converts each location entry into a RangeModel in list order. Radius and both
                // coordinates come as strings, so a non-numeric value makes parseInt or
                // parseDouble throw and the map is not opened.
                RangeModel[] rangeModels = new RangeModel[result.getLocationList().size()];
                for (int i = 0; i < result.getLocationList().size(); i++) {
                    RangeModel temp = new RangeModel();
                    temp.setAddress(result.getLocationList().get(i).getLocation());
                    temp.setRadius(Integer.parseInt(result.getLocationList().get(i).getWorkrange()));
                    // The map x value is passed as latitude and the map y value as longitude,
                    // matching LatLng's argument order.
                    temp.setLatLng(new LatLng(Double.parseDouble(result.getLocationList().get(i).getMapx()), Double.parseDouble(result.getLocationList().get(i).getMapy())));
                    rangeModels[i] = temp;
                }
                intent.putExtra("task_range", rangeModels);
                // -1 is passed as the default position instead of any index into the range array.
                intent.putExtra("task_default_position", -1);
                startActivity(intent);
                break;
            case R.id.bt_collect_customer:
                Intent intent_customdata = new Intent(this, CustomDataListActivity.class);
                Bundle bundle_customdata = new Bundle();
                // The task id is read as an int from the launching extras and handed on as a
                // string, so the launching intent must carry extras with "taskid".
                bundle_customdata.putString("taskid", getIntent().getExtras().getInt("taskid") + "");
                intent_customdata.putExtras(bundle_customdata);
                startActivity(intent_customdata);
                break;
            case R.id.btn_left:
                finish();
                break;
            // Needs result because every value passed on comes from the loaded detail.
            case R.id.btn_right:
                if (result != null) {
                    Intent intent_memberlist = new Intent(this, MemberListActivity.class);
                    Bundle b = new Bundle();
                    ArrayList<SVTaskDetailModel.CompanyEntity> temps = new ArrayList<>();
                    // Copied into an ArrayList because putSerializable needs a Serializable value
                    // and this list's own type is not shown to be one.
                    temps.addAll(result.getCompany());
                    b.putSerializable("comps", temps);
                    b.putString("city", result.getCity());
                    b.putInt("istoday", result.getIsToday());
                    b.putString("location", result.getGatherLocation());
                    b.putInt("recruitType", result.getRecruitType());
                    b.putString("taskid", getIntent().getExtras().getInt("taskid") + "");
                    // Status 0 maps to "OnInvite" and 1 to "Ongoing"; any other value, including
                    // unknown ones, maps to "Onfinish".
                    if (result.getTaskStatus() == 0) {
                        b.putString("taskstatus", "OnInvite");
                    }else if (result.getTaskStatus() == 1){
                        b.putString("taskstatus", "Ongoing");
                    }else {
                        b.putString("taskstatus", "Onfinish");
                    }
                    intent_memberlist.putExtras(b);
                    startActivity(intent_memberlist);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the detail URL, shows or reuses the loading dialog, and issues a GET whose callbacks
     * render the result or show an error with a retry option. Called at start-up, on retry and
     * from onEventMainThread.
     */
    private void getSVTaskDetail() {
        // Reuses a dialog still held from an earlier request; it is only created when a previous
        // one was cleared.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        // The query carries user id, task id, device id, city key and app version. The URL is
        // final so the cancel listener below can cancel this exact request.
        final String url = SingleVolleyUtil.getInstance(this).baseUrl + "s=Api/Task/SVTaskDetail"
                + "&userId="
                + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&taskId="
                + getIntent().getExtras().getInt("taskid")
                + "&deviceid="
                + AppUtils.getDeviceId(this) + "&city"
                + "=" + AppProfile.getInstance(this).getUserInfo().getCityKey()
                + "&api_key=android&version="
                + PackageUtils.getLocalVersionName(this);
        // Cancelling the dialog aborts the request for this URL and drops the dialog so a later
        // load starts fresh.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url,
                new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        // If the dialog is already showing, for example on a retry, it is switched
                        // back to its loading state instead of being shown a second time.
                        if (dialog.isAdded()) {
                            dialog.setloading();
                        } else {
                            // Showing a fragment can throw, for example after the activity has
                            // saved its state; the exception is only printed and the request
                            // continues.
                            try {
                                dialog.show(getSupportFragmentManager(), "loadingFragment");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        // A result code of 1 means success; any other code shows the server
                        // message in the dialog instead.
                        if (JsonParse.getResult(response) == 1) {
                            if (dialog != null) {
                                dialog.setFinish();
                            }
                            // Cleared after finishing so the next load creates its own dialog.
                            dialog = null;
                            // The local result shadows the field, so the next line is what
                            // publishes it to onClick.
                            SVTaskDetailModel result = JsonParse.getModelValue(response, SVTaskDetailModel.class);
                            TaskDetailActivity.this.result = result;
                            View view;
                            // A reload (after an event) replaces the rows of the last load.
                            svtask_address_layout.removeAllViews();
                            svtask_time_layout.removeAllViews();
                            svtask_organization_layout.removeAllViews();
                            // One address row per location, in list order, showing the place and
                            // its work range in metres.
                            for (int i = 0; i < result.getLocationList().size(); i++) {
                                view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.view_task_address, null, false);
                                TextView view_task_address_title = (TextView) view.findViewById(R.id.view_task_address_title);
                                view_task_address_title.setText(result.getLocationList().get(i).getLocation());
                                TextView view_task_address_radius = (TextView) view.findViewById(R.id.view_task_address_radius);
                                view_task_address_radius.setText("活动范围周边" + result.getLocationList().get(i).getWorkrange() + "米");
                                svtask_address_layout.addView(view);
                            }


                            for (int i = 0; i < result.getTimeList().size(); i++) {
                                view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.view_task_time, null, false);
                                TextView view_task_time_text = (TextView) view.findViewById(R.id.view_task_time_text);
                                ImageView view_task_time_ismy = (ImageView) view.findViewById(R.id.view_task_time_ismy);
                                // Status 1 marks the current user's own time slot: it shows the
                                // marker icon and draws the time bold in red, while other slots
                                // hide the marker.
                                if (result.getTimeList().get(i).getStatus() == 1) {
                                    view_task_time_ismy.setVisibility(View.VISIBLE);
                                    view_task_time_text.setText(result.getTimeList().get(i).getTime());
                                    view_task_time_text.setTextColor(Color.parseColor("#ea5538"));
                                    view_task_time_text.getPaint().setFakeBoldText(true);
                                } else {
                                    view_task_time_text.setText(result.getTimeList().get(i).getTime());
                                    view_task_time_ismy.setVisibility(View.GONE);
                                }
                                svtask_time_layout.addView(view);
                            }

                            // The count label is only set when there is at least one organization,
                            // so with none it keeps its previous or layout text.
                            if (result.getCompany().size()>0) {
                                organization_num.setText("合作机构（" + result.getCompany().size() + "家）");
                            }
                            for (int i = 0; i < result.getCompany().size(); i++) {
                                view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.view_task_organization, null, false);
                                TextView view_task_organization = (TextView) view.findViewById(R.id.view_task_organization);
                                String organization = result.getCompany().get(i).getCompanyname();
                                // Names longer than 10 characters are cut to their first 10 plus
                                // "...", so a 12-character name becomes 13 characters.
                                if(organization.length() > 10){
                                    organization = organization.substring(0,10) + "...";
                                }
                                view_task_organization.setText(organization);
                                TextView view_task_alreadynum = (TextView) view.findViewById(R.id.view_task_alreadynum);
                                // Accept value 2 shows the whole "not yet accepted" text in red.
                                // Any other value shows counts that depend on the task status, and
                                // a status outside 0 to 2 leaves the row text unset.
                                if (result.getCompany().get(i).getAccept() == 2) {
                                    view_task_alreadynum.setText(changeText("尚未领取任务",
                                            Color.parseColor("#ff7f7f"), 0, ("尚未领取任务").length()));
                                } else {
                                    // Only the first number is colored: with num 3, "已招3人/名额10人"
                                    // spans from 2 to ("已招3").length() = 3.
                                    if (result.getTaskStatus() == 0) {
                                        String organizationNum = ("已招" + result.getCompany().get(i).getNum()
                                                +"人/名额" + result.getCompany().get(i).getTotal() + "人");
                                        view_task_alreadynum.setText(changeText(organizationNum,
                                                Color.parseColor("#ff7f7f"), 2, ("已招" + result.getCompany().get(i).getNum()).length()));
                                    }
                                    else if (result.getTaskStatus() == 1){
                                        String organizationNum = ("签到"+result.getCompany().get(i).getCompanySignNum()
                                                +"人/招募" + result.getCompany().get(i).getNum() + "人");
                                        view_task_alreadynum.setText(changeText(organizationNum,
                                                Color.parseColor("#ff7f7f"), 2, ("签到"+result.getCompany().get(i).getCompanySignNum()).length()));
                                    }else if (result.getTaskStatus() == 2){
                                        String organizationNum = ("出勤"+result.getCompany().get(i).getCompanyDateNum()
                                                +"人/签到" + result.getCompany().get(i).getCompanySignNum() + "人次");
                                        view_task_alreadynum.setText(changeText(organizationNum,
                                                Color.parseColor("#ff7f7f"), 2, ("出勤"+result.getCompany().get(i).getCompanyDateNum()).length()));

                                    }
                                }
                                svtask_organization_layout.addView(view);
                            }

                            svtask_title.setText(result.getTaskName());
                            svtask_assembling_time.setText(result.getGatherTime());
                            // A gather time of "0" hides the time view, and any other value shows
                            // it, so a reload can make it reappear.
                            if(result.getGatherTime().equals("0")){
                                svtask_assembling_time.setVisibility(View.GONE);
                            } else {
                                svtask_assembling_time.setVisibility(View.VISIBLE);
                            }
                            svtask_assembling_place.setText(result.getGatherLocation());
                            svtask_steering_name.setText(result.getSupName());
                            svtask_steering_phone.setText(result.getSupPhone());
                            // Reset to visible on each load because status 1 with no task today
                            // hides it, and a later load must show it again.
                            svtask_today.setVisibility(View.VISIBLE);
                            if (result.getTaskStatus() == 0) {
                                // Negative participant counts are shown as 0; a non-numeric value
                                // makes parseInt throw and stops the rendering here.
                                int lessNum = Integer.parseInt(result.getParticipateNum());
                                if (lessNum < 0) {
                                    lessNum = 0;
                                }
                                String participateNum = "已招" + lessNum + "人";
                                // Colors only the total: with totalNum "50", the text "招募50人" gets
                                // a span from 2 to 2 + 2 = 4.
                                svtask_needtotal.setText(changeText("招募" + result.getTotalNum() + "人", Color.parseColor("#ff7f7f"), "招募".length(), "招募".length() + result.getTotalNum().length()));
                                // Both prefixes are two characters long, so with lessNum 5 the
                                // text "已招5人" colors index 2 to 3, the digit.
                                svtask_svnum.setText(changeText(participateNum, Color.parseColor("#ff7f7f"), "还少".length(), ("还少" + lessNum).length()));
                                svtask_today.setText(result.getGetendtime());
                                svtask_customer.setVisibility(View.GONE);
                                // Start 4 skips the four-character prefix and end is length minus
                                // 1, which drops the trailing "人": with custNum 12, "采集客户12人" has
                                // length 7, so the span is 4 to 6.
                                collect_customer.setText(changeText("采集客户" + result.getCustNum() + "人", Color.parseColor("#ff7f7f"), 4, ("采集客户"+result.getCustNum() + "人").length()-1));
                                svtask_todaydesp.setText("招募截止时间");

                                // Recruit type 1 shows "recruiting"; any other value shows
                                // "recruitment over".
                                if (result.getRecruitType() == 1) {
                                    svtaskdetail_state.setText("招募中");
                                } else {
                                    svtaskdetail_state.setText("招募结束");
                                }
                            } else if (result.getTaskStatus() == 1) {
                                svtask_needtotal.setText(changeText("计划招募" + result.getTotalNum() + "人", Color.parseColor("#ff7f7f"), "计划招募".length(), "计划招募".length() + result.getTotalNum().length()));
                                svtask_svnum.setText(changeText("到场签到" + result.getSignNum() + "人", Color.parseColor("#ff7f7f"), 4, ("到场签到" + result.getSignNum() + "人").length() - 1));
                                svtask_customer.setVisibility(View.VISIBLE);
                                collect_customer.setText(changeText("采集客户" + result.getCustNum() + "人", Color.parseColor("#ff7f7f"), 4, ("采集客户" + result.getCustNum() + "人").length() - 1));
                                svtaskdetail_state.setText("进行中");
                                // Only on a task day is today's sign-in shown; otherwise the label
                                // says there is no task today and the value view is hidden.
                                if (result.getIsToday() == 1) {
                                    svtask_todaydesp.setText("今日签到");
                                    // Colors both numbers: with signNum 3 and signTimes 10, the
                                    // text "3人/10次" gets spans 0 to 1 and ("3人/").length() = 3 to
                                    // ("3人/10").length() = 5.
                                    svtask_today.setText(changeText2(result.getSignNum() + "人/" + result.getSignTimes() + "次", Color.parseColor("#ff7f7f"),
                                            0, ("" + result.getSignNum()).length(),
                                            (result.getSignNum() + "人/").length(),
                                            (result.getSignNum() + "人/" + result.getSignTimes()).length()));
                                } else {
                                    svtask_todaydesp.setText("今日无任务");
                                    svtask_today.setVisibility(View.GONE);
                                }
                            } else if (result.getTaskStatus() == 2) {//已结束
                                svtask_needtotal.setText(changeText("计划招募" + result.getTotalNum() + "人", Color.parseColor("#ff7f7f"), "计划招募".length(), "计划招募".length() + result.getTotalNum().length()));
                                svtask_svnum.setText(changeText("实际到场" + result.getTotalSignNum() + "人", Color.parseColor("#ff7f7f"), "实际到场".length(), "实际到场".length() + ("" + result.getTotalSignNum()).length()));
                                // With affirmNum 8 the text is "8人天" and only the "8" from 0 to 1
                                // is colored.
                                svtask_today.setText(changeText("" + result.getAffirmNum() + "人天", Color.parseColor("#ff7f7f"), 0, ("" + result.getAffirmNum()).length()));
                                svtask_todaydesp.setText("认定出勤");
                                collect_customer.setText(changeText("采集客户" + result.getCustNum() + "人", Color.parseColor("#ff7f7f"), 4, ("采集客户" + result.getCustNum() + "人").length() - 1));
                                svtask_customer.setVisibility(View.VISIBLE);
                                svtaskdetail_state.setText("已结束");
                            }
                        } else {
                            // On a failed result the dialog is kept and shows the message;
                            // dismissing it clears the field.
                            dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                                @Override
                                public void onDismiss() {
                                    dialog = null;
                                }
                            });
                            dialog.setTextSuccess(JsonParse.getMsg(response));
                        }
                    }

                    @Override
                    public void onError() {
                        // With no dialog (already cancelled or cleared) a network error is
                        // silently ignored.
                        if (dialog != null) {
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    // The positive button retries the whole load; the kept dialog
                                    // is reused and flipped back to loading in onStart.
                                    getSVTaskDetail();
                                }
                            });
                            dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                                @Override
                                public void onNeg() {
                                    dialog = null;
                                }
                            });
                            // Set after both listeners so the error view already has its button
                            // actions.
                            dialog.setNetWorkError();
                        }
                    }
                });
    }

    //改变一段文本的颜色
    public SpannableString changeText(String text, int color, int start, int end) {
        // Wraps the text and colors the half-open range from start to end; start and end must lie
        // within the text or setSpan throws.
        SpannableString sp = new SpannableString(text);
        // Inclusive-exclusive means text inserted at the start takes the color and text inserted
        // at the end does not.
        sp.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    //改变两段文本的颜色
    public SpannableString changeText2(String text, int color, int start, int end, int start1, int end1) {
        // Same as changeText but applies two separate color spans of the same color, each a
        // half-open range that must lie within the text.
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(color), start1, end1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }


    /**
     * Reloads the detail whenever called, ignoring the passed model; the reload clears and
     * rebuilds all rows and relabels every view.
     */
    public void onEventMainThread(SVTaskDetailModel model) {
        getSVTaskDetail();
    }
}
