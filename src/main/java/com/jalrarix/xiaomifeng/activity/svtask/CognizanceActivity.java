/*
 * Lists the participants of one task for a chosen date range and lets a supervisor confirm their
 * attendance in bulk. onCreate works out the start and end of the range as epoch seconds.
 * initViews installs the adapter and calls requestData, which fetches the list and flattens it
 * into objects as section headers, participant rows and a footer placeholder. Row checkboxes and
 * the select-all checkbox share choiceMap, totalSize and the prohibitChecked flag. The commit
 * button collects the checked participants, asks for a result option and sends it through
 * confirmPay; a successful confirmation reloads the list and sets isChange, so leaving the screen
 * returns RESULT_OK.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.SignInAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.ParticipantIdentifiedModel;
import com.jalrarix.xiaomifeng.model.SignModel;
import com.jalrarix.xiaomifeng.model.SignSectionModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.ConfirmDialogListener;
import com.jalrarix.xiaomifeng.view.CustomDialogUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CognizanceActivity extends BaseActivity {
    @Bind(R.id.signin_rv)
    RecyclerView signin_rv;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.adapter_signin_footer_chk)
    CheckBox adapter_signin_footer_chk;
    @Bind(R.id.adapter_signin_footer_chknum)
    TextView adapter_signin_footer_chknum;
    @Bind(R.id.signin_start)
    TextView signin_start;
    @Bind(R.id.signin_end)
    TextView signin_end;
    @Bind(R.id.signin_empty)
    LinearLayout signin_empty;
    /**
     * Request codes for the two date pickers; onActivityResult uses them to tell which end of the
     * range came back.
     */
    private static final int STARTTIME = 1000, ENDTIME = 1001;
    SignInAdapter adapter = null;
    /**
     * Flat list shown by the adapter: SignSectionModel headers, SignModel rows and a trailing
     * empty string. Indexes into this list are the keys of choiceMap.
     */
    ArrayList<Object> objects = null;
    /**
     * Holds the selected rows, keyed by their index in objects written as a string, so selecting
     * the same row twice leaves one entry.
     */
    HashMap<String, SignModel> choiceMap = null;
    /**
     * starTime and endTime hold epoch seconds as decimal strings and go straight into the list
     * request. payOption stays empty until a result is picked in the dialog.
     */
    String starTime, endTime, payOption = "";
    /**
     * Number of rows whose status is "0" or "-1", which are the ones select-all can tick. When
     * choiceMap reaches this size, the select-all box is checked.
     */
    int totalSize = 0;
    // set before a programmatic change of the select-all checkbox so its handler skips once
    boolean prohibitChecked = false, isChange = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cognizance);
        ButterKnife.bind(this);
        // The starttime extra is epoch seconds as text, and appending "000" turns it into
        // milliseconds. Both ends come from that same instant, so the range covers only its
        // calendar day: it starts at that day's midnight and ends one second before the next
        // midnight. Without the extra, the range is today.
        if (getIntent().getExtras().getString("starttime") != null && !getIntent().getExtras().getString("starttime").equals("")) {
            starTime = getTime1(Long.parseLong(getIntent().getExtras().getString("starttime") + "000"), 0, signin_start) + "";
            endTime = getTime1(Long.parseLong(getIntent().getExtras().getString("starttime") + "000"), 1, signin_end) + "";
        } else {
            starTime = getTime(0, signin_start) + "";
            endTime = getTime(1, signin_end) + "";
        }
        choiceMap = new HashMap<>();
        objects = new ArrayList<>();
        initViews();
    }

    /**
     * Returns the epoch seconds of local midnight day days from now, moved back one second when
     * day is positive, and shows the month and day in textView. Formatting and then parsing drops
     * the time of day. With day=1 at any hour today, the result is tomorrow's midnight minus one
     * second, which is the last second of today.
     */
    private int getTime(int day, TextView textView) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, day);
        Date dNow = c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String sNow = simpleDateFormat.format(dNow);
        try {
            dNow = simpleDateFormat.parse(sNow);
            c.setTime(dNow);
            if (day > 0) {
                c.add(Calendar.SECOND, -1);
                dNow = c.getTime();
            }
            sNow = simpleDateFormat.format(dNow);
            // The pattern is yyyy/MM/dd, so cutting after the first slash leaves MM/dd for the
            // label.
            textView.setText(sNow.substring(sNow.indexOf("/") + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Dividing by 1000 gives seconds, the unit that the list request and onActivityResult
        // compare against.
        return (int) (dNow.getTime() / 1000);
    }

    /**
     * Works like getTime but starts from the given millisecond instant instead of now. year is a
     * day offset, and only a positive one adds days and takes off the final second. With year=1,
     * an instant at any hour of a day becomes that day's last second; with 0, it becomes that
     * day's midnight.
     */
    private int getTime1(long day, int year, TextView textView) {
        Calendar c = Calendar.getInstance();
        Date dNow = new Date(day);
        c.setTime(dNow);
        if (year > 0) {
            c.add(Calendar.DATE, year);
        }
        dNow = c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String sNow = simpleDateFormat.format(dNow);
        try {
            dNow = simpleDateFormat.parse(sNow);
            c.setTime(dNow);
            if (year > 0) {
                c.add(Calendar.SECOND, -1);
                dNow = c.getTime();
            }
            sNow = simpleDateFormat.format(dNow);
            textView.setText(sNow.substring(sNow.indexOf("/") + 1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (dNow.getTime() / 1000);
    }


    /**
     * The adapter is built over the shared objects list, so later changes to objects only need a
     * notify call. The first load starts after that.
     */
    private void initViews() {
        tv_center.setText("出勤认定");
        btn_left.setVisibility(View.VISIBLE);
        signin_rv.setHasFixedSize(true);
        signin_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SignInAdapter(this, objects, new SignInAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(int position, boolean value) {
                if (value) {
                    choiceMap.put(position + "", (SignModel) objects.get(position));
                } else {
                    choiceMap.remove(position + "");
                }
                adapter_signin_footer_chknum.setText("(" + choiceMap.size() + ")");
                // setChecked fires OnCheckedChanged only when the state actually changes, so the
                // skip flag is raised only in that case; raising it otherwise would swallow the
                // user's next tap on select-all. Example: with totalSize 3 and two rows ticked,
                // ticking the third makes the sizes equal and checks the box without re-selecting
                // everything.
                if (totalSize == choiceMap.size()) {
                    if (!adapter_signin_footer_chk.isChecked()) {
                        prohibitChecked = true;
                    }
                    adapter_signin_footer_chk.setChecked(true);
                } else {
                    if (adapter_signin_footer_chk.isChecked()) {
                        prohibitChecked = true;
                    }
                    adapter_signin_footer_chk.setChecked(false);
                }
            }
        });
        signin_rv.setAdapter(adapter);
        requestData();

    }

    @OnCheckedChanged(R.id.adapter_signin_footer_chk)
    public void OnCheckedChanged(boolean isChecked) {
        if (prohibitChecked) {
            prohibitChecked = false;
        } else {
            Log.d("CognizanceActivity", "OnCheckedChanged:" + isChecked);
            choiceMap.clear();
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i) instanceof SignModel) {
                    if (((SignModel) objects.get(i)).getStatus().equals("0") || ((SignModel) objects.get(i)).getStatus().equals("-1")) {
                        ((SignModel) objects.get(i)).setIsChecked(isChecked);
                        if (isChecked) {
                            choiceMap.put(i + "", (SignModel) objects.get(i));
                        }

                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (isChecked) {
                adapter_signin_footer_chknum.setText("(" + choiceMap.size() + ")");
            } else {
                choiceMap.clear();
                adapter_signin_footer_chknum.setText("(" + 0 + ")");
            }
        }
    }

    @OnClick({R.id.signin_start, R.id.signin_end, R.id.adapter_signin_footer_commit, R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signin_start:
                Intent intent_start = new Intent(this, SignInCalendarChioceActivity.class);
                startActivityForResult(intent_start, STARTTIME);
                break;
            case R.id.signin_end:
                Intent intent_end = new Intent(this, SignInCalendarChioceActivity.class);
                startActivityForResult(intent_end, ENDTIME);
                break;
            case R.id.adapter_signin_footer_commit:
                // The selection sent is read from each row's isChecked flag, not from choiceMap.
                // Ids are joined with a trailing comma, so ids 12 and 15 give "12,15,".
                String participantId = "";
                for (int i = 0; i < objects.size(); i++) {
                    Object object = objects.get(i);
                    if (object instanceof SignModel) {
                        SignModel signModel = (SignModel) object;
                        if (signModel.isChecked()) {
                            participantId += signModel.getParticipantId() + ",";
                        }
                    }
                }
                if (participantId.equals("")) {
                    showToast("请选择出勤认定人员");
                } else {
                    final String participantId_ = participantId;
                    ArrayList<String> list = new ArrayList<>();
                    list.add("全勤");
                    list.add("半勤");
                    list.add("缺勤");
                    // The chosen option reaches payOption through onItemClickListener when the
                    // user taps a list item. Confirming with no option picked is caught in
                    // confirmPay.
                    CustomDialogUtil.showChooseDialogWithConfirm(-1, this, R.string.sv_ensure_type, R.string.sv_ensure_notice, R.string.cancel, R.string.confirm1, list, onItemClickListener, new ConfirmDialogListener() {

                        @Override
                        public void onPositive(DialogInterface dialog) {
                            confirmPay(participantId_);
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {

                        }
                    });
                }
                break;
            case R.id.btn_left:
                // The caller gets RESULT_OK only if at least one confirmation succeeded, which
                // tells it the data changed.
                if (isChange) {
                    Intent intent = new Intent();
                    this.setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Maps the dialog list position to the option code sent to the server. Positions 0, 1 and 2
     * become "1", "2" and "3", in the order the three labels were added; any other position leaves
     * payOption unchanged.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    payOption = "1";
                    break;
                case 1:
                    payOption = "2";
                    break;
                case 2:
                    payOption = "3";
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. The picked date is compared in seconds against the
        // other end before it is rounded; a valid choice updates the label, stores the rounded
        // bound and reloads the list.
        if (resultCode == RESULT_OK) {
            if (requestCode == STARTTIME) {
                long time = data.getExtras().getLong("date");
                // Picking a start later than the current end shows a toast and keeps the old
                // range.
                if (time / 1000 > Integer.parseInt(endTime)) {
                    showToast("起始时间不能大于结束时间");
                } else {
                    starTime = getTime1(time, 0, signin_start) + "";
                    requestData();
                }
            } else if (requestCode == ENDTIME) {
                long time = data.getExtras().getLong("date");
                if (time / 1000 < Integer.parseInt(starTime)) {
                    showToast("起始时间不能大于结束时间");
                } else {
                    // The end is stored as the last second of the picked day, so rows on that day
                    // stay in range.
                    endTime = getTime1(time, 1, signin_end) + "";
                    requestData();
                }
            }
        }
    }

    /**
     * Sends the selected participant ids and payOption for this task. The loading dialog is reused
     * if one exists. Cancelling it drops the in-flight request by url and releases the dialog, so
     * the next call builds a new one. If the server refuses, its message is shown. If it accepts,
     * requestData runs with the same dialog and finishes it on its success path.
     */
    public void confirmPay(final String participants) {
        if (payOption.equals("")) {
            showToast("请选择出勤认定结果");
        } else {
            if (dialog == null) {
                dialog = MyLoadingDialog.getInstance(1);
            }
            SingleVolleyUtil.getInstance(this);
            final String url = SingleVolleyUtil.baseUrl + "s=Api/Supervisor/newConfirmPay&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() +
                    "&taskId=" + getIntent().getExtras().getString("taskid")
                    + "&participants=" + participants + "&payOption=" + payOption + "&deviceid=" + AppUtils.getDeviceId(this) + "&city="
                    + AppProfile.getInstance(CognizanceActivity.this).getUserInfo().getCityKey() + "&api_key=android" + "&version="
                    + PackageUtils.getLocalVersionName(this);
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
                    // The dialog may already be on screen from an earlier request. In that case it
                    // switches to its loading state instead of being shown twice.
                    if (dialog.isAdded()) {
                        dialog.setloading();
                    } else {
                        try {
                            dialog.show(getSupportFragmentManager(), "loadingFragment");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }, new OKHttpHelper.RequestListener() {

                @Override
                public void onSuccess(String result) {
                    // A refused confirmation shows the server message.
                    if (JsonParse.getResult(result) != 1) {
                        dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                            @Override
                            public void onDismiss() {
                                dialog = null;
                            }
                        });
                        dialog.setTextSuccess(JsonParse.getMsg(result));
                        return;
                    }
                    requestData();
                    // Cleared here as well, because requestData's own clearing only happens later,
                    // when its response arrives.
                    choiceMap.clear();
                    isChange = true;
                    payOption = "";
                }

                @Override
                public void onError() {
                    // Retry resends the same participants with the current payOption. Giving up
                    // resets payOption, so the next commit needs a choice again.
                    if (dialog != null) {
                        dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {

                            @Override
                            public void onPos() {
                                confirmPay(participants);
                            }
                        });
                        dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {

                            @Override
                            public void onNeg() {
                                payOption = "";
                                dialog = null;
                            }
                        });
                        dialog.setNetWorkError();
                    }
                }
            });
        }
    }

    /**
     * Fetches the list for the task over the current starTime/endTime range, then rebuilds objects
     * and resets all selection state. Each server group becomes a SignSectionModel header followed
     * by one SignModel per participant, and a trailing empty string is added for the footer. For
     * example, two groups with 2 and 1 participants give six items: header, row, row, header, row,
     * "".
     */
    private void requestData() {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getIdentifiedList&taskId=" + getIntent().getExtras().getString("taskid")
                + "&starTime=" + starTime
                + "&endTime=" + endTime
                + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId()
                + "&deviceid=" + AppUtils.getDeviceId(this) + "&city="
                + AppProfile.getInstance(CognizanceActivity.this).getUserInfo().getCityKey() + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(this);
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
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        }, new OKHttpHelper.RequestListener() {

            @Override
            public void onSuccess(String result) {

                // The dialog is finished and released here, and confirmPay's success path relies
                // on this to close it.
                dialog.setFinish();
                dialog = null;
                List<ParticipantIdentifiedModel> list = JsonParse.getModelListValue(result, ParticipantIdentifiedModel.class);
                if (list == null) {
                    signin_empty.setVisibility(View.VISIBLE);
                } else {
                    signin_empty.setVisibility(View.GONE);
                }
                // Selection is reset before objects changes, because the choiceMap keys are
                // indexes that would point at different rows after the rebuild. The flag is raised
                // only if setChecked(false) will really change the box.
                totalSize = 0;
                choiceMap.clear();
                adapter_signin_footer_chknum.setText("(" + 0 + ")");
                if (adapter_signin_footer_chk.isChecked()) {
                    prohibitChecked = true;
                }
                adapter_signin_footer_chk.setChecked(false);
                if (list == null) {
                    adapter_signin_footer_chk.setEnabled(false);
                    objects.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    objects.clear();
                    for (int i = 0; i < list.size(); i++) {
                        ParticipantIdentifiedModel signSectionModel = list.get(i);
                        SignSectionModel signSectionModel1 = new SignSectionModel();
                        signSectionModel1.setTaskTime(signSectionModel.getTaskTime());
                        signSectionModel1.setIdentifyNum(signSectionModel.getIdentifyNum());
                        signSectionModel1.setSignNum(signSectionModel.getSignNum());
                        objects.add(signSectionModel1);
                        for (int j = 0; j < list.get(i).getParticipantList().size(); j++) {
                            SignModel signModel = new SignModel();
                            signModel.setFirsTime(list.get(i).getParticipantList().get(j).getFirsTime());
                            signModel.setLastTime(list.get(i).getParticipantList().get(j).getLastTime());
                            signModel.setName(list.get(i).getParticipantList().get(j).getName());
                            signModel.setParticipantId(list.get(i).getParticipantList().get(j).getParticipantId());
                            signModel.setPhone(list.get(i).getParticipantList().get(j).getPhone());
                            signModel.setStatus(list.get(i).getParticipantList().get(j).getStatus());
                            objects.add(signModel);
                        }
                    }
                    // trailing placeholder item for the list footer
                    objects.add("");
                    adapter.notifyDataSetChanged();
                    // totalSize counts only rows with status "-1" or "0"; when no row qualifies,
                    // select-all is disabled.
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i) instanceof SignModel) {
                            if (((SignModel) objects.get(i)).getStatus().equals("-1") || ((SignModel) objects.get(i)).getStatus().equals("0")) {
                                totalSize++;
                            }
                        }
                    }
                    if (totalSize != 0) {
                        adapter_signin_footer_chk.setEnabled(true);
                    } else {
                        adapter_signin_footer_chk.setEnabled(false);
                    }
                }
            }

            @Override
            public void onError() {
                // Retry repeats the whole request with the current range. Giving up releases the
                // dialog, so the next load creates a fresh one.
                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {

                    @Override
                    public void onPos() {
                        requestData();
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
        });
    }

    @Override
    public void onBackPressed() {
        if (isChange) {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
        }
        finish();
    }
}
