/*
 * Shows a task's sign-up members grouped by work address, lets the user tick members, and acts on
 * that selection. onCreate reads the launch extras, and initViews sets up the title bar, labels,
 * adapter and popup menu for the task status, then fetches the list. The fetched list is flattened
 * into models as a header entry per address followed by that address's member rows, and count
 * tracks how many rows are ticked. A ticked selection can be assigned an address, handed to
 * SendMessageActivity, or sent a timed sign-in request through a panel that slides up over a
 * dimmed background. The state and clickTime fields gate that panel's opening and closing. All
 * three network calls share the inherited dialog and httpHelper.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.MemberListAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.CancelTaskModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MemberListModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.TimeUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity {
    private static final String TAG = MemberListActivity.class.getSimpleName();
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.image_right)
    ImageView image_right;
    @Bind(R.id.memberlist_lv)
    ListView memberlist_lv;
    @Bind(R.id.memberlist_allnum)
    TextView memberlist_allnum;
    @Bind(R.id.memberlist_distribution)
    TextView memberlist_distribution;
    @Bind(R.id.memberlist_checksignin)
    TextView memberlist_checksignin;
    @Bind(R.id.memberlist_empty)
    TextView memberlist_empty;
    @Bind(R.id.tip_bglayout)
    RelativeLayout tip_bglayout;
    @Bind(R.id.tip_scrll_layout)
    ScrollView tip_scrll_layout;
    @Bind(R.id.tip_layout)
    LinearLayout tip_layout;
    /**
     * Compared against "Ongoing", "Onfinish" and "OnInvite" throughout. Any other value leaves the
     * layout defaults in place and skips the label updates.
     */
    String taskstatus;
    /**
     * Holds a mix of TitleEntity headers and ApiListEntity member rows in display order. Code
     * walking it must check instanceof before casting.
     */
    ArrayList<Object> models;
    /*兼职人员地址列表*/
    ArrayList<MemberListModel.TitleEntity> addressModels;
    /*人员清单适配器*/
    MemberListAdapter adapter;
    /*创建popwindow对象*/
    PopupWindow pop = null;
    /*记录选择的数量*/
    int count = 0;
    /**
     * Holds the sum of each header's server-reported num, not a count of member rows. It is
     * rebuilt on every successful fetch.
     */
    int totalBee = 0;
    /*用来判断是否跳转到 已经选定集合签到界面*/
    int requestStateCode = 102;
    /*Pop关闭状态 或者 弹层关闭状态*/
    enum State {OPEN, CLOSE}

    /*声明一个按钮状态的枚举类*/
    State state;
    /**
     * Holds the addrId of the tapped address option. The empty string means nothing has been
     * picked yet, and the send button then does nothing.
     */
    String addressId;
    /**
     * Holds the ticked members' apisid values joined by commas, for example "7,9". The empty
     * string means no sign-in duration has been tapped yet.
     */
    String participants;
    /**
     * Holds the option TextViews of the panel currently built. Their indexes match addressModels
     * or signTime, so a tap can highlight its own row.
     */
    ArrayList<TextView> panelList;
    /**
     * Each label's index i maps to a duration of (i+1)*5 minutes when tapped. The order must stay
     * 5, 10, 15, 20.
     */
    ArrayList<String> signTime;
    boolean isDoAnimation = false;
    /**
     * Set to the sliding panel when the open animation starts and cleared when the close animation
     * ends. The cancel and background-tap handlers close whatever this holds.
     */
    ViewGroup viewGroup = null;

    /**
     * Sets the slide distance for both animations, recomputed each time a panel is built.
     */
    int animatorHeight = 0;
    /**
     * Records the time of the last accepted panel open request or close. Both opening and closing
     * ignore requests within 600 ms of it.
     */
    long clickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberlist);
        ButterKnife.bind(this);
        /*得到商家还是 队员的 任务状态*/
        taskstatus = getIntent().getExtras().getString("taskstatus");
        signTime = new ArrayList<>();
        signTime.add("5分钟");
        signTime.add("10分钟");
        signTime.add("15分钟");
        signTime.add("20分钟");
        models = new ArrayList<>();
        addressModels = new ArrayList<>();
        panelList = new ArrayList<>();
        initViews();
    }

    /*初始化控件*/
    private void initViews() {
        /*显示中间文字*/
        tv_center.setText("人员清单");
        /*设置显示左边按钮*/
        btn_left.setVisibility(View.VISIBLE);
        /*设置显示右边按钮*/
        btn_right.setVisibility(View.VISIBLE);
        /*不同的操作界面展示*/
        /*正在进行中*/
        if (taskstatus.equals("Ongoing")) {
            /*目前已经选中 0人*/
            memberlist_allnum.setText("已经选中0人");
            /*显示抽查签到*/
            image_right.setVisibility(View.VISIBLE);
            memberlist_checksignin.setVisibility(View.VISIBLE);
        } else if (taskstatus.equals("Onfinish")) {
            /*隐藏分配工作地址*/
            memberlist_distribution.setVisibility(View.GONE);
            /*隐藏抽查签到*/
            memberlist_checksignin.setVisibility(View.GONE);
            /*目前已经选中 0人*/
            memberlist_allnum.setText("已认定出勤0人天");
            /*显示注销界面*/
            image_right.setVisibility(View.VISIBLE);
        } else if (taskstatus.equals("OnInvite")) {
            /*如果今天有任务执行 并且是定向发布的*/
            if (getIntent().getExtras().getInt("istoday") == 1 && getIntent().getExtras().getInt("recruitType") == 2) {
                memberlist_checksignin.setVisibility(View.VISIBLE);
            } else {
                memberlist_checksignin.setVisibility(View.GONE);
            }
            /*目前已经选中 0人*/
            memberlist_allnum.setText("已经选中0人");

            /*如果是限制招募的话 则不显示给兼职的注销界面*/
            if (getIntent().getExtras().getInt("recruitType") == 1) {
                image_right.setVisibility(View.GONE);
            } else {
                image_right.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is given models, the list that getMemberList clears and refills before
        // calling notifyDataSetChanged. The taskid and status are passed along with it.
        adapter = new MemberListAdapter(models, MemberListActivity.this, true, getIntent().getExtras().getString("taskid"), taskstatus);
        adapter.setOnCheckChangeListener(new MemberListAdapter.OnCheckChangeListener() {
            @Override
            public void onCheck(int position, boolean flag) {
                // Recounts from scratch after storing the new flag instead of adding or
                // subtracting one, so count always equals the number of ticked rows. For example,
                // with three ticked rows, unticking one gives 2.
                count = 0;
                ((MemberListModel.ApiListEntity) models.get(position)).setIsChoice(flag);
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i) instanceof MemberListModel.ApiListEntity) {
                        if (((MemberListModel.ApiListEntity) models.get(i)).isChoice()) {
                            count++;
                        }
                    }
                }
                // All three statuses produce the same texts. With a selection, the right button
                // becomes a clear-selection action and the label shows the count; with none, the
                // label shows totalBee.
                if (taskstatus.equals("Ongoing")) {
                    if (count > 0) {
                        btn_right.setText("取消选择");
                        memberlist_allnum.setText("已经选中" + count + "人");
                    } else {
                        btn_right.setText("");
                        memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                    }
                } else if (taskstatus.equals("Onfinish")) {
                    if (count > 0) {
                        btn_right.setText("取消选择");
                        memberlist_allnum.setText("已经选中" + count + "人");
                    } else {
                        btn_right.setText("");
                        memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                    }
                } else if (taskstatus.equals("OnInvite")) {
                    if (count > 0) {
                        btn_right.setText("取消选择");
                        memberlist_allnum.setText("已经选中" + count + "人");
                    } else {
                        btn_right.setText("");
                        memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                    }
                }
            }
        });
        /*添加底部margin*/
        View footview = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.foot_svtaskfinished, null, false);
        memberlist_lv.addFooterView(footview);
        memberlist_lv.setAdapter(adapter);
        /*初始化pop*/
        initPop();
        /*获取人员清单*/
        getMemberList();
    }

    @OnClick({R.id.memberlist_distribution, R.id.memberlist_release, R.id.memberlist_checksignin,
            R.id.btn_left, R.id.btn_right, R.id.image_right, R.id.tip_bglayout})
    public void onClick(View view) {
        switch (view.getId()) {
            /*分配工作地点*/
            case R.id.memberlist_distribution:
                // An empty selection shows a toast instead of opening the panel. Later code that
                // joins the ticked ids relies on at least one row being ticked.
                if (count == 0) {
                    showTextToast("请至少选择一名兼职人员", null);
                    return;
                }
                /*判断状态 和 防止多次点击*/
                if (state == State.OPEN || System.currentTimeMillis() - clickTime <= 600) {
                    return;
                }
                clickTime = System.currentTimeMillis();
                // The panel is rebuilt from scratch on each opening, so a stale highlight or a
                // stale addressId from a previous opening cannot carry over.
                tip_layout.removeAllViews();
                panelList.clear();
                addressId = "";
                View view_distribute = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.view_distribute, null, false);
                LinearLayout view_distribute_layout = (LinearLayout) view_distribute.findViewById(R.id.view_distribute_layout);
                TextView view_distribute_send = (TextView) view_distribute.findViewById(R.id.view_distribute_send);
                view_distribute_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sending needs a picked address. The assignment request goes out first,
                        // then the panel closes, subject to closeLayout's own 600 ms gate.
                        if (!addressId.equals("")) {
                            distributionLocation(addressId);
                            closeLayout(viewGroup);
                        }
                    }
                });
                // Adds one option per address group, in the same order as addressModels. The first
                // group is shown with a fixed label in place of its name, but tapping it still
                // takes that group's addrId.
                for (int i = 0; i < addressModels.size(); i++) {
                    final int i_ = i;
                    View view1 = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.adapter_addperson, null, false);
                    TextView adapter_addperson_text = (TextView) view1.findViewById(R.id.adapter_addperson_text);
                    if (i == 0) {
                        adapter_addperson_text.setText("不分配任务地点");
                    } else {
                        adapter_addperson_text.setText(addressModels.get(i).getName());
                    }
                    adapter_addperson_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addressId = addressModels.get(i_).getAddrId();
                            // Whitens every option, then shades the tapped one, so exactly one
                            // option is highlighted at a time.
                            for (int i = 0; i < panelList.size(); i++) {
                                panelList.get(i).setBackgroundColor(Color.WHITE);
                            }
                            panelList.get(i_).setBackgroundColor(Color.parseColor("#f2f2f2"));
                        }
                    });
                    panelList.add(adapter_addperson_text);
                    view_distribute_layout.addView(view1);
                }

                tip_layout.addView(view_distribute);
                // The panel is made INVISIBLE rather than GONE so it still takes part in layout
                // and has measured sizes when the posted runnable reads them.
                tip_bglayout.setVisibility(View.INVISIBLE);
                tip_scrll_layout.setVisibility(View.INVISIBLE);
                // The posted runnable runs after the pending layout pass, so the measured heights
                // it reads reflect the new content.
                tip_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        /*动画移动高度*/
                        animatorHeight = tip_layout.getMeasuredHeight() > tip_bglayout.getMeasuredHeight() ? tip_bglayout.getMeasuredHeight() : tip_layout.getMeasuredHeight();
                        openLayout(tip_scrll_layout);
                    }
                });
                break;
            /*监督兼职人员*/
            case R.id.memberlist_release:
                if (count == 0) {
                    showTextToast("请至少选择一名兼职人员", null);
                    return;
                }
                // This action needs only a non-empty selection; it ignores the panel gate and
                // clickTime.
                jumpToSend();
                break;
            //抽查签到
            case R.id.memberlist_checksignin:

                // A task that is Ongoing but not running today (istoday 0) refuses a spot check
                // before any other check runs.
                if (getIntent().getExtras().getInt("istoday") == 0 && taskstatus.equals("Ongoing")) {
                    showTextToast("任务今天不执行，不能抽查签到", null);
                    return;
                }
                if (count == 0) {
                    showTextToast("请至少选择一名兼职人员", null);
                    return;
                }
                /*判断状态 和 防止多次点击*/
                if (state == State.OPEN || System.currentTimeMillis() - clickTime <= 600) {
                    return;
                }

                clickTime = System.currentTimeMillis();
                tip_layout.removeAllViews();
                panelList.clear();
                // Clears both values so send stays inert until a duration is tapped. A duration
                // tap also captures the participant list at that moment.
                participants = "";
                timeLength = -1;
                View view_signin = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.view_signin, null, false);
                TextView view_signin_time = (TextView) view_signin.findViewById(R.id.view_signin_time);
                view_signin_time.setText("当前时间  " + TimeUtil.getCurrentTime("HH:mm"));
                TextView view_signin_cancel = (TextView) view_signin.findViewById(R.id.view_signin_cancel);
                view_signin_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeLayout(viewGroup);
                    }
                });
                LinearLayout view_signin_layout = (LinearLayout) view_signin.findViewById(R.id.view_signin_layout);
                TextView view_signin_send = (TextView) view_signin.findViewById(R.id.view_signin_send);
                view_signin_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only when both a duration and a participant list have been set by
                        // a duration tap.
                        if (participants != null && !participants.equals("") && timeLength != -1) {
                            requestSendSignMsg(participants, timeLength);
                            closeLayout(viewGroup);
                        }
                    }
                });

                for (int i = 0; i < signTime.size(); i++) {
                    final int i_ = i;
                    View view1 = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.adapter_addperson, null, false);
                    TextView adapter_addperson_text = (TextView) view1.findViewById(R.id.adapter_addperson_text);
                    adapter_addperson_text.setText(signTime.get(i));
                    adapter_addperson_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /*人员列表*/
                            String participants = "";
                            for (int j = 0; j < models.size(); j++) {
                                if (models.get(j) instanceof MemberListModel.ApiListEntity) {
                                    if (((MemberListModel.ApiListEntity) models.get(j)).isChoice()) {
                                        participants += ((MemberListModel.ApiListEntity) models.get(j)).getApisid() + ",";
                                    }
                                }
                            }
                            MemberListActivity.this.participants = participants.substring(0, participants.length() - 1);
                            // Converts the tapped index to minutes: index 0 gives 5, and index 3
                            // gives 20.
                            timeLength = (i_ + 1) * 5;
                            for (int i = 0; i < panelList.size(); i++) {
                                panelList.get(i).setBackgroundColor(Color.WHITE);
                            }
                            panelList.get(i_).setBackgroundColor(Color.parseColor("#f2f2f2"));
                        }
                    });
                    panelList.add(adapter_addperson_text);
                    view_signin_layout.addView(view1);

                }

                tip_layout.addView(view_signin);
                tip_bglayout.setVisibility(View.INVISIBLE);
                tip_scrll_layout.setVisibility(View.INVISIBLE);
                tip_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        /*动画移动高度*/
                        animatorHeight = tip_layout.getMeasuredHeight() > tip_bglayout.getMeasuredHeight() ? tip_bglayout.getMeasuredHeight() : tip_layout.getMeasuredHeight();
                        openLayout(tip_scrll_layout);
                    }
                });
                break;
            /*返回*/
            case R.id.btn_left:
                finish();
                break;
            /*注销人员清单 或者取消选择*/
            case R.id.btn_right:
                // Ignored while a panel is open. Otherwise it unticks every member row, resets the
                // labels and zeroes count. It does nothing when count is already 0.
                if (state == State.OPEN) {
                    return;
                }
                /*说明选择了人 但未提交*/
                if (count > 0) {
                    for (int i = 0; i < models.size(); i++) {
                        if (models.get(i) instanceof MemberListModel.ApiListEntity) {
                            ((MemberListModel.ApiListEntity) models.get(i)).setIsChoice(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    btn_right.setText("");
                    memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                    count = 0;
                }
                break;
            case R.id.image_right:
                if (state == State.OPEN) {
                    return;
                }
                // Shows the popup under the icon, shifted down by 15 dp converted to pixels for
                // the current screen.
                pop.showAsDropDown(image_right, 0, Util.dip2px(MemberListActivity.this, 15.0F));
                break;
            case R.id.tip_bglayout:
                // A tap on the dimmed background closes whatever panel viewGroup holds.
                closeLayout(viewGroup);
                break;
        }
    }

    /**
     * Joins the ticked members' apisid values with commas, dropping the last comma, and passes
     * them with the taskId to SendMessageActivity. It relies on the caller's count check. It is
     * started without a request code, so returning from it does not trigger a refetch.
     */
    private void jumpToSend() {
        Intent intent = new Intent(MemberListActivity.this, SendMessageActivity.class);
        /*人员列表*/
        String participants = "";
        for (int j = 0; j < models.size(); j++) {
            if (models.get(j) instanceof MemberListModel.ApiListEntity) {
                if (((MemberListModel.ApiListEntity) models.get(j)).isChoice()) {
                    participants += ((MemberListModel.ApiListEntity) models.get(j)).getApisid() + ",";
                }
            }
        }
        participants = participants.substring(0, participants.length() - 1);
        Bundle bundle = new Bundle();
        bundle.putString("taskId", getIntent().getExtras().getString("taskid"));
        bundle.putString("participants", participants);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /*分配工作地点*/
    private void distributionLocation(final String addrId) {
         /*人员列表*/
        String participants = "";
        for (int j = 0; j < models.size(); j++) {
            if (models.get(j) instanceof MemberListModel.ApiListEntity) {
                if (((MemberListModel.ApiListEntity) models.get(j)).isChoice()) {
                    participants += ((MemberListModel.ApiListEntity) models.get(j)).getApisid() + ",";
                }
            }
        }
        participants = participants.substring(0, participants.length() - 1);
        if (null == dialog) {
            dialog = MyLoadingDialog.getInstance(0x1);
        }
        SingleVolleyUtil.getInstance(MemberListActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/distributionLocation&taskId=" + getIntent().getExtras().getString("taskid") + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&addrId=" + addrId + "&participants=" + participants + "&deviceid=" + AppUtils.getDeviceId(MemberListActivity.this) + "&city=" + AppProfile.getInstance(MemberListActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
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
                // The start callback shows the dialog if it is not yet attached. If it is already
                // attached, it switches the dialog back to its loading look. A failed show is only
                // logged.
                if (!dialog.isAdded()) {
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.setloading();
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // Shows the server's message and then refetches the list. The dialog is not nulled
                // here, so getMemberList reuses this same instance.
                CancelTaskModel model = JsonParse.<CancelTaskModel>getModelValue(response, CancelTaskModel.class);
                dialog.setTextImageSuccess(model.getMsg());
                getMemberList();
            }

            @Override
            public void onError() {
                // On failure the dialog offers retry and dismiss. Retry repeats the call with the
                // same addrId, and the participant list is rebuilt from the current ticks. Dismiss
                // drops the dialog reference.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            distributionLocation(addrId);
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

    /*获取人员清单 默认展开状态为true*/
    private void getMemberList() {
        if (null == dialog) {
            dialog = MyLoadingDialog.getInstance(0x1);
        }
        SingleVolleyUtil.getInstance(MemberListActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/apisList&taskId=" + getIntent().getExtras().getString("taskid") + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&deviceid=" + AppUtils.getDeviceId(MemberListActivity.this) + "&city=" + AppProfile.getInstance(MemberListActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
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
                if (!dialog.isAdded()) {
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.setloading();
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // The dialog is finished and released here, so the next request creates a new one.
                dialog.setFinish();
                dialog = null;
                List<MemberListModel> result = JsonParse.getModelListValue(response, MemberListModel.class);
                totalBee = 0;
                if (taskstatus.equals("Ongoing")) {

                    btn_right.setText("");

                } else if (taskstatus.equals("Onfinish")) {

                    btn_right.setText("");

                } else if (taskstatus.equals("OnInvite")) {

                    btn_right.setText("");

                }
                // Every fetch discards the current selection, because each rebuilt row starts with
                // isChoice false. The counters and both lists are reset to match.
                count = 0;
                models.clear();
                addressModels.clear();
                // For each address group, a fresh header is appended and then fresh copies of its
                // member rows. The same header object goes into both models and addressModels.
                for (int k = 0; k < result.size(); k++) {
                    MemberListModel.TitleEntity titleEntity = new MemberListModel.TitleEntity();
                    titleEntity.setIsopen(true);
                    titleEntity.setAddrId(result.get(k).getTitle().getAddrId());
                    titleEntity.setName(result.get(k).getTitle().getName());
                    titleEntity.setNum(result.get(k).getTitle().getNum());
                    titleEntity.setNo(result.get(k).getTitle().getNo());
                    models.add(titleEntity);
                    // Sums the server's per-group num. For example, groups reporting 3 and 2 give
                    // "5" in the label, whatever number of rows actually arrived.
                    totalBee += result.get(k).getTitle().getNum();
                    /*用作分配工作地址时使用*/
                    addressModels.add(titleEntity);
                    for (int j = 0; j < result.get(k).getApiList().size(); j++) {
                        MemberListModel.ApiListEntity personlistEntity = new MemberListModel.ApiListEntity();
                        personlistEntity.setAddrId(result.get(k).getApiList().get(j).getAddrId());
                        personlistEntity.setIsChoice(false);
                        personlistEntity.setApisid(result.get(k).getApiList().get(j).getApisid());
                        personlistEntity.setCompanyName(result.get(k).getApiList().get(j).getCompanyName());
                        personlistEntity.setIsOpen(true);
                        personlistEntity.setDateNum(result.get(k).getApiList().get(j).getDateNum());
                        personlistEntity.setNickName(result.get(k).getApiList().get(j).getNickName());
                        personlistEntity.setNoDateNum(result.get(k).getApiList().get(j).getNoDateNum());
                        personlistEntity.setPhone(result.get(k).getApiList().get(j).getPhone());
                        personlistEntity.setSignNum(result.get(k).getApiList().get(j).getSignNum());
                        personlistEntity.setSignToday(result.get(k).getApiList().get(j).getSignToday());
                        personlistEntity.setsNum(result.get(k).getApiList().get(j).getsNum());
                        models.add(personlistEntity);
                    }
                }
                adapter.notifyDataSetChanged();
                memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                /*空页面布局*/
                if (totalBee == 0) {
                    memberlist_empty.setVisibility(View.VISIBLE);
                } else {
                    memberlist_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            getMemberList();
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*如果返回的是已签到标记 则重新取一次数据  或者发布之后（指派重新获取列表）或者注销（指派 重新获取列表）*/
        if (requestCode == requestStateCode && resultCode == RESULT_OK) {
            getMemberList();
        }
    }

    /**
     * 唤醒动画
     */
    private void openLayout(final ViewGroup layout) {

        state = State.OPEN;
        ValueAnimator animator0 = ValueAnimator.ofFloat(0f, 1f);

        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ArgbEvaluator blends each color channel, alpha included, by the animated
                // fraction. The background therefore goes from fully transparent to partly opaque
                // black.
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(animation.getAnimatedFraction(), Color.parseColor("#00000000"), Color.parseColor("#70000000")));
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
                isDoAnimation = true;
                // Both views are made visible only when the animation actually starts. They were
                // left INVISIBLE for measuring, and this keeps them from showing at their final
                // position for a frame.
                tip_bglayout.setVisibility(View.VISIBLE);
                layout.setVisibility(View.VISIBLE);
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
     * 收起动画
     */
    private void closeLayout(final ViewGroup layout) {


        /*防误触*/
        if (state == State.CLOSE || System.currentTimeMillis() - clickTime <= 600) {
            return;
        }
        clickTime = System.currentTimeMillis();
        // state becomes CLOSE before the animation runs, so a panel can be requested again once
        // the 600 ms window has passed, even mid-animation.
        state = State.CLOSE;
        ValueAnimator animator0 = ValueAnimator.ofFloat(0f, 1f);

        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                tip_bglayout.setBackgroundColor((int) argbEvaluator.evaluate(animation.getAnimatedFraction(), Color.parseColor("#70000000"), Color.parseColor("#00000000")));
            }
        });
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(layout, "translationY", 0f, animatorHeight);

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
    }

    @Override
    public void onBackPressed() {
        // A visible background means a panel is showing, so Back closes it instead of leaving the
        // screen. If closeLayout's gate rejects the call, this press does nothing.
        if (tip_bglayout.getVisibility() == View.VISIBLE) {
            closeLayout(tip_scrll_layout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the chosen sign-in duration in minutes. -1 means no duration has been picked, which
     * blocks sending.
     */
    int timeLength = -1;

    /**
     * 集合签到
     */
    private void requestSendSignMsg(final String participants, final int timeLength) {
        if (null == dialog) {
            dialog = MyLoadingDialog.getInstance(0x1);
        }
        SingleVolleyUtil.getInstance(MemberListActivity.this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Sign/newSendSignMsg&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&taskId=" + getIntent().getExtras().getString("taskid") + "&participants=" + participants + "&timeLength=" + timeLength + "&type=1&deviceid=" + AppUtils.getDeviceId(MemberListActivity.this) + "&city=" + AppProfile.getInstance(MemberListActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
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
                if (!dialog.isAdded()) {
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.setloading();
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                CancelTaskModel result = JsonParse.<CancelTaskModel>getModelValue(response, CancelTaskModel.class);
                /*取消所有选择*/
                for (int i = 0; i < models.size(); i++) {
                    if (models.get(i) instanceof MemberListModel.ApiListEntity) {
                        ((MemberListModel.ApiListEntity) models.get(i)).setIsChoice(false);
                    }
                }
                adapter.notifyDataSetChanged();
                btn_right.setText("");
                memberlist_allnum.setText("共有" + totalBee + "人报名任务");
                count = 0;
                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                    @Override
                    public void onDismiss() {
                        dialog = null;
                    }
                });
                dialog.setTextSuccess(result.getMsg());
            }

            @Override
            public void onError() {
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retry reuses the arguments captured for this call, not the current
                            // field values.
                            requestSendSignMsg(participants, timeLength);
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
     * 初始化popwindow
     */
    private void initPop() {
        //填充popwindow
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_memberlist, null, false);
        /*已经过期任务*/
        TextView pop_cognizance = (TextView) popView.findViewById(R.id.pop_cognizance);
        View view_pop_cognizance = popView.findViewById(R.id.view_pop_cognizance);
        /*增派队员*/
        View pop_addmember = popView.findViewById(R.id.pop_addmember);
        View view_pop_addmember = popView.findViewById(R.id.view_pop_addmember);
        /*集合签到*/
        View pop_signin = popView.findViewById(R.id.pop_signin);
        View view_pop_signin = popView.findViewById(R.id.view_pop_signin);
        /*查看签到记录*/
        View pop_signinrecord = popView.findViewById(R.id.pop_signinrecord);
        View view_pop_signinrecord = popView.findViewById(R.id.view_pop_signinrecord);

        /*注销界面*/
        if (taskstatus.equals("Onfinish")) {
            /*显示已经过期任务*/
            pop_cognizance.setVisibility(View.VISIBLE);
            view_pop_cognizance.setVisibility(View.VISIBLE);
            /*隐藏 增派队员*/
            pop_addmember.setVisibility(View.GONE);
            view_pop_addmember.setVisibility(View.GONE);
            // 隐藏 集合签到
            pop_signin.setVisibility(View.GONE);
            view_pop_signin.setVisibility(View.GONE);
            /*显示查看签到记录*/
            pop_signinrecord.setVisibility(View.VISIBLE);
            view_pop_signinrecord.setVisibility(View.VISIBLE);
        } else {
            /*如果是限制人员的话 则不能手动添加成员 否则可以 手动添加成员*/
            if (getIntent().getExtras().getInt("recruitType") == 1) {
                /*隐藏增派队员*/
                pop_addmember.setVisibility(View.GONE);
                view_pop_addmember.setVisibility(View.GONE);
            } else {
                /*显示增派队员*/
                pop_addmember.setVisibility(View.VISIBLE);
                view_pop_addmember.setVisibility(View.VISIBLE);
            }
            /*正在进行中界面*/
            if (taskstatus.equals("Ongoing")) {
                /*显示已经过期任务*/
                pop_cognizance.setVisibility(View.VISIBLE);
                view_pop_cognizance.setVisibility(View.VISIBLE);
                /*显示查看签到记录*/
                pop_signinrecord.setVisibility(View.VISIBLE);
                view_pop_signinrecord.setVisibility(View.VISIBLE);

            }
            /*正在报名界面*/
            else {
                /*显示集合签到*/
                if (getIntent().getExtras().getInt("istoday") == 1) {
                    pop_signin.setVisibility(View.VISIBLE);
                    view_pop_signin.setVisibility(View.GONE);
                } else {
                    pop_signin.setVisibility(View.GONE);
                    view_pop_signin.setVisibility(View.GONE);
                }
                /*隐藏已经过期任务*/
                pop_cognizance.setVisibility(View.GONE);
                view_pop_cognizance.setVisibility(View.GONE);
                /*隐藏查看签到记录*/
                pop_signinrecord.setVisibility(View.GONE);
                view_pop_signinrecord.setVisibility(View.GONE);
            }
        }
        /*已经过期任务*/
        pop_cognizance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_finished = new Intent(MemberListActivity.this, CognizanceActivity.class);
                Bundle bundle_finished = new Bundle();
                bundle_finished.putString("taskid", getIntent().getExtras().getString("taskid"));
                intent_finished.putExtras(bundle_finished);
                startActivityForResult(intent_finished, requestStateCode);
                /*关闭popwindow*/
                pop.dismiss();
            }
        });
        /*增派队员*/
        pop_addmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListActivity.this, AddPersonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("city", getIntent().getExtras().getString("city"));
                bundle.putString("taskId", getIntent().getExtras().getString("taskid"));
                bundle.putSerializable("comps", getIntent().getExtras().getSerializable("comps"));
                intent.putExtras(bundle);
                startActivityForResult(intent, requestStateCode);
                /*关闭popwindow*/
                pop.dismiss();
            }
        });
        /*集合签到*/
        pop_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 集合签到:设置如果任务不在执行时间段内，禁止发起集合签到
                if (getIntent().getExtras().getInt("istoday") == 0 && taskstatus.equals("Ongoing")) {
                    showTextToast("任务今天不执行，不能集合签到", null);
                    return;
                }
                Intent intent_collectSign = new Intent(MemberListActivity.this, CollectiveSignActivity.class);
                intent_collectSign.putExtra("task_id", getIntent().getExtras().getString("taskid"));
                intent_collectSign.putExtra("location", getIntent().getExtras().getString("location"));
                startActivityForResult(intent_collectSign, requestStateCode);
                /*关闭popwindow*/
                pop.dismiss();
            }
        });
        /*查看签到记录*/
        pop_signinrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListActivity.this, AllSignInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("taskId", getIntent().getExtras().getString("taskid"));
                intent.putExtras(bundle);
                startActivity(intent);
                /*关闭popwindow*/
                pop.dismiss();
            }
        });
        // The listeners above read the field pop, which is assigned here before the window can be
        // shown. The background drawable together with outside-touchable lets a tap outside
        // dismiss the popup on older Android versions.
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
    }

    /**
     * Colors the characters from start up to but not including end. For example, "abcdef" with
     * start 2 and end 4 colors "cd". Indexes outside the string's length make setSpan throw.
     */
    public SpannableString changeText(String string, int color, int start, int end) {
        SpannableString totalNum = new SpannableString(string);
        totalNum.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }
}
