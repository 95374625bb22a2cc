/*
 * Lists one task's sign-in records between a chosen start day and end day, fetched page by page
 * from the server into a RecyclerView. Both bounds are kept as strings of epoch seconds, the start
 * at midnight and the end at one second before the next midnight, and their labels show month/day.
 * Picking a new bound, or pulling from the top, resets the pageTime cursor to 0 so the next
 * response replaces the list; pulling from the bottom keeps the cursor and appends. Each response
 * is flattened into header and detail entries in a list the adapter shares.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.adapter.AllSignInfoAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.AllSignInfoModel;
import com.jalrarix.xiaomifeng.model.AllSignInfoParentModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllSignInfoActivity extends BaseActivity {

    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    TextView btn_left;
    @Bind(R.id.allsignin_start)
    TextView allsignin_start;
    @Bind(R.id.allsignin_end)
    TextView allsignin_end;
    @Bind(R.id.allsignin_swipy)
    SwipyRefreshLayout allsignin_swipy;
    @Bind(R.id.allsignin_rv)
    RecyclerView allsignin_rv;
    @Bind(R.id.allsignin_empty)
    LinearLayout allsignin_empty;

    /**
     * Both bounds are epoch seconds stored as decimal strings; onActivityResult parses them back
     * with Integer.parseInt, and requestData sends them unchanged in the URL.
     */
    String starTime;
    String endTime;
    /**
     * Paging cursor: 0 requests the first page and makes a successful response replace the list;
     * otherwise it holds the date of the last record received and is sent with the next request.
     */
    int pageTime=0;
    AllSignInfoAdapter adapter;

    private static final int STARTTIME=1000;
    private static final int ENDTIME=1001;
    /**
     * Holds header (AllSignInfoParentModel) and detail entries together. The adapter keeps this
     * same list, so it is changed in place and followed by notifyDataSetChanged rather than
     * replaced.
     */
    ArrayList<Object> objects;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allsigninfo);
        ButterKnife.bind(this);

        // Start defaults to today at 00:00:00 and end to today at 23:59:59, which is tomorrow's
        // midnight minus one second, so the first request covers the current day; both labels show
        // today's month/day.
        this.starTime = "" + getTime(0,allsignin_start);

        this.endTime =  "" + getTime(1,allsignin_end);

        // Created before initViews because the adapter is built around this list; requestData runs
        // last so both bounds are set before the URL is built.
        objects=new ArrayList<>();
        initViews();

        requestData();

    }

    private void initViews() {
        tv_center.setText("签到记录");
        btn_left.setVisibility(View.VISIBLE);
        allsignin_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts at the first page; any other direction keeps
                // pageTime, so the new records are appended.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    pageTime = 0;
                }
                requestData();
            }
        });
        allsignin_rv.setHasFixedSize(true);
        allsignin_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter=new AllSignInfoAdapter(this, objects);
        allsignin_rv.setAdapter(adapter);
    }

    /**
     * Both date labels open the same calendar screen; the request code is what tells
     * onActivityResult which bound the picked date belongs to.
     */
    @OnClick({R.id.allsignin_start, R.id.allsignin_end, R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allsignin_start:
                //选择开始时间
                Intent intent_start=new Intent(this,SignInCalendarChioceActivity.class);
                startActivityForResult(intent_start,STARTTIME);
                break;
            case R.id.allsignin_end:
                //选择结束时间
                Intent intent_end=new Intent(this,SignInCalendarChioceActivity.class);
                startActivityForResult(intent_end,ENDTIME);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }
    /**
     * 将时间转换为时间戳(月/日)
     */
    private int getTime(int addDay,TextView textView) {
        String res;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, addDay); //负数的话应该是向前一天
        Date date = calendar.getTime();
        // Formatting to yyyy/MM/dd and parsing back drops the time of day and leaves local
        // midnight. With addDay 1 that is tomorrow's midnight, and stepping back one second gives
        // today at 23:59:59.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy/MM/dd");
        res = simpleDateFormat.format(date);
        try {
            date = simpleDateFormat.parse(res);
            calendar.setTime(date);
            if (addDay>0) {
                calendar.add(Calendar.SECOND,-1);
                date=calendar.getTime();
            }
            res = simpleDateFormat.format(date);
            // Keeps only the text after the first slash, so "yyyy/MM/dd" is shown as "MM/dd".
            textView.setText(res.substring(res.indexOf("/")+1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, the label is left unchanged and date is still the untruncated instant
        // after adding addDay; the int result is in epoch seconds.
        return (int) (date.getTime() / 1000);
    }
    /**
     * Same truncation as getTime, but starting from a picked instant in milliseconds. addDay is
     * applied only when positive, so 0 gives midnight of the picked day and 1 gives 23:59:59 of
     * that day.
     */
    private int changeTime(long time,int addDay,TextView textView) {
        Calendar calendar = Calendar.getInstance();
        Date currentDate=new Date(time);
        calendar.setTime(currentDate);
        if (addDay>0) {
            calendar.add(Calendar.DATE, addDay); //负数的话应该是向前一天
        }
        Date date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy/MM/dd");
        String res = simpleDateFormat.format(date);
        try {
            date = simpleDateFormat.parse(res);
            calendar.setTime(date);
            if (addDay>0) {
                calendar.add(Calendar.SECOND,-1);
                date=calendar.getTime();
            }
            res = simpleDateFormat.format(date);
            textView.setText(res.substring(res.indexOf("/")+1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) (date.getTime() / 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode== Activity.RESULT_OK) {
            if (requestCode==STARTTIME) {
                // The "date" extra is the picked instant in milliseconds; dividing by 1000 gives
                // seconds to compare with the stored end bound before any truncation is applied.
                long time=data.getExtras().getLong("date");
                long time1=Integer.parseInt(endTime);
                if (time/1000>time1) {
                    showToast("起始时间不能大于结束时间");
                }else {
                    this.starTime = "" + changeTime(time,0,allsignin_start);
                    pageTime = 0;
                    requestData();
                }
            }else if (requestCode==ENDTIME){
                long time=data.getExtras().getLong("date");
                long time1=Integer.parseInt(starTime);
                // A chosen end before the start shows the same message. On either rejection the
                // bounds, the cursor and the list stay as they were.
                if (time/1000<time1) {
                    showToast("起始时间不能大于结束时间");
                }else {
                    this.endTime = "" + changeTime(time,1,allsignin_end);
                    pageTime = 0;
                    requestData();
                }
            }
        }
    }

    /**
     * 获取数据
     */
    private void requestData() {
        // taskId is read from the launching intent's extras, so the activity must be started with
        // them; the token is derived from the endpoint path and the app version name.
        String url=SingleVolleyUtil.baseUrl +"s=/ApiV2/Sign/getDSignRecord"+
                "&taskId="+getIntent().getExtras().getString("taskId")+
                "&starTime=" + starTime +
                "&endTime=" + endTime +
                "&pageTime=" + pageTime +
                "&deviceid=" + AppUtils.getDeviceId(this) +
                "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() +
                "&city="  + AppProfile.getInstance(this).getUserInfo().getCityKey() +
                "&api_key=" + "android" +
                "&version=" + PackageUtils.getLocalVersionName(this) +
                "&token=" + Util.getToken("ApiV2/Sign/getDSignRecord", PackageUtils.getLocalVersionName(this));
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // setRefreshing(true) is posted through the layout, so it runs from the view's
                // message queue rather than inside this callback.
                allsignin_swipy.post(new Runnable() {
                    @Override
                    public void run() {
                        allsignin_swipy.setRefreshing(true);
                    }
                });
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // Every successful response hides the empty view first; only a 32011 response on
                // the first page shows it again.
                allsignin_empty.setVisibility(View.GONE);
                allsignin_swipy.setRefreshing(false);
                int code=JsonParse.getCode(result);
                if (code==20000) {
                    List<AllSignInfoModel> allSignInfoModels=JsonParse.getModelListValue(result,AllSignInfoModel.class);
                    // The list is cleared only after a 20000 response, so a failed first-page
                    // request keeps the records already shown.
                    if (pageTime==0) {
                        objects.clear();
                    }
                    for (AllSignInfoModel model:allSignInfoModels) {
                        AllSignInfoParentModel modelp=new AllSignInfoParentModel();
                        modelp.setDate(model.getDate());
                        modelp.setMasttime(model.getMasttime());
                        modelp.setSigntype(model.getSigntype());
                        objects.add(modelp);
                        // Each record adds one header with its date, mast time and sign type, then
                        // all of its details. For example, two records with three details and one
                        // detail add 4 + 2 = 6 entries.
                        objects.addAll(model.getDetail());
                    }
                    adapter.notifyDataSetChanged();
                    if (allSignInfoModels.size()>0) {
                        // The cursor becomes the last record's date parsed as an int; an empty
                        // page leaves the cursor unchanged.
                        pageTime=Integer.parseInt(allSignInfoModels.get(allSignInfoModels.size()-1).getDate());
                    }
                }else if (code==32011){
                    // A 32011 response on a later page changes nothing, so the records already
                    // shown stay.
                    if (pageTime==0) {
                        objects.clear();
                        adapter.notifyDataSetChanged();
                        allsignin_empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError() {
                // Only the spinner stops; the list, the cursor and the empty view are left as they
                // were.
                allsignin_swipy.setRefreshing(false);
            }
        });
    }
}
