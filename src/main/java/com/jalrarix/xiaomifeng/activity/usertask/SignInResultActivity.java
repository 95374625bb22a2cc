/*
 * Shows one sign-in record: its date, start and sign times, two photos, the task address and
 * radius, and a map with the task circle and the sign position. onCreate binds the views, colours
 * the title bar, sizes the photo row and then requests the record by the "signId" extra; the
 * response callback fills result and urls, which later clicks rely on. Clicks open a full-screen
 * range view or a photo pager only once result is set. The map view's lifecycle follows the
 * activity's onResume, onPause and onDestroy.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.other.ImagePagerActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.RangeModel;
import com.jalrarix.xiaomifeng.model.SignResultModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SignInResultActivity extends BaseActivity {

    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.signresult_location)
    TextView signresult_location;
    @Bind(R.id.signresult_radius)
    TextView signresult_radius;
    @Bind(R.id.signresult_desp)
    TextView signresult_desp;
    @Bind(R.id.signresult_day)
    TextView signresult_day;
    @Bind(R.id.signresult_startsign)
    TextView signresult_startsign;
    @Bind(R.id.signresult_finalsign)
    TextView signresult_finalsign;
    @Bind(R.id.signresult_pic1)
    ImageView signresult_pic1;
    @Bind(R.id.signresult_pic2)
    ImageView signresult_pic2;
    @Bind(R.id.signresult_pic_layout)
    LinearLayout signresult_pic_layout;
    @Bind(R.id.signresult_bmapView)
    MapView signresult_bmapView;
    /**
     * Stays null until the detail request succeeds; the click handlers check it so taps before
     * then do nothing.
     */
    SignResultModel result;
    BaiduMap baiduMap;
    /**
     * Marker icon for the task location; it and mCurrentMarker are recycled in onDestroy.
     */
    BitmapDescriptor bmpdes;
    /**
     * Marker icon for the position where the user signed.
     */
    BitmapDescriptor mCurrentMarker;
    private RelativeLayout vRl_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinresult);
        ButterKnife.bind(this);
        // Created before getDetail because the response callback appends the photo URLs to it.
        urls = new ArrayList<>();
        vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Both calls are guarded by the null check; only a user whose type is 2 gets the blue
        // title bar background instead of the layout's default.
        if (AppProfile.getInstance(this).getUserInfo() != null && 2
                == AppProfile.getInstance(this).getUserInfo().getType()) {
            vRl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
        }
        // initViews must run before getDetail, since the callback draws on baiduMap with the
        // descriptors created there.
        initViews();
        getDetail();
    }

    private void initViews() {
        tv_center.setText("签到详情");
        btn_left.setVisibility(View.VISIBLE);
        btn_right.setText("签退标志");
        baiduMap = signresult_bmapView.getMap();
        signresult_bmapView.showZoomControls(false);
        bmpdes = BitmapDescriptorFactory.fromResource(R.drawable.icon_task);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.user_icon_location_orange);
        int image_layout_height = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Exact float comparison: only a density of precisely 2.0 takes the 140dp height, while
        // 1.5 or 3.0 both take 160dp.
        if (dm.density == 2.0f) {
            image_layout_height = Util.dip2px(this, 140);
        } else {
            image_layout_height = Util.dip2px(this, 160);
        }
        // The cast requires the photo row's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signresult_pic_layout.getLayoutParams();
        params.height = image_layout_height;
        signresult_pic_layout.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        signresult_bmapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity, the reverse of the order in onResume.
        signresult_bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        signresult_bmapView.onDestroy();
        // The descriptors are recycled only after the map that uses them is destroyed.
        bmpdes.recycle();
        mCurrentMarker.recycle();
        super.onDestroy();
    }

    @OnClick({R.id.signresult_full_mode, R.id.btn_left, R.id.signresult_pic1, R.id.signresult_pic2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signresult_full_mode:
                // The range screen gets the sign coordinates as separate extras, default position
                // -1 and a one-element RangeModel array for the task area; workrange must parse as
                // an integer, e.g. "200", or parseInt throws.
                if (result != null) {
                    Intent intent_range = new Intent(SignInResultActivity.this, TaskRangeActivity.class);
                    intent_range.putExtra("task_latitude_sign", result.getSign_mapx());
                    intent_range.putExtra("task_longitude_sign", result.getSign_mapy());
                    intent_range.putExtra("task_default_position", -1);
                    RangeModel model = new RangeModel();
                    model.setAddress(result.getAddress());
                    model.setRadius(Integer.parseInt(result.getWorkrange()));
                    model.setLatLng(new LatLng(Double.parseDouble(result.getTask_mapx()), Double.parseDouble(result.getTask_mapy())));
                    RangeModel[] models = {model};
                    intent_range.putExtra("task_range", models);
                    startActivity(intent_range);
                }
                break;

            case R.id.signresult_pic1:
                if (result != null) {
                    // The pager receives the whole URL list plus a start index, so the user can
                    // swipe from photo 1 to photo 2.
                    Intent intent_pic1 = new Intent(SignInResultActivity.this, ImagePagerActivity.class);
                    intent_pic1.putExtra("image_urls", urls);
                    intent_pic1.putExtra("image_index", 0);
                    startActivity(intent_pic1);
                }
                break;
            case R.id.signresult_pic2:
                if (result != null) {
                    Intent intent = new Intent(SignInResultActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", 1);
                    startActivity(intent);
                }
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void getDetail() {
        SingleVolleyUtil.getInstance(this);
        // The query carries signId from the starting intent plus the user id, device id, city key
        // and app version read at request time.
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/newGetSignDetail&signId=" + getIntent().getExtras().getString("signId") +
                "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&deviceid=" + AppUtils.getDeviceId(SignInResultActivity.this) +
                "&city=" + AppProfile.getInstance(this).getUserInfo().getCityKey() + "&api_key=android&version=" + (PackageUtils.getLocalVersionName(SignInResultActivity.this));


        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // The local shadows the field; the next line publishes it so the click handlers
                // see a non-null result.
                final SignResultModel result = JsonParse.getModelValue(response, SignResultModel.class);
                SignInResultActivity.this.result = result;
                signresult_day.setText(result.getAdddate());
                // The start-time line is filled only when the "signtype" extra is not "1";
                // otherwise it keeps the layout's text.
                if (!getIntent().getExtras().getString("signtype").equals("1")) {
                    signresult_startsign.setText(result.getAddtime() + "发起");
                }
                signresult_finalsign.setText(result.getOvertime() + "签到");
                ImageLoader.getInstance().displayImage(result.getPhoto1(), signresult_pic1, getAvatarDisplayImageOptions());
                ImageLoader.getInstance().displayImage(result.getPhoto2(), signresult_pic2, getAvatarDisplayImageOptions());
                // Order matters: index 0 must be photo1 and index 1 photo2 to match the pic1 and
                // pic2 click indices.
                urls.add(result.getPhoto1());
                urls.add(result.getPhoto2());
                // mapx is read as latitude and mapy as longitude, for both the task and the sign
                // point.
                double latitude = Double.parseDouble(result.getTask_mapx());
                double longitude = Double.parseDouble(result.getTask_mapy());
                double latitude_sign = Double.parseDouble(result.getSign_mapx());
                double longitude_sign = Double.parseDouble(result.getSign_mapy());
                // Zoom is set first; the later newLatLng update recentres without changing it.
                MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
                baiduMap.setMapStatus(msu);
                // A task latitude of exactly 0 selects the no-task-location branch: e.g. task_mapx
                // "0" hides the radius and warning and centres on the sign point alone.
                if (latitude != 0) {
                    signresult_location.setText(result.getAddress());
                    signresult_radius.setText("附近" + result.getWorkrange() + "米 半径");
                    // Distance from the sign point to the task centre is compared with workrange:
                    // with workrange "300", a distance of 350 shows the out-of-range text and 250
                    // hides it.
                    if (Util.getDistance(Double.parseDouble(result.getSign_mapy()), Double.parseDouble(result.getSign_mapx()), longitude, latitude) > Double.parseDouble(result.getWorkrange())) {
                        signresult_desp.setText("当前位置超出范围");
                        signresult_desp.setVisibility(View.VISIBLE);
                    } else {
                        signresult_desp.setVisibility(View.GONE);
                    }
                    LatLng llCircle = new LatLng(latitude, longitude);
                    // zIndex orders the layers: circle 1, task marker 2, sign marker 3, so the
                    // sign marker draws on top.
                    OverlayOptions ooCircle = new CircleOptions().fillColor(0x66FF0000)
                            .center(llCircle).radius(Integer.parseInt(result.getWorkrange())).zIndex(1);
                    baiduMap.addOverlay(ooCircle);
                    LatLng p1 = new LatLng(latitude_sign, longitude_sign);
                    OverlayOptions option_sign = new MarkerOptions().position(p1).icon(mCurrentMarker)
                            .zIndex(3);
                    baiduMap.addOverlay(option_sign);
                    OverlayOptions option = new MarkerOptions().position(llCircle).icon(bmpdes).zIndex(2);
                    baiduMap.addOverlay(option);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(new LatLng(latitude, longitude));
                    baiduMap.setMapStatus(u);
                } else {
                    signresult_location.setText("暂未分配任务地点");
                    signresult_radius.setVisibility(View.GONE);
                    signresult_desp.setVisibility(View.GONE);
                    LatLng p1 = new LatLng(latitude_sign, longitude_sign);
                    OverlayOptions option_sign = new MarkerOptions().position(p1).icon(mCurrentMarker)
                            .zIndex(3);
                    baiduMap.addOverlay(option_sign);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(p1);
                    baiduMap.setMapStatus(u);
                }
                // Only a record whose type is 2 reveals the right button, whose text initViews
                // already set.
                if (result.getType() == 2) {
                    btn_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {
                // On failure result stays null, so the map and photo clicks remain inert.
                Toast.makeText(SignInResultActivity.this, "获取签到详情失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ic_empty stands in while loading, for an empty URL and on failure; images are cached in
     * memory and on disk, and a new options object is built on each call.
     */
    public DisplayImageOptions getAvatarDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_empty).imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.ic_empty).showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
                .cacheOnDisk(true).build();
        return options;
    }

    ArrayList<String> urls;
}
