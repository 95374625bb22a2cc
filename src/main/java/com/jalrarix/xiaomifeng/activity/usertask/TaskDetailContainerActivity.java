/*
 * Shows one task's detail screen. The detail comes from the launching intent's "model" extra, or
 * from a GET request keyed by the intent's "taskId". controlDetail maps the server's type onto an
 * invite or ongoing fragment with a fixed tag, and that tag is saved so the fragment can be found
 * again after recreation. acceptTask and cancelTask share httpHelper and the one loading dialog
 * with getDetail, and several of their dialog buttons call getDetail again so the screen reloads.
 * A location client started in onCreate posts AddressModel events on EventBus, and a change of
 * task type or leaving the screen posts InviteItem and MyTaskModel events to other subscribers.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.login.MoreInfoActivity;
import com.jalrarix.xiaomifeng.activity.login.SplashActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Invite_Fragment;
import com.jalrarix.xiaomifeng.fragment.usertask.TaskDetail_Ongoing_Fragment;
import com.jalrarix.xiaomifeng.model.AcceptTaskModel;
import com.jalrarix.xiaomifeng.model.AddressModel;
import com.jalrarix.xiaomifeng.model.InviteItem;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MyTaskModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 任务详情
 */
public class TaskDetailContainerActivity extends BaseActivity {
    /**
     * Created in initGPS and stopped in onDestroy. The listener also stops it after the first fix
     * that has both a district and a street.
     */
    LocationClient mLocClient;
    MyLocationListenner myListener;
    /**
     * Type of the last detail passed to controlDetail. -1 means nothing has been shown yet, so the
     * first load posts no change events.
     */
    int type = -1;
    /**
     * Fragment now in the container. switchFragment sets it, or after recreation onCreate looks it
     * up by the saved tag.
     */
    Fragment currentFtagment;
    /**
     * Tag of the shown fragment. It is saved across recreation, and onBackPressed uses it to
     * detect the started-task screen.
     */
    String tag;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskdetailcontainer);
        ButterKnife.bind(this);

        // After recreation the fragment manager has already restored the fragments, so only the
        // saved tag is needed to find the current one. No saved tag means no fragment was ever
        // shown, so the detail is fetched again.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            if (tag == null) {
                getDetail();
            } else {
                currentFtagment = getSupportFragmentManager().findFragmentByTag(tag);
            }
        } else {
            // getIntent().getExtras() must not be null on this path. A serialized detail model
            // supplied by the caller is shown directly, with no network request.
            if (getIntent().getExtras().getSerializable("model") != null) {
                controlDetail((UserTaskDetailModel) getIntent().getExtras().getSerializable("model"));
            } else {
                getDetail();
            }
        }
        // Location starts on every path, including recreation, and its fixes are delivered to
        // MyLocationListenner.
        initGPS();
    }

    /**
     * 初始化百度定位
     */
    private void initGPS() {
        mLocClient = new LocationClient(this); // 声明LocationClient类
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);// 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        // With a 10000 ms span the client keeps delivering fixes every 10 seconds until the
        // listener or onDestroy stops it.
        option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
        option.setAddrType("all");
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic fixes so the listener does not post events after the screen is gone.
        mLocClient.stop();
    }

    /**
     * 获取任务详情
     */
    private void getDetail() {
        // The dialog field is shared with acceptTask and cancelTask. When proceed is pressed in
        // one of their dialogs, getDetail reuses that dialog, which is still on screen, instead of
        // creating a second one.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        // The userId and city come from the stored user info, and the taskId from the intent
        // extras, so those extras must be present whenever a reload happens.
        final String url = SingleVolleyUtil.getInstance(TaskDetailContainerActivity.this).baseUrl + "s=Api/Task/beeTaskDetail&userId="
                + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getExtras().getString("taskId")
                + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
        // Cancelling the dialog cancels the in-flight request by its URL and clears the field, so
        // the next request builds a new dialog.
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
                        // A reused dialog that is already added just switches to its loading
                        // state. Otherwise it is shown, and if showing fails the request still
                        // goes ahead without a visible dialog.
                        if (dialog.isAdded()) {
                            dialog.setloading();
                        } else {
                            try {
                                dialog.show(getSupportFragmentManager(), "loadingFragment");
                            } catch (Exception e) {
                                // 弹窗显示失败时忽略
                            }
                        }
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // Only result code 1 replaces the screen's content. Any other code just
                        // closes the dialog and keeps the current fragment.
                        if (JsonParse.getResult(string) == 1) {
                            UserTaskDetailModel result = JsonParse.getModelValue(string, UserTaskDetailModel.class);
                            controlDetail(result);
                        }
                        // Clearing the field after finishing forces the next request to create a
                        // fresh dialog.
                        dialog.setFinish();
                        dialog = null;
                    }

                    @Override
                    public void onError() {
                        // The null check covers a dialog the user already cancelled. Otherwise the
                        // dialog shows a network error: the positive button retries getDetail with
                        // the same dialog, and the negative button drops it.
                        if (dialog != null) {
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    getDetail();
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
     * 领取任务
     */
    public void acceptTask(final String companyId, final String act) {
        // The braceless if makes the dialog-creating if its body. A new dialog can only be created
        // when act is "0". The confirm call with act "1" comes from the type-3 dialog's positive
        // button and uses the dialog field as it stands.
        if (act.equals("0"))
            if (dialog == null) {
                dialog = MyLoadingDialog.getInstance(1);
            }
        // For example, the first tap sends act=0. If the server replies with dialogType 3 and the
        // user confirms, the same companyId is sent again with act=1.
        final String url = SingleVolleyUtil.getInstance(TaskDetailContainerActivity.this).baseUrl + "s=Api/Task/newAcceptTask&userId="
                + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getExtras().getString("taskId")
                + "&companyId=" + companyId + "&act=" + act
                + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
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
                        if (dialog.isAdded()) {
                            dialog.setloading();
                        } else {
                            try {
                                dialog.show(getSupportFragmentManager(), "loadingFragment");
                            } catch (Exception e) {
                                // 弹窗显示失败时忽略
                            }
                        }
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // The dialogType of the response chooses the follow-up shown in the same
                        // dialog. Types other than 1 to 4 only install the negative listener,
                        // which clears the field.
                        AcceptTaskModel result = JsonParse.getModelValue(string, AcceptTaskModel.class);
                        dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                            @Override
                            public void onNeg() {
                                dialog = null;


                            }
                        });
                        if (result.getDialogType() == 1) {
                            // A type-1 message containing "时间冲突" (time conflict) is shown as plain
                            // text, and dismissing it clears the dialog. Any other type-1 message
                            // waits for proceed, which reloads the detail so the new state is
                            // shown.
                            if (result.getMsg().indexOf("时间冲突") != -1) {
                                dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                                    @Override
                                    public void onDismiss() {
                                        dialog = null;
                                    }
                                });
                                dialog.setTextSuccess(result.getMsg());
                            } else {
                                dialog.setOnDialogProceedListener(new MyLoadingDialog.OnDialogProceed() {
                                    @Override
                                    public void proceed() {
                                        getDetail();
                                    }
                                });
                                dialog.setTextSuccessWithOutClose(result.getMsg());
                            }
                        } else if (result.getDialogType() == 2) {
                            // Type 2 offers "立即填写" / "先看看" (fill in now / look first). The
                            // positive button opens MoreInfoActivity with the stored user info and
                            // currentFrom 3, and dismissing clears the dialog.
                            dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                                @Override
                                public void onDismiss() {
                                    dialog = null;
                                }
                            });
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    Intent intent = new Intent(TaskDetailContainerActivity.this, MoreInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("UserInfo", AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo());
                                    bundle.putInt("currentFrom", 3);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            dialog.setCloseChoice(result.getMsg(), "立即填写", "先看看");

                        } else if (result.getDialogType() == 3) {
                            // Type 3 asks for confirmation, and the positive button repeats the
                            // call with act "1". The dialog is not cleared here, so the repeated
                            // call reuses it.
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    acceptTask(companyId, "1");
                                }
                            });
                            dialog.setNoCloseChoice(result.getMsg(), "确认领取", "再看看");
                        } else if (result.getDialogType() == 4) {
                            // Type 4 shows the message and reloads the detail on proceed, so
                            // controlDetail can swap to the fragment for the task's new type.
                            dialog.setOnDialogProceedListener(new MyLoadingDialog.OnDialogProceed() {
                                @Override
                                public void proceed() {
                                    getDetail();
                                }
                            });
                            dialog.setTextSuccessWithOutClose(result.getMsg());
                        }
                    }

                    @Override
                    public void onError() {
                        // Retry repeats the same request with the same companyId and act, so a
                        // confirm that failed stays a confirm.
                        if (dialog != null) {
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    acceptTask(companyId, act);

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
     * 取消任务
     */
    public void cancelTask(final String agencyId) {
        // Unlike acceptTask, this method always makes sure a dialog exists before using it.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }

        // agencyId is passed through from the caller unchanged. taskId again comes from the intent
        // extras.
        final String url = SingleVolleyUtil.getInstance(TaskDetailContainerActivity.this).baseUrl + "s=Api/Task/beeCancelTask&userId="
                + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getUserId()
                + "&taskId=" + getIntent().getExtras().getString("taskId")
                + "&agencyId=" + agencyId
                + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance(TaskDetailContainerActivity.this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;
            }
        });


        // The start, cancel and error handling follow the same pattern as getDetail. The only
        // difference is that a failure to show the dialog is printed.
        httpHelper.commonGetRequest(url,
                new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        if (dialog.isAdded()) {
                            dialog.setloading();
                        } else {
                            try {
                                dialog.show(getSupportFragmentManager(), "loadingFragment");
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // Every successful response is handled the same way: the result code is
                        // not checked, the message read by getOldMsg is shown, and proceed reloads
                        // the detail.
                        dialog.setOnDialogProceedListener(new MyLoadingDialog.OnDialogProceed() {
                            @Override
                            public void proceed() {
                                getDetail();
                            }
                        });
                        dialog.setTextSuccessWithOutClose(JsonParse.getOldMsg(string));


                    }

                    @Override
                    public void onError() {
                        // The positive button on a network error retries with the same agencyId.
                        // The negative button drops the dialog.
                        if (dialog != null) {
                            dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                @Override
                                public void onPos() {
                                    cancelTask(agencyId);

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
     * 根据返回状态，加载对应界面
     */
    private void controlDetail(UserTaskDetailModel result) {
        // Types 1 to 4 select the invite fragment in modes 1 to 4, and types 5 to 8 select the
        // ongoing fragment in modes 1 to 4. Any other type leaves the screen unchanged but is
        // still recorded below. The taskId extra is parsed with Integer.parseInt, so a non-numeric
        // value throws NumberFormatException.
        if (result.getType() == 1) {
            switchFragment(currentFtagment, TaskDetail_Invite_Fragment.getInstance(1, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Invite_NO_NO");
        } else if (result.getType() == 2) {
            switchFragment(currentFtagment, TaskDetail_Invite_Fragment.getInstance(2, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Invite_YES_NO");
        } else if (result.getType() == 3) {
            switchFragment(currentFtagment, TaskDetail_Invite_Fragment.getInstance(3, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Invite_OUT");
        } else if (result.getType() == 4) {
            switchFragment(currentFtagment, TaskDetail_Invite_Fragment.getInstance(4, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Invite_END");
        } else if (result.getType() == 5) {
            switchFragment(currentFtagment, TaskDetail_Ongoing_Fragment.getInstance(1, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Ongoing_Before_NO");
        } else if (result.getType() == 6) {
            switchFragment(currentFtagment, TaskDetail_Ongoing_Fragment.getInstance(2, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Ongoing_Before_YES");
        } else if (result.getType() == 7) {
            // Type 7 is the only one tagged TaskDetail_Ongoing_START, and onBackPressed relies on
            // that tag to hand the back key to this fragment.
            switchFragment(currentFtagment, TaskDetail_Ongoing_Fragment.getInstance(3, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Ongoing_START");
        } else if (result.getType() == 8) {
            switchFragment(currentFtagment, TaskDetail_Ongoing_Fragment.getInstance(4, result, Integer.parseInt(getIntent().getExtras().getString("taskId"))), "TaskDetail_Finish");
        }
        // For example, if a reload after accepting changes the type from 1 to 5, InviteItem and
        // MyTaskModel are posted so other subscribers can refresh. A reload that returns the same
        // type, or the first load from -1, posts nothing.
        if (result.getType() != type) {
            if (type != -1) {
                EventBus.getDefault().post(new InviteItem());
                EventBus.getDefault().post(new MyTaskModel());
            }
        }
        type = result.getType();
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment deleteFragment, Fragment addFragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The previous fragment is removed and the new one put into the container in a single
        // transaction.
        if (deleteFragment != null)
            transaction.remove(deleteFragment);
        transaction.replace(R.id.taskdetailcontainer_layout, addFragment, tag);
        // commitAllowingStateLoss lets a switch triggered by a late network response proceed even
        // after state has been saved. The cost is that such a switch may not be restored.
        transaction.commitAllowingStateLoss();
        // The field and tag are updated right away, before the transaction runs, so the next
        // switch and onSaveInstanceState already see the new fragment.
        currentFtagment = addFragment;
        this.tag = tag;
    }

    /**
     * 保存tag
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no fragment has been shown yet, nothing is stored, and onCreate will fetch the
        // detail again.
        if (tag != null)
            outState.putString("tag", tag);

    }


    /**
     * 返回键拦截器
     */
    @Override
    public void onBackPressed() {
        if (tag != null && tag.equals("TaskDetail_Ongoing_START")) {
            // The cast holds because only the type-7 branch uses this tag, and it always creates a
            // TaskDetail_Ongoing_Fragment. A true return means the fragment consumed the back key.
            if (((TaskDetail_Ongoing_Fragment) currentFtagment).onBackPressed()) {//Fragment已处理返回键
                return;
            }
        }
        // When AppProfile.isAppOpen is false, back opens SplashActivity and finishes this screen
        // instead of popping it. Otherwise refresh events are posted before the normal back.
        if (!AppProfile.isAppOpen) {
            Intent intent = new Intent(TaskDetailContainerActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            EventBus.getDefault().post(new MyTaskModel());
            EventBus.getDefault().post(new InviteItem());
            super.onBackPressed();
        }
    }


    /**
     * 刷新页面
     */
    public void onEventMainThread(UserTaskDetailModel result) {
        // Any UserTaskDetailModel posted on EventBus triggers a reload. The event's own contents
        // are ignored and the detail is fetched by the intent's taskId.
        getDetail();
    }


    /**
     * 百度定位回调
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // An empty AddressModel is posted as a plain event whenever the fix is null or lacks a
            // usable district or street. This tells subscribers about the failure without leaving
            // a sticky value behind.
            AddressModel addressModel = new AddressModel();
            if (location == null) {
                EventBus.getDefault().post(addressModel);
            } else {
                // The district and street must each be non-null, not the literal text "null" and
                // not empty. Only then is the model filled.
                if (location.getDistrict() != null && !location.getDistrict().equals("null") && !location.getDistrict().equals("")) {
                    if (location.getStreet() != null && !location.getStreet().equals("null") && !location.getStreet().equals("")) {
                        // The address is the district and the street joined with no separator,
                        // together with the fix's coordinates.
                        addressModel.setCurrentAddr(location.getDistrict() + location.getStreet());
                        addressModel.setCurrentLat(location.getLatitude());
                        addressModel.setCurrentLon(location.getLongitude());
                        // Sticky: the fix may come before the ongoing detail has registered.
                        EventBus.getDefault().postSticky(addressModel);
                        // Stopping here ends polling after the first complete address. Incomplete
                        // fixes keep the client running so another attempt comes 10 seconds later.
                        mLocClient.stop();
                    } else {
                        EventBus.getDefault().post(addressModel);
                    }
                } else {
                    EventBus.getDefault().post(addressModel);
                }
            }
        }


    }
}
