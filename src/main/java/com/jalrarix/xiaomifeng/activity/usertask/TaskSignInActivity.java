/*
 * Runs the task check-in screen. It shows the task's assigned place and radius on a Baidu map,
 * follows the device's position, lets the user take two photos and upload them, and then submits a
 * sign-in or sign-out request with both photo URLs, the current address and the current
 * coordinates. The task place comes either from intent extras or, when no longitude extra is
 * given, from a server request that calls initViews once it returns. initViews starts the location
 * client; each fix goes through a reverse geocode, which updates the address text, the
 * out-of-range hint and the position marker. Each photo slot keeps its uploaded URL in its
 * ImageView tag, and both signTask and onSaveInstanceState read that tag.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.common.util.StringUtils;
import com.jalrarix.common.util.UploadUtil;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.login.SplashActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.ProgressDialogFragment;
import com.jalrarix.xiaomifeng.image.ImagePreviewActivity;
import com.jalrarix.xiaomifeng.model.CheckSignModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MyTaskModel;
import com.jalrarix.xiaomifeng.model.UnderwayTask;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.BaiduMapLocate;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The interface callback onReceiveLocation(CityLocation) has an empty body. Device fixes reach
 * this screen through the inner MyLocationListenner instead.
 */
public class TaskSignInActivity extends BaseActivity implements BaiduMapLocate.OnLocationReceiveListener {

