/*
 * Shows one task's details in four variants chosen by the type argument: types 1 and 2 render
 * model.getObj2(), types 3 and 4 render model.getObj3(), and each variant picks which layouts and
 * right-button label appear. onCreateView inflates once and caches the root, binds views, reads
 * the arguments and calls initViews, then registers for sticky EventBus events. AddressModel
 * events feed a reverse geocoder whose result sets currentAddr, which dataSubmit sends with the
 * client data. The upload panel is rebuilt inside tip_layout on each open and slides via
 * openLayout and closeLayout, which share state, clickTime and animatorHeight. Signing in goes
 * checkSign then signIn, and every request reports through the inherited dialog field.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.SignInDetailActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.AddressModel;
import com.jalrarix.xiaomifeng.model.CheckSignModel;
import com.jalrarix.xiaomifeng.model.DataSubmitModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.RangeModel;
import com.jalrarix.xiaomifeng.model.SignTipModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.TelUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.ConfirmDialogListener;
import com.jalrarix.xiaomifeng.view.CustomDialogUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * Hosted by TaskDetailContainerActivity; several paths cast getActivity() to it, so another host
 * would throw ClassCastException there.
 */
public class TaskDetail_Ongoing_Fragment extends BaseFragment {

    /**
     * The bound fields are filled by the ViewBinder, so they must keep package access and these
     * exact types.
     */
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.taskdetail_ongoing_title)
    TextView taskdetail_ongoing_title;
    @Bind(R.id.taskdetail_ongoing_state)
    TextView taskdetail_ongoing_state;
    @Bind(R.id.taskdetail_ongoing_address_layout)
    LinearLayout taskdetail_ongoing_address_layout;
    @Bind(R.id.taskdetail_ongoing_time_layout)
    LinearLayout taskdetail_ongoing_time_layout;
    @Bind(R.id.taskdetail_ongoing_before_layout)
    RelativeLayout taskdetail_ongoing_before_layout;
    @Bind(R.id.taskdetail_ongoing_allnum)
    TextView taskdetail_ongoing_allnum;
    @Bind(R.id.taskdetail_ongoing_lastnum)
    TextView taskdetail_ongoing_lastnum;
    @Bind(R.id.taskdetail_ongoing_missnum)
    TextView taskdetail_ongoing_missnum;
    @Bind(R.id.taskdetail_ongoing_gettime1)
    TextView taskdetail_ongoing_gettime1;
    @Bind(R.id.taskdetail_ongoing_start_layout)
    LinearLayout taskdetail_ongoing_start_layout;
    @Bind(R.id.taskdetail_ongoing_gettime2)
    TextView taskdetail_ongoing_gettime2;
    @Bind(R.id.taskdetail_ongoing_signdesp)
    TextView taskdetail_ongoing_signdesp;
    @Bind(R.id.taskdetail_ongoing_price)
    TextView taskdetail_ongoing_price;
    @Bind(R.id.taskdetail_ongoing_pricetype)
    TextView taskdetail_ongoing_pricetype;
    @Bind(R.id.taskdetail_ongoing_see)
    TextView taskdetail_ongoing_see;
    @Bind(R.id.taskdetail_ongoing_buy)
    TextView taskdetail_ongoing_buy;
    @Bind(R.id.taskdetail_ongoing_remarks)
    TextView taskdetail_ongoing_remarks;
    @Bind(R.id.taskdetail_ongoing_comp)
    TextView taskdetail_ongoing_comp;
    @Bind(R.id.taskdetail_ongoing_assembling_time_layout)
    LinearLayout taskdetail_ongoing_assembling_time_layout;
    @Bind(R.id.taskdetail_ongoing_assembling_address_layout)
    LinearLayout taskdetail_ongoing_assembling_address_layout;
    @Bind(R.id.taskdetail_ongoing_assembling_time)
    TextView taskdetail_ongoing_assembling_time;
    @Bind(R.id.taskdetail_ongoing_assembling_address)
    TextView taskdetail_ongoing_assembling_address;
    @Bind(R.id.taskdetail_ongoing_assembling_person)
    TextView taskdetail_ongoing_assembling_person;
    @Bind(R.id.taskdetail_ongoing_assembling_phone)
    TextView taskdetail_ongoing_assembling_phone;
    /**
     * Plain View whose visibility follows the upload button's: shown for types 3 and 4, gone for 1
     * and 2.
     */
    @Bind(R.id.taskdetail_ongoing_emptyupload)
    View taskdetail_ongoing_emptyupload;
    @Bind(R.id.taskdetail_ongoing_upload)
    LinearLayout taskdetail_ongoing_upload;
    @Bind(R.id.taskdetail_ongoing_upload_text)
    TextView taskdetail_ongoing_upload_text;
    @Bind(R.id.taskdetail_ongoing_message_layout)
    LinearLayout taskdetail_ongoing_message_layout;
    @Bind(R.id.taskdetail_ongoing_message)
    TextView taskdetail_ongoing_message;
    /**
     * Dimmed background of the slide-up panel; its visibility is what onBackPressed checks.
     */
    @Bind(R.id.tip_bglayout)
    RelativeLayout tip_bglayout;
    /**
     * Scroll container that actually slides; tip_layout inside it holds the panel content.
     */
    @Bind(R.id.tip_scrll_layout)
    ScrollView tip_scrll_layout;
    @Bind(R.id.tip_layout)
    LinearLayout tip_layout;

    /**
     * Variant selector read from the arguments. The values 1 to 4 drive initViews, onClick and the
     * tip fetch; any other value leaves initViews filling only the title and buttons.
     */
    int type;
    UserTaskDetailModel model;
    int taskId;
    /**
     * Address label of the upload panel. It stays null until the panel is first built, and the
     * geocoder listener writes to it only when non-null.
     */
    TextView taskuploaddata_address;
    TextView taskuploaddata_commit;
    /**
     * Root view cached across onCreateView calls, so initViews and its dynamically added rows run
     * once per fragment instance.
     */
    View view;
    /**
     * Panel state for the slide animations. It starts null, which both guards treat as neither
     * OPEN nor CLOSE, so the first open and the first close are both allowed.
     */
    State state;
    /**
     * Stored by getTip and sent by dismissTip; it stays null until a tip with content arrives.
     */
    String signId;
    /**
     * Name field of the most recently built panel, kept so closeLayout can hide the soft keyboard.
     */
    EditText keyboardEdit = null;
    boolean isDoAnimation = false;
    /**
     * Panel currently shown. It is set when the open animation starts and cleared when the close
     * animation ends, so the panel's own close paths pass tip_scrll_layout to closeLayout.
     */
    ViewGroup viewGroup = null;
    /**
     * Slide distance in pixels, computed after the panel content is measured. openLayout starts
     * from it and closeLayout ends at it.
     */
    int animatorHeight = 0;
    /**
     * Shared by the upload click and closeLayout. Each ignores a request within 600 ms of the last
     * accepted open or close.
     */
    long clickTime = 0;
    /**
     * 0 means no choice and blocks submit; the two gender rows set 1 and 2. It is reset to 0 on
     * close and after a successful submit.
     */
    int genderType = 0;
    /**
     * Set to 0 or 1 by the two result rows and sent as beeislook. It defaults to 0, so a submit
     * without touching the rows sends 0.
     */
    int resultType = 0;
    /**
     * Index of the last location with status 1 when initViews ran, or 0; used as the default
     * selection on the range screen.
     */
    int currentPosition = 0;
    /**
     * Reverse geocoder created in initViews; its listener updates currentAddr and the panel label.
     */
    GeoCoder search;
    /**
     * Set when the first reverse-geocode result arrives, even one without a POI. It tells a newly
     * built panel to show currentAddr or the failure text at once instead of waiting.
     */
    public boolean isOK = false;
    /**
     * Set from each AddressModel event and replaced by the first POI name when a reverse geocode
     * finds one. When non-null, dataSubmit also sends the coordinates and address.
     */
    public String currentAddr;
    /**
     * Latitude and longitude from the last AddressModel event; they are sent as mapx and mapy
     * respectively.
     */
    public double currentLat;
    public double currentLon;

    /**
     * Packs the three values into arguments so they survive fragment re-creation; onCreateView
     * reads them back under the same keys. model travels through the Bundle in serialized form.
     */
    public static TaskDetail_Ongoing_Fragment getInstance(int type, UserTaskDetailModel model, int taskId) {
        TaskDetail_Ongoing_Fragment fragment = new TaskDetail_Ongoing_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putSerializable("model",model);
        bundle.putInt("taskId",taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Only the first call inflates. Later calls reuse view, so initViews never appends the
        // address and time rows a second time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_taskdetail_ongoing, container, false);
            ButterKnife.bind(this, view);
            // Arguments are read before initViews, because it branches on type and model.
            type = getArguments().getInt("type");
            model = (UserTaskDetailModel) getArguments().getSerializable("model");
            taskId = getArguments().getInt("taskId");
            initViews();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Registered only after initViews, so a sticky AddressModel delivered at registration
        // already finds search created.
        EventBus.getDefault().registerSticky(TaskDetail_Ongoing_Fragment.this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tip fetch is skipped for type 4. For type 3, each SignTipModel event fetches it
        // again.
        if (type != 4) {
            getTip();
        }

    }

    /**
     * Fills the static parts of the screen once per inflation. Types 1 and 2 need model.getObj2(),
     * and types 3 and 4 need model.getObj3(), to be non-null with non-null lists and strings. An
     * empty getContent, getGatherTime or getGatherLocation hides its row, while a null one throws
     * at equals. The method ends by creating the geocoder used by the AddressModel handler.
     */
    private void initViews() {
        tv_center.setText("任务详情");
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setVisibility(View.VISIBLE);
        // Type 1 keeps the right button as the quit action and type 2 hides it. Both show the
        // before-start block and hide the upload area; types 3 and 4 do the opposite.
        if (type == 1) {
            btn_right.setText("退出任务");
            taskdetail_ongoing_before_layout.setVisibility(View.VISIBLE);
            taskdetail_ongoing_start_layout.setVisibility(View.GONE);
            taskdetail_ongoing_emptyupload.setVisibility(View.GONE);
            taskdetail_ongoing_upload.setVisibility(View.GONE);
        } else if (type == 2) {
            btn_right.setVisibility(View.GONE);
            taskdetail_ongoing_before_layout.setVisibility(View.VISIBLE);
            taskdetail_ongoing_start_layout.setVisibility(View.GONE);
            taskdetail_ongoing_emptyupload.setVisibility(View.GONE);
            taskdetail_ongoing_upload.setVisibility(View.GONE);
        } else if (type == 3) {
            btn_right.setText("任务签到");
            taskdetail_ongoing_before_layout.setVisibility(View.GONE);
            taskdetail_ongoing_start_layout.setVisibility(View.VISIBLE);
            taskdetail_ongoing_emptyupload.setVisibility(View.VISIBLE);
            taskdetail_ongoing_upload.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            // For type 4 the label depends on getIsToday. 0 picks the record label, which onClick
            // routes to SignInDetailActivity; any other value keeps the sign-in label and the
            // checkSign path.
            if (model.getObj3().getIsToday() == 0) {
                btn_right.setText("签到记录");
            } else {
                btn_right.setText("任务签到");
            }
            taskdetail_ongoing_before_layout.setVisibility(View.GONE);
            taskdetail_ongoing_start_layout.setVisibility(View.VISIBLE);
            taskdetail_ongoing_emptyupload.setVisibility(View.VISIBLE);
            taskdetail_ongoing_upload.setVisibility(View.VISIBLE);
        }
        if (type == 1 || type == 2) {
            String temp = "提交客户数据" + "(" + model.getObj2().getClientNum() + ")" + "条";
            taskdetail_ongoing_upload_text.setText(temp);
            taskdetail_ongoing_title.setText(model.getObj2().getTaskname());
            taskdetail_ongoing_state.setText("未开始");
            // Adds one row per location. currentPosition ends as the index of the last location
            // with status 1, or stays 0 when none has it.
            for (int i = 0; i < model.getObj2().getLocationList().size(); i += 1) {
                // Inflated with a null parent, so the row root's layout params are dropped and the
                // container's defaults apply.
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_task_address, null, false);
                TextView view_task_address_title = (TextView) view.findViewById(R.id.view_task_address_title);
                view_task_address_title.setText(model.getObj2().getLocationList().get(i).getLocation());
                TextView view_task_address_radius = (TextView) view.findViewById(R.id.view_task_address_radius);
                view_task_address_radius.setText("活动范围周边" + model.getObj2().getLocationList().get(i).getRange() + "米");
                TextView view_task_address_ismy = (TextView) view.findViewById(R.id.view_task_address_ismy);
                if (model.getObj2().getLocationList().get(i).getStatus() == 1) {
                    view_task_address_ismy.setVisibility(View.VISIBLE);
                    currentPosition = i;
                } else {
                    view_task_address_ismy.setVisibility(View.GONE);
                }
                taskdetail_ongoing_address_layout.addView(view);
            }
            for (int i = 0; i < model.getObj2().getTimeList().size(); i += 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_task_time, null, false);
                TextView view_task_time_text = (TextView) view.findViewById(R.id.view_task_time_text);
                view_task_time_text.setText(model.getObj2().getTimeList().get(i).getTime());
                ImageView view_task_time_ismy = (ImageView) view.findViewById(R.id.view_task_time_ismy);
                // Status 1 marks the user's own time slot, which is drawn orange and bold with the
                // marker icon; other slots are gray with no marker.
                if (model.getObj2().getTimeList().get(i).getStatus() == 1) {
                    view_task_time_text.setTextColor(Color.parseColor("#ea5538"));
                    view_task_time_ismy.setVisibility(View.VISIBLE);
                    view_task_time_text.getPaint().setFakeBoldText(true);
                } else {
                    view_task_time_text.setTextColor(getResources().getColor(R.color.text_gray_light));
                    view_task_time_ismy.setVisibility(View.GONE);
                }
                taskdetail_ongoing_time_layout.addView(view);
            }
            taskdetail_ongoing_allnum.setText("招募" + model.getObj2().getTotalNum() + "人");
            taskdetail_ongoing_lastnum.setText(model.getObj2().getGetendtime());
            taskdetail_ongoing_missnum.setText("暂缺" + model.getObj2().getLackNum() + "人");
            taskdetail_ongoing_gettime1.setText(model.getObj2().getAcceptTime());
            // Only the amount is colored. The span starts after the three-character prefix and
            // ends at the prefix plus the formatted pay; for example, a formatted pay of "120"
            // colors chars 3 to 6 and leaves the unit suffix plain.
            String pay = "工资：" + Util.change00(model.getObj2().getPay()) + "元/天";
            taskdetail_ongoing_price.setText(changeText(pay, Color.parseColor("#ea5538"), "工资：".length(), ("工资：" + Util.change00(model.getObj2().getPay())).length()));
            // getDayend must be a numeric string: 0 selects one label and any other number the
            // other. A non-numeric value throws NumberFormatException.
            taskdetail_ongoing_pricetype.setText(Integer.parseInt(model.getObj2().getDayend()) == 0 ? "日结" : "单结");
            taskdetail_ongoing_see.setText(model.getObj2().getLookprice());
            taskdetail_ongoing_buy.setText(model.getObj2().getTurnoveraward());
            // An empty content only hides the row; the setText below still runs either way.
            if (model.getObj2().getContent().equals("")) {
                taskdetail_ongoing_remarks.setVisibility(View.GONE);
            }
            taskdetail_ongoing_remarks.setText("备注：" + model.getObj2().getContent());
            taskdetail_ongoing_assembling_time.setText(model.getObj2().getGatherTime());
            if (model.getObj2().getGatherTime().equals("")) {
                taskdetail_ongoing_assembling_time_layout.setVisibility(View.GONE);
            }
            taskdetail_ongoing_assembling_address.setText(model.getObj2().getGatherLocation());
            if (model.getObj2().getGatherLocation().equals("")) {
                taskdetail_ongoing_assembling_address_layout.setVisibility(View.GONE);
            }
            taskdetail_ongoing_assembling_person.setText(model.getObj2().getSupName());
            taskdetail_ongoing_assembling_phone.setText(model.getObj2().getSupPhone());
            taskdetail_ongoing_comp.setText(model.getObj2().getCompanyName());
        }
        if (type == 4 || type == 3) {
            String temp;
            // For type 3 with getIsToday 0, a status label replaces the count. Type 4 keeps the
            // count but, like that case, gets the gray background below.
            if (model.getObj3().getIsToday() == 0 && type == 3) {
                temp = "客户数据状态";
            } else {
                temp = "提交客户数据" + "(" + model.getObj3().getClientNum() + ")" + "条";
            }
            taskdetail_ongoing_upload_text.setText(temp);
            if (type == 4) {
                taskdetail_ongoing_upload_text.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.shape_gray_round));
            } else if (model.getObj3().getIsToday() == 0) {
                taskdetail_ongoing_upload_text.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.shape_gray_round));
            }
            taskdetail_ongoing_title.setText(model.getObj3().getTaskname());
            if (type == 3) {
                taskdetail_ongoing_state.setText("进行中");
            } else {
                taskdetail_ongoing_state.setText("已结束");
            }
            for (int i = 0; i < model.getObj3().getLocationList().size(); i += 1) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_task_address, null, false);
                TextView view_task_address_title = (TextView) view.findViewById(R.id.view_task_address_title);
                view_task_address_title.setText(model.getObj3().getLocationList().get(i).getLocation());
                TextView view_task_address_radius = (TextView) view.findViewById(R.id.view_task_address_radius);
                view_task_address_radius.setText("活动范围周边" + model.getObj3().getLocationList().get(i).getRange() + "米");
                TextView view_task_address_ismy = (TextView) view.findViewById(R.id.view_task_address_ismy);
                if (model.getObj3().getLocationList().get(i).getStatus() == 1) {
                    view_task_address_ismy.setVisibility(View.VISIBLE);
                    currentPosition = i;
                } else {
                    view_task_address_ismy.setVisibility(View.GONE);
                }
                taskdetail_ongoing_address_layout.addView(view);
            }
            for (int i = 0; i < model.getObj3().getTimeList().size(); i += 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_task_time, null, false);
                TextView view_task_time_text = (TextView) view.findViewById(R.id.view_task_time_text);
                view_task_time_text.setText(model.getObj3().getTimeList().get(i).getTime());
                ImageView view_task_time_ismy = (ImageView) view.findViewById(R.id.view_task_time_ismy);
                if (model.getObj3().getTimeList().get(i).getStatus() == 1) {
                    // For type 4, a status-1 slot keeps the row layout's default look; only type 3
                    // gets the highlight. Non-matching slots are grayed in both types.
                    if (type != 4) {
                        view_task_time_text.setTextColor(Color.parseColor("#ea5538"));
                        view_task_time_ismy.setVisibility(View.VISIBLE);
                        view_task_time_text.getPaint().setFakeBoldText(true);
                    }
                } else {
                    view_task_time_text.setTextColor(getResources().getColor(R.color.text_gray_light));
                    view_task_time_ismy.setVisibility(View.GONE);
                }
                taskdetail_ongoing_time_layout.addView(view);
            }
            taskdetail_ongoing_gettime2.setText(model.getObj3().getAcceptTime());
            String desp = "您已签到" + "(" + model.getObj3().getSignNum() + ")" + "次，" +
                    "认定出勤" + "(" + model.getObj3().getDateNum() + ")" + "人天";
            // Colors the two counts. With signNum 5 and dateNum 2, the text is 您已签到(5)次，认定出勤(2)人天
            // and the spans are 5 to 6 and 14 to 15, each covering one digit; multi-digit counts
            // move the ends by their extra length.
            taskdetail_ongoing_signdesp.setText(changeText2(desp, Color.parseColor("#ea5538"), "您已签到(".length(), ("您已签到(" + model.getObj3().getSignNum()).length(), ("您已签到(" + model.getObj3().getSignNum() + ")" + "次，认定出勤(").length(), ("您已签到(" + model.getObj3().getSignNum() + ")" + "次，认定出勤(" + model.getObj3().getDateNum()).length()));
            String pay = "工资：" + Util.change00(model.getObj3().getPay()) + "元/天";
            taskdetail_ongoing_price.setText(changeText(pay, Color.parseColor("#ea5538"), "工资：".length(), ("工资：" + Util.change00(model.getObj3().getPay())).length()));
            taskdetail_ongoing_pricetype.setText(Integer.parseInt(model.getObj3().getDayend()) == 0 ? "日结" : "单结");
            taskdetail_ongoing_see.setText(model.getObj3().getLookprice());
            taskdetail_ongoing_buy.setText(model.getObj3().getTurnoveraward());
            if (model.getObj3().getContent().equals("")) {
                taskdetail_ongoing_remarks.setVisibility(View.GONE);
            }
            taskdetail_ongoing_remarks.setText("备注：" + model.getObj3().getContent());
            taskdetail_ongoing_assembling_time.setText(model.getObj3().getGatherTime());
            if (model.getObj3().getGatherTime().equals("")) {
                taskdetail_ongoing_assembling_time_layout.setVisibility(View.GONE);
            }
            taskdetail_ongoing_assembling_address.setText(model.getObj3().getGatherLocation());
            if (model.getObj3().getGatherLocation().equals("")) {
                taskdetail_ongoing_assembling_address_layout.setVisibility(View.GONE);
            }
            taskdetail_ongoing_assembling_person.setText(model.getObj3().getSupName());
            taskdetail_ongoing_assembling_phone.setText(model.getObj3().getSupPhone());
            taskdetail_ongoing_comp.setText(model.getObj3().getCompanyName());
        }
        // Created on each initViews call, which runs once per cached view. Only the
        // reverse-geocode callback does work.
        search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                // A null result or an empty POI list leaves currentAddr unchanged. isOK is still
                // set, so the panel shows the earlier address or the failure text.
                if (reverseGeoCodeResult == null ||
                        reverseGeoCodeResult.getPoiList() == null ||
                        reverseGeoCodeResult.getPoiList().size() <= 0) {
                }else{
                    currentAddr = reverseGeoCodeResult.getPoiList().get(0).name;
                }
                isOK = true;
                // Updates the panel only if it has been built; a panel built later reads
                // currentAddr through the isOK check.
                if (taskuploaddata_address != null) {
                    taskuploaddata_address.setText(currentAddr != null ? currentAddr : "定位失败");
                }
            }
        });


    }

    /**
     * Single handler for the eight bound ids, dispatched by view id. The panel's inner rows use
     * their own anonymous listeners.
     */
    @OnClick({R.id.taskdetail_ongoing_arror, R.id.taskdetail_ongoing_address_layout, R.id.taskdetail_ongoing_ask, R.id.taskdetail_ongoing_upload, R.id.btn_left, R.id.btn_right, R.id.taskdetail_ongoing_message_layout, R.id.tip_bglayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_bglayout:
                // Tapping the dimmed background closes the open panel through the same guarded
                // path as its close button.
                closeLayout(viewGroup);
                break;
            case R.id.btn_left:
                getActivity().onBackPressed();
                break;
            case R.id.btn_right:
                //退出任务
                if (type == 1) {
                    CustomDialogUtil.showCustomerDialog(getActivity(), "好难过，无法到场了，机会留给别人吧", "真的离开", "再想想", new ConfirmDialogListener() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            ((TaskDetailContainerActivity) getActivity()).cancelTask(model.getObj2().getCompanyId() + "");
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {

                        }
                    });
                } else if (type == 3) {
                    // Sign-in is refused with a message dialog when getIsToday is 0; otherwise
                    // checkSign asks the server.
                    if (model.getObj3().getIsToday() == 0) {
                        dialog = MyLoadingDialog.getInstanceWithText("任务今日不执行，不能签到");
                        // show can throw, for instance after the host's state is saved. The
                        // exception is swallowed and no dialog appears.
                        try {
                            dialog.show(getChildFragmentManager(), "loadingFragment");
                        } catch (Exception e) {

                        }
                    } else {
                        checkSign();
                    }
                } else if (type == 4) {
                    // For type 4, getIsToday 0 opens the sign-in record for this task, 1 goes
                    // through checkSign, and any other value does nothing.
                    if (model.getObj3().getIsToday() == 0) {
                        Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskId + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (model.getObj3().getIsToday() == 1) {
                        checkSign();
                    }
                }
                break;
            case R.id.taskdetail_ongoing_message_layout:
                // Hides the tip locally first, then reports it to the server with the signId from
                // getTip, without waiting for a reply.
                taskdetail_ongoing_message_layout.setVisibility(View.GONE);
                dismissTip();
                break;
            case R.id.taskdetail_ongoing_upload:
                // Type 4 ignores the upload tap; initViews already gave its label a gray
                // background.
                if (type == 4) {

                } else if (model.getObj3().getIsToday() == 0 && type == 3) {
                    dialog = MyLoadingDialog.getInstanceWithText("任务今日不执行,不能提交数据");
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    } catch (Exception e) {

                    }
                } else {
                    // Opens the panel only when it is not already open and more than 600 ms have
                    // passed since the last accepted open or close; a tap 400 ms after a close is
                    // dropped.
                    if (state != state.OPEN && System.currentTimeMillis() - clickTime > 600) {
                        clickTime = System.currentTimeMillis();
                        // The content is rebuilt on every open, so a typed name or phone is
                        // discarded. genderType and resultType were reset to 0 by the previous
                        // close.
                        tip_layout.removeAllViews();
                        View uploadView = LayoutInflater.from(getActivity()).inflate(R.layout.view_taskuploaddata, null, false);
                        taskuploaddata_address = (TextView)uploadView.findViewById(R.id.taskuploaddata_address);
                        // If the geocoder has already answered, its result is shown now; otherwise
                        // its listener fills this label when it does.
                        if(isOK){
                            taskuploaddata_address.setText(currentAddr != null ? currentAddr : "定位失败");
                        }
                        final TextView taskuploaddata_womandesp = (TextView) uploadView.findViewById(R.id.taskuploaddata_womandesp);
                        final ImageView taskuploaddata_womanimage = (ImageView) uploadView.findViewById(R.id.taskuploaddata_womanimage);
                        final TextView taskuploaddata_mandesp = (TextView) uploadView.findViewById(R.id.taskuploaddata_mandesp);
                        final ImageView taskuploaddata_manimage = (ImageView) uploadView.findViewById(R.id.taskuploaddata_manimage);
                        final EditText taskuploaddata_title = (EditText) uploadView.findViewById(R.id.taskuploaddata_title);
                        keyboardEdit = taskuploaddata_title;
                        LinearLayout taskuploaddata_man = (LinearLayout) uploadView.findViewById(R.id.taskuploaddata_man);
                        taskuploaddata_man.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The gender rows act as a radio pair: each sets genderType and
                                // swaps both rows' check images and text colors.
                                genderType = 1;
                                taskuploaddata_manimage.setImageResource(R.drawable.btn_checkbox2_on);
                                taskuploaddata_mandesp.setTextColor(getResources().getColor(R.color.text_green));
                                taskuploaddata_womanimage.setImageResource(R.drawable.btn_checkbox2);
                                taskuploaddata_womandesp.setTextColor(Color.parseColor("#454545"));
                            }
                        });
                        LinearLayout taskuploaddata_woman = (LinearLayout) uploadView.findViewById(R.id.taskuploaddata_woman);
                        taskuploaddata_woman.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                genderType = 2;
                                taskuploaddata_manimage.setImageResource(R.drawable.btn_checkbox2);
                                taskuploaddata_mandesp.setTextColor(Color.parseColor("#454545"));
                                taskuploaddata_womanimage.setImageResource(R.drawable.btn_checkbox2_on);
                                taskuploaddata_womandesp.setTextColor(getResources().getColor(R.color.text_green));
                            }
                        });
                        final EditText taskuploaddata_mobile = (EditText) uploadView.findViewById(R.id.taskuploaddata_mobile);
                        final TextView taskuploaddata_result_phonedesp = (TextView) uploadView.findViewById(R.id.taskuploaddata_result_phonedesp);
                        final ImageView taskuploaddata_result_phoneimage = (ImageView) uploadView.findViewById(R.id.taskuploaddata_result_phoneimage);
                        final TextView taskuploaddata_result_godesp = (TextView) uploadView.findViewById(R.id.taskuploaddata_result_godesp);
                        final ImageView taskuploaddata_result_goimage = (ImageView) uploadView.findViewById(R.id.taskuploaddata_result_goimage);
                        LinearLayout taskuploaddata_result_phone = (LinearLayout) uploadView.findViewById(R.id.taskuploaddata_result_phone);
                        taskuploaddata_result_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The result rows work the same way on resultType, choosing 0 or
                                // 1.
                                resultType = 0;
                                taskuploaddata_result_phoneimage.setImageResource(R.drawable.btn_checkbox2_on);
                                taskuploaddata_result_phonedesp.setTextColor(getResources().getColor(R.color.text_green));
                                taskuploaddata_result_goimage.setImageResource(R.drawable.btn_checkbox2);
                                taskuploaddata_result_godesp.setTextColor(Color.parseColor("#454545"));
                            }
                        });
                        LinearLayout taskuploaddata_result_go = (LinearLayout) uploadView.findViewById(R.id.taskuploaddata_result_go);
                        taskuploaddata_result_go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resultType = 1;
                                taskuploaddata_result_phoneimage.setImageResource(R.drawable.btn_checkbox2);
                                taskuploaddata_result_phonedesp.setTextColor(Color.parseColor("#454545"));
                                taskuploaddata_result_goimage.setImageResource(R.drawable.btn_checkbox2_on);
                                taskuploaddata_result_godesp.setTextColor(getResources().getColor(R.color.text_green));
                            }
                        });
                        // Kept in a field as well as wired here; its click validates the form
                        // before anything is sent.
                        taskuploaddata_commit = (TextView) uploadView.findViewById(R.id.taskuploaddata_commit);
                        taskuploaddata_commit.setText("确认提交");
                        taskuploaddata_commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks run in order and stop at the first failure. The name must
                                // be 1 to 10 characters, each a CJK ideograph in the common range,
                                // an ASCII letter or a digit. The phone must be non-empty and
                                // exactly 1 followed by ten digits, and a gender must be chosen.
                                // Only then is dataSubmit called, with both choices converted to
                                // strings.
                                if (!taskuploaddata_title.getText().toString().matches("^[\u4e00-\u9fa5A-Za-z0-9]{1,10}$")) {
                                    showToast("姓名为2-8个中文、英文或数字");
                                } else if (TextUtils.isEmpty(taskuploaddata_mobile.getText().toString())) {
                                    showToast("请输入手机号");
                                } else if (!taskuploaddata_mobile.getText().toString().matches("[1]\\d{10}")) {
                                    showToast("手机号格式不正确");
                                } else if (genderType == 0) {
                                    showToast("请选择性别");
                                } else {
                                    dataSubmit(taskuploaddata_title.getText().toString()
                                            , taskuploaddata_mobile.getText().toString()
                                            , genderType + ""
                                            , resultType + "");
                                }
                            }
                        });
                        LinearLayout taskuploaddata_close = (LinearLayout) uploadView.findViewById(R.id.taskuploaddata_close);
                        taskuploaddata_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The panel's close button takes the same guarded path as a
                                // background tap.
                                closeLayout(viewGroup);
                            }
                        });
                        tip_layout.addView(uploadView);
                        // INVISIBLE keeps both views in layout, so they are measured when the
                        // posted runnable runs. GONE would skip measuring and leave the heights
                        // unusable.
                        tip_bglayout.setVisibility(View.INVISIBLE);
                        tip_scrll_layout.setVisibility(View.INVISIBLE);
                        // post defers the height read until after the layout pass that measures
                        // the new content.
                        tip_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                // The slide distance is the smaller of the content and background
                                // heights. For example, 900 px of content in a 700 px background
                                // gives 700, so the panel starts shifted down by 700 px.
                                animatorHeight = tip_layout.getMeasuredHeight() > tip_bglayout.getMeasuredHeight() ? tip_bglayout.getMeasuredHeight() : tip_layout.getMeasuredHeight();
                                openLayout(tip_scrll_layout);
                            }
                        });
                    }
                }
                break;
            case R.id.taskdetail_ongoing_address_layout:
            case R.id.taskdetail_ongoing_arror:{
                // Builds one RangeModel per location in the active model and passes them with
                // currentPosition. The range must parse as an int, and mapx and mapy as doubles,
                // with mapx taken as latitude. Types outside 1 to 4 send an empty array.
                Intent intent = new Intent(getActivity(), TaskRangeActivity.class);
                RangeModel[] models;
                if (type == 1 || type == 2) {
                    models = new RangeModel[model.getObj2().getLocationList().size()];
                    for (int i = 0; i < model.getObj2().getLocationList().size(); i += 1) {
                        RangeModel temp = new RangeModel();
                        temp.setAddress(model.getObj2().getLocationList().get(i).getLocation());
                        temp.setRadius(Integer.parseInt(model.getObj2().getLocationList().get(i).getRange()));
                        temp.setLatLng(new LatLng(Double.parseDouble(model.getObj2().getLocationList().get(i).getMapx()), Double.parseDouble(model.getObj2().getLocationList().get(i).getMapy())));
                        models[i] = temp;
                    }
                } else if (type == 3 || type == 4) {
                    models = new RangeModel[model.getObj3().getLocationList().size()];
                    for (int i = 0; i < model.getObj3().getLocationList().size(); i += 1) {
                        RangeModel temp = new RangeModel();
                        temp.setAddress(model.getObj3().getLocationList().get(i).getLocation());
                        temp.setRadius(Integer.parseInt(model.getObj3().getLocationList().get(i).getRange()));
                        temp.setLatLng(new LatLng(Double.parseDouble(model.getObj3().getLocationList().get(i).getMapx()), Double.parseDouble(model.getObj3().getLocationList().get(i).getMapy())));
                        models[i] = temp;
                    }
                } else {
                    models = new RangeModel[0];
                }
                intent.putExtra("task_range", models);
                intent.putExtra("task_default_position", currentPosition);
                startActivity(intent);
            }
            break;
            case R.id.taskdetail_ongoing_ask:
                if (type == 1 || type == 2) {
                    // Calls the company phone from whichever model the type uses; other types do
                    // nothing.
                    TelUtil.getCommonCallIntent(model.getObj2().getCompanyPhone(), getActivity());
                } else if (type == 3 || type == 4) {
                    TelUtil.getCommonCallIntent(model.getObj3().getCompanyPhone(), getActivity());
                }
                break;
        }
    }

    /**
     * Starts TaskSignInActivity with the user's assigned location; if several locations have
     * status 1, the last one wins. With none, it sends zero radius and coordinates and an empty
     * address. Every extra is a string, including the task id, and mapx goes out as task_latitude.
     * It reads getObj3, so it needs a type 3 or 4 model.
     */
    private void signIn() {
        Intent intent = new Intent(getActivity(), TaskSignInActivity.class);
        UserTaskDetailModel.Obj3Entity.LocationListEntity currentLocation = null;
        for (UserTaskDetailModel.Obj3Entity.LocationListEntity locationListEntity : model.getObj3().getLocationList()) {
            if (locationListEntity.getStatus() == 1) {
                currentLocation = locationListEntity;
            }
        }
        if (currentLocation == null) {
            intent.putExtra("task_radius","0");
            intent.putExtra("task_location","");
            intent.putExtra("task_latitude","0");
            intent.putExtra("task_longitude","0");
        } else {
            intent.putExtra("task_radius",currentLocation.getRange());
            intent.putExtra("task_location",currentLocation.getLocation());
            intent.putExtra("task_latitude",currentLocation.getMapx());
            intent.putExtra("task_longitude",currentLocation.getMapy());
        }
        intent.putExtra("task_id",taskId + "");
        startActivity(intent);
    }

    /**
     * Asks the server whether the user may sign in; code 20000 finishes the dialog and calls
     * signIn. An existing dialog is reused, otherwise one is created. The dialog field is cleared
     * whenever the dialog is finished, dismissed, cancelled or declined, so the next call starts
     * fresh. The token is derived from the API path and the app version.
     */
    public void checkSign() {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url =
                SingleVolleyUtil.baseUrl +
                        "s=/ApiV2/Sign/checkSign" +
                        "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() +
                        "&taskid=" + taskId +
                        "&deviceid=" + AppUtils.getDeviceId(getActivity()) +
                        "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() +
                        "&api_key=android" +
                        "&version=" + PackageUtils.getLocalVersionName(getActivity()) +
                        "&token=" + Util.getToken("ApiV2/Sign/checkSign",PackageUtils.getLocalVersionName(getActivity()));
        // Cancelling the dialog aborts this exact request, identified by its URL, and drops the
        // dialog.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // A dialog kept from an earlier attempt, such as the retry after a network error,
                // is already added and only switches back to loading; otherwise it is shown.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                if (JsonParse.getCode(string) == 20000) {
                    dialog.setFinish();
                    dialog = null;
                    signIn();
                } else if (JsonParse.getCode(string) == 32021) {
                    // This local model hides the fragment's model field inside this branch; its
                    // name is shown in the dialog's sign-check view.
                    CheckSignModel model = JsonParse.getModelValue(string, CheckSignModel.class);
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setSignCheck(model.getName());
                } else {
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                }
            }

            @Override
            public void onError() {
                // On a network failure the dialog offers retry, which calls checkSign again with
                // the same dialog, or give up, which drops it. The null check skips a dialog
                // already cleared by cancel.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            checkSign();
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            dialog = null;
                        }
                    });
                    dialog.setNetWorkError();
                }
            }
        });
    }


    /**
     * Sends one client record as GET query parameters. Code 20000 shows the new count from the
     * reply, closes the panel and resets both choices. Location fields are added only when
     * currentAddr is non-null, and only the address is URI-encoded. The four parameters are
     * captured, so a retry after a network error resends the same data.
     */
    private void dataSubmit(final String uploadName, final String mobile, final String genderType, final String beeislook) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url =
                SingleVolleyUtil.baseUrl +
                        "s=/ApiV2/Cust/UploadData" + "&" +
                        "userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&" +
                        "name=" + uploadName + "&" +
                        "gender=" + genderType + "&" +
                        "uploadPhone=" + mobile + "&" +
                        "taskId=" + taskId + "&" +
                        "beeislook=" + beeislook + "&" +
                        (currentAddr != null ? "mapx=" + currentLat + "&" : "") +
                        (currentAddr != null ? "mapy=" + currentLon + "&" : "") +
                        (currentAddr != null ? "mapAddr=" + Uri.encode(currentAddr) + "&" : "") +
                        "deviceid=" + AppUtils.getDeviceId(getActivity()) + "&" +
                        "city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&" +
                        "api_key=android" + "&" +
                        "version=" + PackageUtils.getLocalVersionName(getActivity()) + "&" +
                        "token=" + Util.getToken("ApiV2/Cust/UploadData",PackageUtils.getLocalVersionName(getActivity()));

        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Code 34002 offers a jump to signIn; every other code just shows the server
                // message.
                if (JsonParse.getCode(string) == 20000) {
                    DataSubmitModel result = JsonParse.getModelValue(string, DataSubmitModel.class);
                    String temp = "提交客户数据" + "(" + result.getNum() + ")" + "条";
                    taskdetail_ongoing_upload_text.setText(temp);
                    closeLayout(viewGroup);
                    // Qualified with the class name because the genderType parameter shadows the
                    // field here.
                    TaskDetail_Ongoing_Fragment.this.genderType = 0;
                    resultType = 0;
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                } else if (JsonParse.getCode(string) == 34002) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            signIn();
                        }
                    });
                    dialog.setCloseChoice(JsonParse.getMsg(string), "立即签到", "以后再说");
                } else if (JsonParse.getCode(string) == 34001 || JsonParse.getCode(string) == 34003) {
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                } else {
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                }
                // Set after the branch, so the dialog shown for any code clears the field when it
                // goes away.
                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        dialog = null;
                    }
                });

            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // The retry reuses the still-open dialog, so onStart only switches it
                            // back to loading.
                            dataSubmit(uploadName, mobile, genderType, beeislook);
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            dialog = null;
                        }
                    });
                    dialog.setNetWorkError();
                }
            }
        });
    }

    /**
     * The panel states that openLayout and closeLayout assign.
     */
    enum State {
        OPEN,
        CLOSE
    }

    /**
     * Fades the background from transparent to black at alpha 0x70 while sliding layout from
     * animatorHeight up to 0, over 300 ms with deceleration. state becomes OPEN immediately,
     * blocking a second open. The views turn visible and viewGroup is set only when the animation
     * starts. animatorHeight must already be computed, as the upload click does.
     */
    private void openLayout(final ViewGroup layout) {
        state = state.OPEN;
        ValueAnimator animator0 = ValueAnimator.ofFloat(0, 1);
        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The fraction comes from animator0, so the fade follows the same timing as the
                // slide in the shared set.
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Color.parseColor("#00000000"), Color.parseColor("#70000000")));
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(layout, "translationY", animatorHeight, 0);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDoAnimation = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                tip_bglayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
                isDoAnimation = true;
                viewGroup = layout;
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animator0, animator1);
        animatorSet.start();
    }

    /**
     * Reverses openLayout and shares its 600 ms window through clickTime; within that window, or
     * when already CLOSE, the call does nothing. When the slide ends, the background and the panel
     * become GONE and viewGroup is cleared.
     */
    private void closeLayout(final ViewGroup layout) {
        if (state != state.CLOSE && System.currentTimeMillis() - clickTime > 600) {
            clickTime = System.currentTimeMillis();
            state = state.CLOSE;
            // keyboardEdit exists once a panel has been built. The cast requires the host to be
            // TaskDetailContainerActivity, which hides the soft keyboard before the slide.
            if(keyboardEdit != null){
                ((TaskDetailContainerActivity) getActivity()).hide(keyboardEdit);
            }
            ValueAnimator animator0 = ValueAnimator.ofFloat(0, 1);
            animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Color.parseColor("#70000000"), Color.parseColor("#00000000")));
                }
            });
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(layout, "translationY", 0, animatorHeight);
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isDoAnimation = false;
                    tip_bglayout.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    viewGroup = null;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isDoAnimation = true;
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(animator0, animator1);
            animatorSet.start();
            // The choices are reset when the close starts, not when it ends, so a quick reopen
            // also sees 0 for both.
            genderType = 0;
            resultType = 0;
        }
    }

    /**
     * Pairs with the register in onCreateView. The geocoder is released in onDestroy, since the
     * cached view keeps it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (search != null) {
            search.destroy();
        }
    }


    /**
     * Called on the main thread for SignTipModel events. Only type 3 fetches the tip again, and
     * the event's own content is not used.
     */
    public void onEventMainThread(SignTipModel result) {
        if (type == 3) {
            getTip();
        }
    }

    /**
     * Returns true whenever the panel background is visible, even if closeLayout drops the call
     * inside the 600 ms window. A host that honors the result therefore keeps the screen while the
     * panel shows.
     */
    public boolean onBackPressed() {
        if (tip_bglayout.getVisibility() == View.VISIBLE) {
            closeLayout(tip_scrll_layout);
            return true;
        }
        return false;
    }

    /**
     * Fire-and-forget: the null listeners mean no loading UI, and the reply is ignored. signId is
     * whatever getTip last stored, or null if no tip arrived.
     */
    private void dismissTip() {
        SingleVolleyUtil.getInstance(getActivity());
        String url =
                SingleVolleyUtil.baseUrl +
                        "s=Api/Task/offRemind" +
                        "&signId=" + signId +
                        "&deviceid=" + AppUtils.getDeviceId(getActivity()) +
                        "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() +
                        "&api_key=android" +
                        "&version=" + PackageUtils.getLocalVersionName(getActivity());
        httpHelper.commonGetRequest(url, null, null);
    }

    /**
     * Fetches the sign-in reminder for this task. Non-empty content shows the message row and
     * keeps its signId for dismissTip; empty or null content leaves the row unchanged, and errors
     * are ignored.
     */
    private void getTip() {
        SingleVolleyUtil.getInstance(getActivity());
        String url =
                SingleVolleyUtil.baseUrl +
                        "s=Api/Task/newSignRemind" +
                        "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() +
                        "&taskId=" + taskId +
                        "&deviceid=" + AppUtils.getDeviceId(getActivity()) +
                        "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() +
                        "&api_key=android" +
                        "&version=" + PackageUtils.getLocalVersionName(getActivity());
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                SignTipModel result = JsonParse.getModelValue(string, SignTipModel.class);
                if (result.getContent() != null && !result.getContent().equals("")) {
                    taskdetail_ongoing_message_layout.setVisibility(View.VISIBLE);
                    taskdetail_ongoing_message.setText(result.getContent());
                    signId = result.getSignId();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Applies the same color to two ranges given as char offsets, with the end exclusive. Both
     * ranges must lie within the string, or setSpan throws.
     */
    public SpannableString changeText2(String string, int color, int start, int end, int start2, int end2) {
        SpannableString spannable = new SpannableString(string);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * One-range form of changeText2, with the same offset rules.
     */
    public SpannableString changeText(String string, int color, int start, int end) {
        SpannableString spannable = new SpannableString(string);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }



    /**
     * Stores the latest position and the event's own address, then starts a reverse geocode there.
     * The listener set in initViews may later replace currentAddr with the first POI name. search
     * must exist, which the registration order in onCreateView ensures.
     */
    public void onEventMainThread(AddressModel model){
        currentLon = model.getCurrentLon();
        currentLat = model.getCurrentLat();
        currentAddr = model.getCurrentAddr();
        search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(currentLat, currentLon)));

    }
}
