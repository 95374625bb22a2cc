/*
 * Shows the details of one collective sign-in record that is passed in as a serialized model.
 * onCreate binds the views and reads the model, then initViews fills the title, formatted time,
 * description, two photos, gathering place and sign-in address. When the record is marked as run
 * today, it also centres a map on the sign-in point and places a marker there. Tapping either
 * photo opens ImagePagerActivity on the shared URL list at that photo's index, and the back button
 * finishes. The embedded map view is passed the activity's resume, pause and destroy calls.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.other.ImagePagerActivity;
import com.jalrarix.xiaomifeng.model.AllCollectiveSignInfoModel;
import com.jalrarix.xiaomifeng.utils.TimeUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AllCollectiveSignInfoDetailActivity extends BaseActivity {
    /**
     * These view fields are assigned by ButterKnife.bind in onCreate, so they are null until that
     * call and must not be used before it.
     */
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.allcollectivesigninfodetail_time)
    TextView allcollectivesigninfodetail_time;
    @Bind(R.id.allcollectivesigninfodetail_todayrun)
    TextView allcollectivesigninfodetail_todayrun;
    @Bind(R.id.allcollectivesigninfodetail_desp)
    TextView allcollectivesigninfodetail_desp;
    @Bind(R.id.allcollectivesigninfodetail_runlayout)
    LinearLayout allcollectivesigninfodetail_runlayout;
    @Bind(R.id.allcollectivesigninfodetail_mapview)
    MapView allcollectivesigninfodetail_mapview;
    @Bind(R.id.allcollectivesigninfodetail_pic_layout)
    LinearLayout allcollectivesigninfodetail_pic_layout;
    @Bind(R.id.allcollectivesigninfodetail_pic1)
    ImageView allcollectivesigninfodetail_pic1;
    @Bind(R.id.allcollectivesigninfodetail_pic2)
    ImageView allcollectivesigninfodetail_pic2;
    @Bind(R.id.allcollectivesigninfodetail_address)
    TextView allcollectivesigninfodetail_address;
    @Bind(R.id.allcollectivesigninfodetail_scroll)
    ScrollView allcollectivesigninfodetail_scroll;
    @Bind(R.id.allcollectivesigninfodetail_currentlocation)
    TextView allcollectivesigninfodetail_currentlocation;

    /**
     * The record that every view on the screen shows; it is set once in onCreate from the "model"
     * extra.
     */
    AllCollectiveSignInfoModel model;
    /**
     * The map controller taken from the map view; it is used to move the camera and to add the
     * sign-in marker.
     */
    BaiduMap bd;
    /**
     * Photo URLs in the order photo1, photo2, so that list position 0 or 1 matches the image_index
     * that onClick sends.
     */
    ArrayList<String> urls;

    /**
     * The order matters: views must be bound and urls created before initViews, which writes to
     * both.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcollectivesigninfodetail);
        ButterKnife.bind(this);
        urls = new ArrayList<>();
        // The caller must put the record under the key "model" as a Serializable extra of this
        // model type.
        model = (AllCollectiveSignInfoModel) getIntent().getExtras().getSerializable("model");
        initViews();
    }

    private void initViews() {
        tv_center.setText("集合详情");
        btn_left.setVisibility(View.VISIBLE);
        // The photo strip is 140 dp tall on screens with density exactly 2.0 and 160 dp on any
        // other density, converted to pixels by Util.dip2px.
        DisplayMetrics dm = new DisplayMetrics();
        int sign_pic_layout_height;
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.density == 2.0) {
            sign_pic_layout_height = Util.dip2px(this, 140);
        } else {
            sign_pic_layout_height = Util.dip2px(this, 160);
        }


        // The cast holds only while the photo strip's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) allcollectivesigninfodetail_pic_layout.getLayoutParams();
        param.height = sign_pic_layout_height;
        allcollectivesigninfodetail_pic_layout.setLayoutParams(param);
        // createtime is a numeric string parsed to int and formatted as month-day hour:minute,
        // with 集合 appended.
        allcollectivesigninfodetail_time.setText(TimeUtil.getCurrentDayTime(Integer.parseInt(model.getCreatetime()), "MM-dd HH:mm") + "集合");
        allcollectivesigninfodetail_desp.setText(model.getDesn());
        ImageLoader.getInstance().displayImage(model.getPhoto1(), allcollectivesigninfodetail_pic1, getAvatarDisplayImageOptions());
        ImageLoader.getInstance().displayImage(model.getPhoto2(), allcollectivesigninfodetail_pic2, getAvatarDisplayImageOptions());
        allcollectivesigninfodetail_address.setText("集合地点：" + model.getGatherlocation());
        allcollectivesigninfodetail_currentlocation.setText("签到位置:" + model.getMapAddr());

        bd = allcollectivesigninfodetail_mapview.getMap();
        // While a finger is on the map, the page's ScrollView is told not to intercept, so
        // dragging pans the map instead of scrolling. On ACTION_UP the scroll view may intercept
        // again. Returning false lets the map still handle every event.
        allcollectivesigninfodetail_mapview.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    allcollectivesigninfodetail_scroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    allcollectivesigninfodetail_scroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        allcollectivesigninfodetail_mapview.showZoomControls(false);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.user_icon_location_orange);

        // todayRun must be an integer string. A value of 1 shows the run section and the map, and
        // 2 hides it. Any other value matches neither branch, so the status text and the section's
        // visibility stay as the layout defines them.
        if (Integer.parseInt(model.getTodayRun()) == 1) {
            allcollectivesigninfodetail_todayrun.setText("今日正常执行");
            allcollectivesigninfodetail_runlayout.setVisibility(View.VISIBLE);
            // mapx is read as latitude and mapy as longitude, and both are used for the camera
            // centre and the marker.
            double latitude = Double.parseDouble(model.getMapx());
            double longitude = Double.parseDouble(model.getMapy());
            // The zoom level is set to 16 first and then the camera is centred on the point, as
            // two separate map status updates.
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
            bd.setMapStatus(msu);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(new LatLng(latitude, longitude));
            bd.setMapStatus(u);
            OverlayOptions signOption = new MarkerOptions().position(
                    new LatLng(latitude, longitude)).icon(
                    mCurrentMarker);
            bd.addOverlay(signOption);
        } else if (Integer.parseInt(model.getTodayRun()) == 2) {
            allcollectivesigninfodetail_todayrun.setText("今日暂停执行");
            allcollectivesigninfodetail_runlayout.setVisibility(View.GONE);
        }
        // urls is filled only here, so the photo clicks depend on initViews having run.
        urls.add(model.getPhoto1());
        urls.add(model.getPhoto2());
    }


    /**
     * Handles the clicks wired up in the view binder. pic1 opens the pager at index 0 and pic2 at
     * index 1, both with the full two-URL list, so the user can swipe between the photos. The back
     * button closes the screen.
     */
    @OnClick({R.id.allcollectivesigninfodetail_pic1, R.id.allcollectivesigninfodetail_pic2, R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allcollectivesigninfodetail_pic1:
                Intent intent_pic1 = new Intent(this, ImagePagerActivity.class);
                intent_pic1.putExtra("image_urls", urls);
                intent_pic1.putExtra("image_index", 0);
                startActivity(intent_pic1);
                break;

            case R.id.allcollectivesigninfodetail_pic2:
                Intent intent = new Intent(this, ImagePagerActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", 1);
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * Builds a new options object on each call. It shows ic_empty while loading, for an empty URI
     * and on failure, scales images with EXACTLY, and caches them in memory and on disk.
     */
    public DisplayImageOptions getAvatarDisplayImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnFail(
                R.drawable.ic_empty).imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true)
                .build();
    }


    /**
     * The map view is destroyed after super.onDestroy and its field is then nulled, so it must not
     * be touched after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        allcollectivesigninfodetail_mapview.onDestroy();
        allcollectivesigninfodetail_mapview = null;
    }

    /**
     * The map is paused before the activity's own onPause, matching the reverse order used in
     * onResume.
     */
    @Override
    protected void onPause() {
        allcollectivesigninfodetail_mapview.onPause();
        super.onPause();
    }

    /**
     * The map resumes before super.onResume, so it is active again by the time the activity is
     * resumed.
     */
    @Override
    protected void onResume() {
        allcollectivesigninfodetail_mapview.onResume();
        super.onResume();
    }
}