    /**
     * Intent extra keys. All of them are read with getStringExtra, so callers must pass longitude,
     * latitude and radius as strings, not as numbers.
     */
    public static final String INTENT_TASK_ID = "task_id";
    public static final String INTENT_TASK_LONGITUDE = "task_longitude";
    public static final String INTENT_TASK_LATITUDE = "task_latitude";
    public static final String INTENT_TASK_RADIUS = "task_radius";
    public static final String INTENT_TASK_LOCATION = "task_location";
    public static final String INTENT_TASK_AGENTID = "task_agentId";

    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_right)
    Button btn_right;

    @Bind(R.id.tasksignin_location)
    TextView tasksignin_location;
    @Bind(R.id.tasksignin_radius)
    TextView tasksignin_radius;
    @Bind(R.id.tasksignin_bmapView)
    MapView tasksignin_bmapView;
    @Bind(R.id.tasksignin_currentlocation)
    TextView tasksignin_currentlocation;
    @Bind(R.id.tasksignin_currentlocationdesp)
    TextView tasksignin_currentlocationdesp;
    @Bind(R.id.tasksignin_pic1)
    ImageView tasksignin_pic1;
    @Bind(R.id.tasksignin_pic2)
    ImageView tasksignin_pic2;
    @Bind(R.id.tasksignin_pic1_del)
    ImageView tasksignin_pic1_del;
    @Bind(R.id.tasksignin_pic2_del)
    ImageView tasksignin_pic2_del;
    @Bind(R.id.tasksignin_pic1_desp)
    ImageView tasksignin_pic1_desp;
    @Bind(R.id.tasksignin_pic2_desp)
    ImageView tasksignin_pic2_desp;
    @Bind(R.id.tasksignin_imagelayout)
    LinearLayout tasksignin_imagelayout;
    @Bind(R.id.tasksignin_signdesp)
    TextView tasksignin_signdesp;
    @Bind(R.id.tasksignin_signout_image)
    ImageView tasksignin_signout_image;
    /**
     * Marker icon drawn at the task's center point by initOverlay.
     */
    BitmapDescriptor bmpdes;

    /**
     * Upload progress dialog, which the user cannot cancel. It is created in initViews, so it
     * stays null until initViews has run; uploadPic checks for null before showing it.
     */
    ProgressDialogFragment mDialogFragment;

    String taskid;
    String task_agentId;
    String address;
    /**
     * Task radius. It sets the size of the circle on the map and is the limit for the out-of-range
     * check. It is 0 when the task has no place.
     */
    int radius;
    /**
     * Coordinates of the last location fix that was accepted. Both stay 0 until the first fix, and
     * signTask refuses to submit while either one is 0.
     */
    double currentLat, currentLon;
    GeoCoder search;
    /**
     * Address sent with the sign-in. A fix first sets it to district plus street, and the reverse
     * geocode then replaces it with the first POI name if there is one.
     */
    String currentAddr;
    /**
     * Photo slot the user last tapped: -1 means none, 1 or 2 names a slot. It is read again when
     * an upload finishes, so it must still name the slot whose upload is in flight.
     */
    int currentPos = -1;
    /**
     * Local path of the picture returned by the preview screen. afterCorp displays it and uploads
     * it.
     */
    String mCropFilePath;
    private RelativeLayout vRl_title;

    /**
     * 地图定位相关
     */
    BaiduMap baiduMap;
    LocationClient mLocClient;
    MyLocationListenner myListener;
    /**
     * Task center as numbers, parsed by initOverlay from x and y. Both stay 0 when the task has no
     * place.
     */
    double latitude, longitude;
    /**
     * The task coordinates as strings: x holds the latitude and y the longitude. A value of "0"
     * marks a task with no assigned place, and initViews and the geocode callback test y for this.
     */
    String x = "0", y = "0";
    MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    /**
     * Marker for the device's position. It is kept so the previous marker can be removed before a
     * new one is added.
     */
    Overlay currentLocationOverlay;
    /**
     * Sign-out toggle. When it is true, signTask sends type=2; when it is false, it sends type=1.
     */
    boolean isChecked = false;
    String TAG = "TaskSignInActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_tasksignin);
        ButterKnife.bind(this);

        taskid = getIntent().getStringExtra(INTENT_TASK_ID);
        task_agentId = getIntent().getStringExtra(INTENT_TASK_AGENTID);
        // When no longitude extra is present, the place is fetched from the server and initViews
        // runs only inside that request's success callback. Until then the views are bound, but
        // the map, the location client and the geocoder do not exist yet.
        if (getIntent().getStringExtra(INTENT_TASK_LONGITUDE) == null) {
            refreshTaskData();
        } else {
            // A longitude of "0", or blank, means the task has no assigned place. Radius 0 is used,
            // no circle is drawn and the radius label is hidden.
            if (getIntent().getStringExtra(INTENT_TASK_LONGITUDE).equals("0")
                    || getIntent().getStringExtra(INTENT_TASK_LONGITUDE).trim().isEmpty()) {
                address = "暂未分配任务地点";
                y = "0";
                x = "0";
                radius = 0;
                initViews();
                tasksignin_radius.setVisibility(View.GONE);
            } else {
                address = getIntent().getStringExtra(INTENT_TASK_LOCATION);
                y = getIntent().getStringExtra(INTENT_TASK_LONGITUDE);
                x = getIntent().getStringExtra(INTENT_TASK_LATITUDE);
                // The radius defaults to 500 when the extra is missing. A value that is not an
                // integer makes Integer.parseInt throw NumberFormatException.
                radius = getIntent().getStringExtra(INTENT_TASK_RADIUS) == null ? 500 : Integer.parseInt(getIntent().getStringExtra(INTENT_TASK_RADIUS));
                initViews();
            }
        }
        // Both tags start as an empty string instead of null. This lets signTask,
        // onSaveInstanceState and the restore code below call toString on them and treat "" as an
        // empty slot.
        tasksignin_pic2.setTag("");
        tasksignin_pic1.setTag("");
        // After the activity is recreated, each saved tag is either "" or an uploaded photo URL. A
        // URL is reloaded into the slot with its delete button showing, and an empty tag resets
        // the slot to its placeholder.
        if (savedInstanceState != null) {
            currentPos = savedInstanceState.getInt("currentPos");
            tasksignin_pic2.setTag(savedInstanceState.getString("tag2"));
            if (!savedInstanceState.getString("tag2").equals("")) {
                ImageLoader.getInstance().displayImage(savedInstanceState.getString("tag2"), tasksignin_pic2, getAvatarDisplayImageOptions());
                tasksignin_pic2_del.setVisibility(View.VISIBLE);
                tasksignin_pic2_desp.setVisibility(View.GONE);
            } else {
                tasksignin_pic2.setImageDrawable(null);
                tasksignin_pic2_del.setVisibility(View.GONE);
                tasksignin_pic2_desp.setVisibility(View.VISIBLE);
            }
            tasksignin_pic1.setTag(savedInstanceState.getString("tag1"));
            if (!savedInstanceState.getString("tag1").equals("")) {
                ImageLoader.getInstance().displayImage(savedInstanceState.getString("tag1"), tasksignin_pic1, getAvatarDisplayImageOptions());
                tasksignin_pic1_del.setVisibility(View.VISIBLE);
                tasksignin_pic1_desp.setVisibility(View.GONE);
            } else {
                tasksignin_pic1.setImageDrawable(null);
                tasksignin_pic1_del.setVisibility(View.GONE);
                tasksignin_pic1_desp.setVisibility(View.VISIBLE);
            }

        } else {
            tasksignin_pic1.setImageDrawable(null);
            tasksignin_pic2.setImageDrawable(null);
        }

        vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Users whose type is 2 get a blue title bar, and all other users keep the layout's
        // default color.
        if (AppProfile.getInstance(this).getUserInfo() != null && AppProfile.getInstance(this).getUserInfo().getType() == 2) {
            vRl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
        }

    }

    /**
     * Reads address, radius, x, y and task_agentId, so all of them must be set before the call.
     * Both paths in onCreate and the success path of refreshTaskData call it once.
     */
    private void initViews() {
        tv_center.setText("任务签到");
        btn_right.setText("记录");
        // When signing in for an agent, the record button is hidden and the hint asks for photos
        // that show the represented person.
        if (task_agentId != null && !task_agentId.equals("")) {
            btn_right.setVisibility(View.GONE);
            tasksignin_signdesp.setText("请拍摄2张有位置标志的照片，被代理人要上镜哦！");
        } else {
            btn_right.setVisibility(View.VISIBLE);
        }
        btn_left.setVisibility(View.VISIBLE);
        tasksignin_location.setText(address);
        tasksignin_radius.setText("附近" + radius + "米" + " 半径");
        int imageLayoutHeight;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only a density of exactly 2 gets a 100 dp image row; any other density, such as 1.5 or
        // 3.0, gets 130 dp.
        if (dm.density == 2) {
            imageLayoutHeight = Util.dip2px(TaskSignInActivity.this, 100);
        } else {
            imageLayoutHeight = Util.dip2px(TaskSignInActivity.this, 130);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tasksignin_imagelayout.getLayoutParams();
        params.height = imageLayoutHeight;
        tasksignin_imagelayout.setLayoutParams(params);

        // Created here rather than in onCreate, so an upload can only show it after initViews has
        // run.
        mDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.uploading_data), false);
        mDialogFragment.setCancelable(false);
        bmpdes = BitmapDescriptorFactory.fromResource(R.drawable.icon_task);
        myListener = new MyLocationListenner();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.user_icon_location_orange);
        baiduMap = tasksignin_bmapView.getMap();
        // NORMAL mode with direction enabled, using the orange icon for the built-in my-location
        // layer.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker));
        tasksignin_bmapView.showZoomControls(false);
        // The circle and the task marker are drawn only for a task that has a place. With y equal
        // to "0", the map centers on the device instead; the geocode callback handles that.
        if (!y.equals("0"))
            initOverlay();
        baiduMap.setMyLocationEnabled(true);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
        baiduMap.setMapStatus(msu);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 10000 ms, so the address and the marker refresh about every ten
        // seconds while the location client runs. setIsNeedAddress is what makes the district and
        // street available to the listener.
        option.setScanSpan(10000);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        search = GeoCoder.newInstance();
        search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // If the geocode returns no POIs, currentAddr keeps the district and street that
                // the listener set.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0)
                    currentAddr = reverseGeoCodeResult.getPoiList().get(0).name;
                tasksignin_currentlocation.setText(currentAddr);
                // The out-of-range hint appears when Util.getDistance between the device and the
                // task center is greater than radius. For example, with radius 500, a distance of
                // 620 shows the hint and a distance of 300 hides it.
                if (Util.getDistance(currentLon, currentLat, longitude, latitude) > radius) {
                    tasksignin_currentlocationdesp.setText("当前位置超出范围");
                    tasksignin_currentlocationdesp.setVisibility(View.VISIBLE);
                } else {
                    tasksignin_currentlocationdesp.setVisibility(View.GONE);
                }
                try {
                    // With no assigned place there is nothing to be out of range of, so the hint
                    // is hidden and the map follows the device.
                    if (y.equals("0")) {
                        tasksignin_currentlocationdesp.setVisibility(View.GONE);
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(currentLat, currentLon));
                        baiduMap.setMapStatus(u);
                    }
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions overlayOption = new MarkerOptions()
                            .position(new LatLng(currentLat, currentLon))
                            .icon(mCurrentMarker)
                            .zIndex(2);
                    //在地图上添加Marker，并显示
                    if (currentLocationOverlay != null) {
                        currentLocationOverlay.remove();
                    }
                    currentLocationOverlay = baiduMap.addOverlay(overlayOption);
                } catch (Exception e) {

                }

            }
        });
    }

    private void initOverlay() {
        // y becomes the longitude and x the latitude. Either string must parse as a double, or
        // parseDouble throws.
        longitude = Double.parseDouble(y);
        latitude = Double.parseDouble(x);
        LatLng llCircle = new LatLng(latitude, longitude);
        // The circle has zIndex 1, so the task marker, which has zIndex 2, draws on top of it.
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x66FF0000)
                .center(llCircle).radius(radius)
                .zIndex(1);
        baiduMap.addOverlay(ooCircle);
        MapStatusUpdate pos = MapStatusUpdateFactory.newLatLng(llCircle);
        baiduMap.setMapStatus(pos);
        OverlayOptions overlayOption = new MarkerOptions()
                .position(llCircle)
                .icon(bmpdes)
                .zIndex(2);
        baiduMap.addOverlay(overlayOption);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        baiduMap.setMapStatus(u);
    }


    /**
     * Every clickable view on the screen comes here; the view id decides the action.
     */
    @OnClick({R.id.tasksignin_pic1, R.id.tasksignin_pic2, R.id.tasksignin_signout_layout, R.id.tasksignin_commit, R.id.btn_left, R.id.btn_right, R.id.tasksignin_pic2_del, R.id.tasksignin_pic1_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tasksignin_pic1:
                // Both photo slots are disabled for 500 ms, and the delayed callback turns them
                // back on using the main thread. A second tap within that time cannot start
                // another camera request.
                tasksignin_pic1.setEnabled(false);
                tasksignin_pic2.setEnabled(false);
                Observable.just("").delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tasksignin_pic1.setEnabled(true);
                        tasksignin_pic2.setEnabled(true);
                    }
                });

                // currentPos is set before takePicture so that the preview result, the upload and
                // the upload handlers all apply to this slot.
                currentPos = 1;
                takePicture();
                break;
            case R.id.tasksignin_pic1_del:
                // Clearing the tag makes signTask count this slot as missing a photo, and the
                // placeholder hint comes back.
                tasksignin_pic1_desp.setVisibility(View.VISIBLE);
                tasksignin_pic1.setImageResource(R.drawable.ic_empty);
                tasksignin_pic1.setTag("");
                tasksignin_pic1_del.setVisibility(View.GONE);
                break;
            case R.id.tasksignin_pic2:
                tasksignin_pic1.setEnabled(false);
                tasksignin_pic2.setEnabled(false);
                Observable.just("").delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        tasksignin_pic1.setEnabled(true);
                        tasksignin_pic2.setEnabled(true);
                    }
                });

                currentPos = 2;
                takePicture();
                break;
            case R.id.tasksignin_pic2_del:
                tasksignin_pic2_desp.setVisibility(View.VISIBLE);
                tasksignin_pic2.setImageResource(R.drawable.ic_empty);
                tasksignin_pic2.setTag("");
                tasksignin_pic2_del.setVisibility(View.GONE);
                break;
            case R.id.tasksignin_signout_layout:
                // Each tap flips the sign-out state and switches the checkbox image to match the
                // new state.
                if (isChecked)
                    tasksignin_signout_image.setImageResource(R.drawable.ic_tasksignin_normal);
                else
                    tasksignin_signout_image.setImageResource(R.drawable.ic_tasksignin_select);
                isChecked = !isChecked;
                break;
            case R.id.tasksignin_commit:
                signTask();
                break;
            case R.id.btn_left:
                // When the app's open flag is false, the splash screen is started before this
                // screen closes. Otherwise the screen just closes.
                if (!AppProfile.isAppOpen) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.btn_right:
                // Opens the sign-in record screen for this task, passing the id under the key
                // "taskid".
                Intent intent = new Intent(this, SignInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("taskid", taskid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1004 returns the photo path in the "path" extra, and that photo is sent to the
        // preview screen. The preview screen returns "value": an empty value means retake the
        // photo, and any other value is the path to display and upload.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("filePath", data.getExtras().getString("path"));
            intent.putExtras(bundle);
            startActivityForResult(intent, ParamUtils.RESULT_PREVIEW);
        } else if (requestCode == ParamUtils.RESULT_PREVIEW && resultCode == RESULT_OK) {
            if (data.getExtras().getString("value").equals("")) {
                takePicture();
            } else {
                mCropFilePath = data.getExtras().getString("value");
                afterCorp();
            }
        }
    }

    /**
     * The local file appears in the slot right away, but the slot's tag becomes a URL only after
     * the upload succeeds. Until then the slot does not count toward the two photos needed to
     * submit.
     */
    private void afterCorp() {
        if (!StringUtils.isEmpty(mCropFilePath)) {
            if (currentPos == 1) {
                ImageLoader.getInstance().displayImage("file://" + mCropFilePath, tasksignin_pic1, getAvatarDisplayImageOptions());
                tasksignin_pic1_del.setVisibility(View.VISIBLE);
                tasksignin_pic1_desp.setVisibility(View.GONE);
            } else if (currentPos == 2) {
                ImageLoader.getInstance().displayImage("file://" + mCropFilePath, tasksignin_pic2, getAvatarDisplayImageOptions());
                tasksignin_pic2_del.setVisibility(View.VISIBLE);
                tasksignin_pic2_desp.setVisibility(View.GONE);
            }
            uploadPic(mCropFilePath);
        }
    }

    /**
     * 上传图片
     *
     * @param filePath
     */
    private void uploadPic(String filePath) {
        // isAdded stops the dialog from being shown twice when it is already on screen.
        if (mDialogFragment != null && !mDialogFragment.isAdded()) {
            mDialogFragment.show(getSupportFragmentManager(), TAG);
        }
        // Scaling the picture runs on a new thread; Util.uploadPic is then called from the main
        // thread with the path of the scaled file.
        Observable.just(filePath).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                return Observable.just(Util.getScalePicturePathName(TaskSignInActivity.this,s));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Util.uploadPic(TaskSignInActivity.this, s, new UploadUtil.OnUploadProcessListener() {
                            @Override
                            public void onUploadDone(int responseCode, final String message) {
                                // The dialog is dismissed whether or not the upload succeeded.
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                if (responseCode == 1) {
                                    // The response is parsed on a separate thread, and the result
                                    // is passed back through a Message to one of the two handlers,
                                    // which update the views.
                                    new Thread() {
                                        public void run() {
                                            Message msg = new Message();
                                            try {
                                                JSONObject ja = new JSONObject(message);
                                                String mUploadImageUrl = ja.getJSONObject("data").optString("picUrl");
                                                Bundle b = new Bundle();
                                                b.putString("upload_user_avatar", mUploadImageUrl);
                                                msg.setData(b);
                                                msg.what = 0;
                                                Log.d(TAG, mUploadImageUrl);
                                                // A success response with an empty picUrl still
                                                // counts as a failure, so the slot is reset.
                                                if (mUploadImageUrl.equals("")) {
                                                    errorHandler.sendMessage(msg);
                                                } else {
                                                    handler.sendMessage(msg);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // If the JSON is malformed or has no "data" object,
                                                // the error path resets the slot.
                                                errorHandler.sendMessage(msg);
                                            }

                                        }
                                    }.start();
                                } else {
                                    errorHandler.sendEmptyMessage(0);
                                }
                            }

                            @Override
                            public void onUploadProcess(int uploadSize) {

                            }


                            @Override
                            public void initUpload(int fileSize) {

                            }
                        });
                    }
                });
    }

    /**
     * Resets whichever slot currentPos names when the message is handled: the image, the tag and
     * the delete button go back to the empty state. A toast then reports the failed upload.
     */
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentPos == 1) {
                tasksignin_pic1_desp.setVisibility(View.VISIBLE);
                tasksignin_pic1.setImageResource(R.drawable.ic_empty);
                tasksignin_pic1.setTag("");
                tasksignin_pic1_del.setVisibility(View.GONE);
            } else if (currentPos == 2) {
                tasksignin_pic2_desp.setVisibility(View.VISIBLE);
                tasksignin_pic2.setImageResource(R.drawable.ic_empty);
                tasksignin_pic2.setTag("");
                tasksignin_pic2_del.setVisibility(View.GONE);
            }
            showTextToast("上传失败", null);

        }
    };

    /**
     * Stores the uploaded URL from the "upload_user_avatar" entry in the tag of the slot named by
     * currentPos. Only what 0 is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle b = msg.getData();
            String url = b.getString("upload_user_avatar");
            switch (what) {
                case 0:
                    if (currentPos == 1) {
                        tasksignin_pic1.setTag(url);
                    } else if (currentPos == 2)
                        tasksignin_pic2.setTag(url);
                    break;
            }
        }
    };

    /**
     * Shows the ic_empty drawable while loading, on failure and for an empty URI. It caches in
     * memory and on disk, so a restored URL can reload without a new download.
     */
    public DisplayImageOptions getAvatarDisplayImageOptions() {
        return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_empty)
                .imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the map and location client exist only once initViews has run
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (search != null) {
            search.destroy();
        }
        // After this the map view field is null, and MyLocationListenner checks for that before it
        // touches the map.
        tasksignin_bmapView.onDestroy();
        tasksignin_bmapView = null;
    }

    @Override
    protected void onPause() {
        // The Baidu MapView needs the activity's pause and resume calls forwarded to it.
        tasksignin_bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        tasksignin_bmapView.onResume();
        super.onResume();
    }

    @Override
    public void onReceiveLocation(BaiduMapLocate.CityLocation loc) {

    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or a fix that arrives after onDestroy, only sets the location text to
            // the failure message.
            if (location == null || tasksignin_bmapView == null) {
                tasksignin_currentlocation.setText("定位失败");
                return;
            }
            // A fix without both a district and a street is rejected, and the SDK's literal "null"
            // string counts as missing. In that case the coordinates from the previous accepted
            // fix are kept.
            if (location.getDistrict() == null || location.getDistrict().equals("null") || location.getDistrict().equals("") || location.getStreet() == null || location.getStreet().equals("null") || location.getStreet().equals("")) {
                tasksignin_currentlocation.setText("定位失败");
                return;
            }
            currentLon = location.getLongitude();
            currentLat = location.getLatitude();
            // Sets a provisional address and then starts a reverse geocode. The geocode callback
            // set up in initViews finishes the update.
            currentAddr = location.getDistrict() + location.getStreet();
            search.reverseGeoCode(new
                    ReverseGeoCodeOption().location(new LatLng(currentLat, currentLon)));
        }
    }

    /**
     * URL-encodes in UTF-8, so for example "a b,c" becomes "a+b%2Cc". Java always supports UTF-8,
     * so in practice the catch branch returns s unchanged only in theory.
     */
    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Checks that both photos are present and that a location fix exists, builds a GET URL and
     * sends it through the inherited httpHelper, using the inherited dialog for progress and
     * results.
     */
    private void signTask() {
        ArrayList<String> pics = new ArrayList<>();
        if (tasksignin_pic1.getTag() != null && !tasksignin_pic1.getTag().toString().equals("")) {
            pics.add(tasksignin_pic1.getTag().toString());
        }
        if (tasksignin_pic2.getTag() != null && !tasksignin_pic2.getTag().toString().equals("")) {
            pics.add(tasksignin_pic2.getTag().toString());
        }
        // Both slots must hold an uploaded URL; a photo that is shown but not yet uploaded does
        // not count.
        if (pics.size() != 2) {
            showTextToast("请拍摄2张有位置标志的照片", null);
            return;
        }
        // Submitting needs an accepted fix, so it is refused until the listener has set an address
        // and coordinates that are not 0.
        if (currentAddr == null || currentAddr.equals("") || currentLat == 0 || currentLon == 0) {
            showTextToast("当前地址定位失败，请稍后再试", null);
            return;
        }
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        // The photo URLs are joined by removing the brackets from the list's toString. For
        // example, [u1, u2] becomes "u1, u2", and encoding then sends it as "u1%2C+u2". The token
        // is computed from the endpoint path and the app version name.
        String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Sign/Sign" + "&" + "taskid=" + taskid + "&"
                + "type=" + (isChecked ? 2 : 1) + "&" + "address=" + encodeParam(currentAddr) + "&" + "longitude=" + currentLon + "&" + "latitude=" + currentLat + "&" + "pics=" +
                encodeParam(pics.toString().substring(1, pics.toString().length() - 1)) + "&" + "deviceid=" + AppUtils.getDeviceId(TaskSignInActivity.this) + "&" + "city=" + AppProfile.getInstance
                (TaskSignInActivity.this).getUserInfo().getCityKey() + "&" + "api_key=android" + "&" + "version=" + PackageUtils.getLocalVersionName(this) + "&" + "token=" + Util.getToken("ApiV2/Sign/Sign", PackageUtils.getLocalVersionName(this));
        // For an agent, supId is the signed-in user and userId is the agent. Otherwise userId is
        // the signed-in user.
        if (task_agentId != null && !task_agentId.equals("")) {
            url = url + "&supId=" + AppProfile.getInstance(this).getUserInfo().getUserId() + "&userId=" + task_agentId;
        } else {
            url = url + "&userId=" + AppProfile.getInstance(this).getUserInfo().getUserId();
        }
        final String finalUrl = url;

        // Canceling the dialog cancels the request by its URL and drops the dialog, so the next
        // submit creates a new one.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(finalUrl);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                if (dialog.isAdded())
                    dialog.setloading();
                else
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // Code 20000 is a successful sign-in. EventBus posts an empty MyTaskModel and an
                // empty UserTaskDetailModel, and the screen closes when the success dialog is
                // dismissed.
                if (JsonParse.getCode(response) == 20000) {
                    EventBus.getDefault().post(new MyTaskModel());
                    EventBus.getDefault().post(new UserTaskDetailModel());
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                            finish();
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(response));
                } else if (JsonParse.getCode(response) == 32021) {
                    // Code 32021 parses a CheckSignModel and passes its name to the dialog's
                    // sign-check view. The screen stays open.
                    CheckSignModel model = JsonParse.getModelValue(response, CheckSignModel.class);
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setSignCheck(model.getName());

                } else {
                    // For any other code, the server's message is shown and the screen stays open
                    // so the user can try again.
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
                // On a network error, the positive button runs signTask again with the current
                // photos and location, and the negative button drops the dialog.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            signTask();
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
     * Fetches the task's coordinates, radius and location for the current user or the agent. On
     * success it fills x, y, radius and address and then calls initViews.
     */
    private void refreshTaskData() {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(this);
        String userId;
        if (task_agentId != null && !task_agentId.equals(""))
            userId = task_agentId;
        else
            userId = AppProfile.getInstance(this).getUserInfo().getUserId();
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/newGetAttendTaskDetail&userId=" + userId + "&taskId=" + taskid + "&deviceid=" + AppUtils.getDeviceId(this) + "&city=" + AppProfile.getInstance
                (this).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(this);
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
                if (dialog.isAdded())
                    dialog.setloading();
                else
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog is finished and dropped before parsing, so a retry or a later
                // submit creates a new one.
                dialog.setFinish();
                dialog = null;
                UnderwayTask result = JsonParse.getModelValue(response, UnderwayTask.class);
                x = result.getLatitude();
                y = result.getLongitude();
                radius = result.getRadius();
                // A latitude string of "0" means the task has no place. The radius label is hidden
                // before initViews sets its text.
                if (x.equals("0")) {
                    address = "暂未分配任务地点";
                    tasksignin_radius.setVisibility(View.GONE);
                } else {
                    address = result.getTaskLocation();
                }
                initViews();
            }

            @Override
            public void onError() {
                // The positive button repeats the whole fetch, and the negative button leaves the
                // screen without a map or location client.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            refreshTaskData();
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
    public void onBackPressed() {
        // Same rule as the back button in the title bar: when the app's open flag is false, the
        // splash screen is opened first.
        if (!AppProfile.isAppOpen) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPos", currentPos);
        // Calling toString on the tags is safe here because onCreate always sets both tags, to ""
        // or to a URL. The saved values are read back in onCreate.
        outState.putString("tag1", tasksignin_pic1.getTag().toString());
        outState.putString("tag2", tasksignin_pic2.getTag().toString());
    }

}
