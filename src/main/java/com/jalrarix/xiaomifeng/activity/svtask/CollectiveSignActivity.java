/*
 * Runs a group check-in screen for a task: it tracks the device position, shows it on an embedded
 * map, lets the user attach two uploaded photos and sends the sign-in to the server. The location
 * client feeds MyLocationListenner, which stores coordinates and asks the geocoder for a place
 * name; the geocoder callback updates the address text and the map marker. Photo taps set
 * currentPos, and the capture, preview, scale and upload chain ends in two Handlers that store the
 * remote URL as the tapped image's tag or clear that slot. signTask checks the switch mode, the
 * photo tags and the location, then submitSign sends the GET request and drives the loading
 * dialog.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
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
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MyTaskModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.ParamUtils;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;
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
 * 集合签到
 */
public class CollectiveSignActivity extends BaseActivity{
	/**
	 * Photo slot the pending capture or upload belongs to: 1 or 2 once a slot was tapped, -1
	 * before that; afterCorp and both Handlers read it when they run, not when the upload started.
	 */
	int currentPos =-1;
	MyLocationListenner myListener;
	LocationClient mLocClient;
	MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Local path of the image returned by the preview screen; only a non-empty value leads to
	 * display and upload.
	 */
	String mCropFilePath;
	BaiduMap baiduMap;
	/**
	 * currentAddr starts as district plus street from a location fix and is then replaced by the
	 * first POI name from reverse geocoding, if any; causation holds the text typed in
	 * ed_causation at submit time.
	 */
	String currentAddr,causation;
	ProgressDialogFragment mDialogFragment;
	String TAG="CollectiveSignActivity";
	String taskid;
	/**
	 * Both stay 0 until a fix with district and street arrives; signTask treats 0 in either as no
	 * location.
	 */
	double currentLon,currentLat;
	GeoCoder search;
	/**
	 * Set by the switch listener; it starts at 1, the normal mode, until the switch first changes.
	 * It is sent as todayRun.
	 */
	int isRunChecked=1;//是否正常执行：1-是,2-否
	public static final String INTENT_GATHER_LOCATION="location";
	public static final String INTENT_TASK_ID="task_id";
	/**
	 * Display text for the gather place, built in onCreate from the intent extra.
	 */
	String location;
	@Bind(R.id.btn_left) Button btn_left;
	@Bind(R.id.btn_right) Button btn_right;
	@Bind(R.id.tv_center)TextView tv_center;
	@Bind(R.id.sv_tasksignin_location)TextView tasksignin_location;
	@Bind(R.id.sv_tasksignin_bmapView)MapView tasksignin_bmapView;
	@Bind(R.id.sv_tasksignin_currentlocation)TextView tasksignin_currentlocation;
	@Bind(R.id.sv_tasksignin_pic1)ImageView tasksignin_pic1;
	@Bind(R.id.sv_tasksignin_pic2)ImageView tasksignin_pic2;
	@Bind(R.id.sv_tasksignin_pic1_del)ImageView tasksignin_pic1_del;
	@Bind(R.id.sv_tasksignin_pic2_del)ImageView tasksignin_pic2_del;
	@Bind(R.id.sv_tasksignin_pic1_desp)ImageView tasksignin_pic1_desp;
	@Bind(R.id.sv_tasksignin_pic2_desp)ImageView tasksignin_pic2_desp;
	@Bind(R.id.sv_tasksignin_imagelayout)LinearLayout tasksignin_imagelayout;
	@Bind(R.id.sv_swicth_choose)SwitchButton swicth_choose;
	@Bind(R.id.sv_detail_ongoing)LinearLayout sv_detail_ongoing;
	@Bind(R.id.sv_switch_text)TextView switch_text;
	@Bind(R.id.sv_tasksignin_commit)TextView tasksignin_commit;
	@Bind(R.id.sv_ed_causation)EditText ed_causation;
	@Bind(R.id.sv_tasksignin_scroll)ScrollView sv_tasksignin_scroll;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sv_tasksignin);
		ButterKnife.bind(this);
		taskid=getIntent().getStringExtra(INTENT_TASK_ID);
		// INTENT_GATHER_LOCATION must be supplied; an empty value shows the fallback text instead
		// of the prefixed address.
		location=getIntent().getStringExtra(INTENT_GATHER_LOCATION).equals("")?"暂未分配任务地点":"集合地址："+getIntent().getStringExtra(INTENT_GATHER_LOCATION);
		initViews();
		// The tags hold each slot's uploaded picture URL, with "" meaning empty; they are set
		// before the restore so onSaveInstanceState can always call toString on them.
		tasksignin_pic2.setTag("");
		tasksignin_pic1.setTag("");
		// After recreation the saved URLs are reloaded into the image views, and each slot's
		// delete and placeholder views are toggled to match whether it held a picture.
		if (savedInstanceState!=null) {
			//恢复image
			currentPos=savedInstanceState.getInt("currentPos");
			tasksignin_pic2.setTag(savedInstanceState.getString("tag2"));
			if (!savedInstanceState.getString("tag2").equals("")) {
				ImageLoader.getInstance().displayImage(savedInstanceState.getString("tag2"),tasksignin_pic2,getAvatarDisplayImageOptions());
				tasksignin_pic2_del.setVisibility(View.VISIBLE);
				tasksignin_pic2_desp.setVisibility(View.GONE);
			}else{
				tasksignin_pic2.setImageDrawable(null);
				tasksignin_pic2_del.setVisibility(View.GONE);
				tasksignin_pic2_desp.setVisibility(View.VISIBLE);
			}
			tasksignin_pic1.setTag(savedInstanceState.getString("tag1"));
			if (!savedInstanceState.getString("tag1").equals("")) {
				ImageLoader.getInstance().displayImage(savedInstanceState.getString("tag1"),tasksignin_pic1,getAvatarDisplayImageOptions());
				tasksignin_pic1_del.setVisibility(View.VISIBLE);
				tasksignin_pic1_desp.setVisibility(View.GONE);
			}else{
				tasksignin_pic1.setImageDrawable(null);
				tasksignin_pic1_del.setVisibility(View.GONE);
				tasksignin_pic1_desp.setVisibility(View.VISIBLE);
			}
		}else{
			tasksignin_pic1.setImageDrawable(null);
			tasksignin_pic2.setImageDrawable(null);
		}

		// rl_title is not one of the bound views, so it is looked up by hand; users whose type is
		// 2 get the blue title bar.
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		if (AppProfile.getInstance(this).getUserInfo()!=null&&2==AppProfile.getInstance(this).getUserInfo().getType()) {
			rl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
		}
	}
	/**
	 * Sets up the title, the run/pause switch, the photo row size, the upload dialog, the map, the
	 * location client and the reverse geocoder; it runs before onCreate sets the image tags.
	 */
	private void initViews() {
		tv_center.setText("集合签到");
		// Checked means normal run: it shows the photo and location block and sets isRunChecked to
		// 1; unchecked hides the block, sets 2 and turns the note field into a required pause
		// reason. signTask tells the two modes apart by that block's visibility.
		swicth_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isRunChecked=isChecked?1:2;
				sv_detail_ongoing.setVisibility(isChecked?View.VISIBLE:View.GONE);
				switch_text.setText(isChecked?"正常执行":"暂停执行");
				tasksignin_commit.setText(isChecked?"确认签到":"确认提交");
				ed_causation.setHint(isChecked?"集合说明：签到人数":"暂停原因（必填）");
			}
		});
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("集合记录");
		tasksignin_location.setText(location);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens with density exactly 2 get a 100 dp photo row and all others 130 dp; Util.dip2px
		// turns that into pixels for the layout params.
		int imageLayoutHeight=0;
		if (dm.density==2){
			imageLayoutHeight=Util.dip2px(this,100);
		}else{
			imageLayoutHeight=Util.dip2px(this,130);
		}
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)tasksignin_imagelayout.getLayoutParams();
		params.height=imageLayoutHeight;
		tasksignin_imagelayout.setLayoutParams(params);
		// One non-cancelable progress dialog is kept and reused for every photo upload.
		mDialogFragment=ProgressDialogFragment.newInstance(getString(R.string.uploading_data), false);
		mDialogFragment.setCancelable(false);
		myListener=new MyLocationListenner();
		mCurrentMode=MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker=BitmapDescriptorFactory.fromResource(R.drawable.user_icon_location_orange);
		baiduMap=tasksignin_bmapView.getMap();
		// While a finger is down or moving on the map surface, the enclosing ScrollView is told
		// not to intercept, so drags pan the map instead of scrolling the page; ACTION_UP hands
		// scrolling back. Returning false lets the map handle the event as well.
		tasksignin_bmapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sv_tasksignin_scroll.requestDisallowInterceptTouchEvent(false);
				}else{
					sv_tasksignin_scroll.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode ,true,mCurrentMarker));
		tasksignin_bmapView.showZoomControls(false);
		initOverlay();
		baiduMap.setMyLocationEnabled(true);
		mLocClient=new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Asks for a fix every 10000 ms with GPS allowed, bd09ll coordinates and address fields,
		// which the listener needs for district and street.
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		//逆地址解码
		search=GeoCoder.newInstance();
		search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				if (reverseGeoCodeResult!=null&&reverseGeoCodeResult.getPoiList()!=null&&reverseGeoCodeResult.getPoiList().size()>0) {
					currentAddr = reverseGeoCodeResult.getPoiList().get(0).name;
				}
				tasksignin_currentlocation.setText("所在位置:" + currentAddr);
				try{
					OverlayOptions overlayOption=new MarkerOptions().position(new LatLng(currentLat,currentLon)).icon(mCurrentMarker).zIndex(2);
					baiduMap.addOverlay(overlayOption);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(currentLat, currentLon));
					baiduMap.setMapStatus(u);
				}catch(Exception e){

				}
			}
		});
	}
	/**
	 * Sets the zoom to level 16 before location tracking is switched on.
	 */
	private void initOverlay() {
		MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(16.0f);
		baiduMap.setMapStatus(msu);
	}
	/**
	 * One handler for every bound click, told apart by view id.
	 */
	@OnClick({R.id.sv_tasksignin_pic2,R.id.sv_tasksignin_pic1,R.id.sv_tasksignin_pic1_del,R.id.sv_tasksignin_pic2_del,R.id.sv_tasksignin_commit,R.id.btn_left,R.id.btn_right})
	public void onClick(View view){
		switch (view.getId()){
			case R.id.sv_tasksignin_pic1:
				// Both photo slots are disabled for 500 ms and re-enabled on the main thread, so a
				// fast second tap cannot start another capture for either slot.
				tasksignin_pic1.setEnabled(false);
				tasksignin_pic2.setEnabled(false);
				Observable.just("").delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						tasksignin_pic1.setEnabled(true);
						tasksignin_pic2.setEnabled(true);
					}
				});
				currentPos = 1;
				takePicture();
			break;
			// Deleting resets the slot's tag to "", which drops it from the photo count in
			// signTask.
			case R.id.sv_tasksignin_pic1_del:
				tasksignin_pic1_desp.setVisibility(View.VISIBLE);
				tasksignin_pic1.setImageResource(R.drawable.ic_empty);
				tasksignin_pic1.setTag("");
				tasksignin_pic1_del.setVisibility(View.GONE);
			break;
			case R.id.sv_tasksignin_pic2:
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
			case R.id.sv_tasksignin_pic2_del:
				tasksignin_pic2_desp.setVisibility(View.VISIBLE);
				tasksignin_pic2.setImageResource(R.drawable.ic_empty);
				tasksignin_pic2.setTag("");
				tasksignin_pic2_del.setVisibility(View.GONE);
			break;
			case R.id.sv_tasksignin_commit:
				signTask();
			break;
			case R.id.btn_left:
				// When AppProfile.isAppOpen is false, the splash screen is started before this
				// screen closes; onBackPressed applies the same rule.
				if (!AppProfile.isAppOpen){
					Intent intent = new Intent(CollectiveSignActivity.this,
							SplashActivity.class);
					startActivity(intent);
					finish();
					break;
				}
				finish();
			break;
			case R.id.btn_right:
				// Opens the list of collective sign records for this task, passing the id under
				// the key "taskid".
				Intent intent =new Intent(this,AllCollectiveSignInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("taskid", taskid);
				intent.putExtras(bundle);
				startActivity(intent);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1004 must return the captured file under "path"; it goes to
		// ImagePreviewActivity, whose result comes back with request code
		// ParamUtils.RESULT_PREVIEW.
		if(requestCode==1004&&resultCode==RESULT_OK){
			//预览图片
			Intent intent = new Intent(this,ImagePreviewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("filePath",data.getExtras().getString("path"));
			intent.putExtras(bundle);
			startActivityForResult(intent, ParamUtils.RESULT_PREVIEW);
		}else if(requestCode==ParamUtils.RESULT_PREVIEW&&resultCode==RESULT_OK){
			// An empty "value" from the preview means another shot is wanted, so capture restarts
			// for the same slot; any other value is the path to use.
			if(data.getExtras().getString("value").equals("")){
				takePicture();
			}else{
				mCropFilePath = data.getExtras().getString("value");
				afterCorp();
			}
		}
	}
	/**
	 * Shows the local file in the slot named by currentPos and starts its upload; the tag is not
	 * set here, so the slot counts toward signing only once the upload succeeds.
	 */
	private void afterCorp() {
		if(!StringUtils.isEmpty(mCropFilePath)){
			if (currentPos == 1) {
				ImageLoader.getInstance().displayImage("file://" + mCropFilePath,tasksignin_pic1,getAvatarDisplayImageOptions());
				tasksignin_pic1_del.setVisibility(View.VISIBLE);
				tasksignin_pic1_desp.setVisibility(View.GONE);
			} else if (currentPos == 2) {
				ImageLoader.getInstance().displayImage("file://" + mCropFilePath,tasksignin_pic2,getAvatarDisplayImageOptions());
				tasksignin_pic2_del.setVisibility(View.VISIBLE);
				tasksignin_pic2_desp.setVisibility(View.GONE);
			}
			uploadPic(mCropFilePath);
		}
	}
	private void uploadPic(String filePath) {
		if (!mDialogFragment.isAdded()) {
			mDialogFragment.show(getSupportFragmentManager(), TAG);
		}
		// Scaling of the picture runs on a new thread; the upload call is then made from the main
		// thread with the scaled path.
		Observable.just(filePath).flatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String s) {
				return Observable.just(Util.getScalePicturePathName(CollectiveSignActivity.this,s));
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				Util.uploadPic(CollectiveSignActivity.this, s, new UploadUtil.OnUploadProcessListener() {
					@Override
					public void onUploadDone(int responseCode, final String message) {
						// The progress dialog is closed on any result, before the response is
						// examined.
						if(mDialogFragment !=null){
							mDialogFragment.dismiss();
						}
						// A response code of 1 means the server answered; its JSON is parsed on
						// another thread and the outcome is posted to one of the two Handlers.
						if (responseCode==1){
							new Thread(){
								@Override
								public void run() {
									super.run();
									Message msg = new Message();
									try {
										String mUploadImageUrl = null;
										JSONObject obj = null;
										// Reads data.picUrl; optString yields "" when the key is
										// missing, which is routed to the error path just like a
										// parse exception.
										obj = new JSONObject(message).getJSONObject("data");
										mUploadImageUrl = obj.optString("picUrl");
										Bundle bundle = new Bundle();
										bundle.putString("upload_user_avatar",mUploadImageUrl);
										msg.setData(bundle);
										msg.what = 0;
										Log.d("TaskSignInActivity",mUploadImageUrl);
										if(mUploadImageUrl.equals("")){
											errorHandler.sendMessage(msg);
										}else{
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										errorHandler.sendMessage(msg);
									}
								}
							}.start();
						}else{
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
	 * Created on the main thread with the default constructor, so its messages run on the main
	 * thread, where the views can be changed. It empties the slot named by currentPos, as the
	 * delete button does, and shows an upload failure toast.
	 */
	Handler errorHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (currentPos==1){
				tasksignin_pic1_desp.setVisibility(View.VISIBLE);
				tasksignin_pic1.setImageResource(R.drawable.ic_empty);
				tasksignin_pic1.setTag("");
				tasksignin_pic1_del.setVisibility(View.GONE);
			}else if (currentPos==2){
				tasksignin_pic2_desp.setVisibility(View.VISIBLE);
				tasksignin_pic2.setImageResource(R.drawable.ic_empty);
				tasksignin_pic2.setTag("");
				tasksignin_pic2_del.setVisibility(View.GONE);
			}
			showTextToast("上传失败",null);
		}
	};
	/**
	 * Stores the uploaded URL as the tag of the slot named by currentPos; only what 0 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			String url = msg.getData().getString("upload_user_avatar");
			switch (what) {
				case 0:
					if (currentPos == 1) {
						tasksignin_pic1.setTag(url);
					}else if (currentPos == 2) {
						tasksignin_pic2.setTag(url);
					}
				break;
			}
		}
	};
	/**
	 * Options shared by every slot image: ic_empty is shown while loading, on failure and for an
	 * empty URI, and bitmaps are cached in memory and on disk.
	 */
	public DisplayImageOptions getAvatarDisplayImageOptions() {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_empty)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).build();
		return mOptions;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and the geocoder before the map is destroyed; setting the map
		// view to null makes any later location callback show the failure text and return.
		mLocClient.stop();
		search.destroy();
		baiduMap.setMyLocationEnabled(false);
		tasksignin_bmapView.onDestroy();
		tasksignin_bmapView =null;
	}
	@Override
	protected void onPause() {
		// The map view receives the activity's pause and resume so it can suspend and restart its
		// rendering.
		tasksignin_bmapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		tasksignin_bmapView.onResume();
		super.onResume();
	}
	/**
	 * Paused mode is recognised by the hidden photo block; it needs a reason of 1 to 30 characters
	 * and skips the photo and location checks.
	 */
	private void signTask(){
		causation=ed_causation.getText().toString();
		if (sv_detail_ongoing.getVisibility()==View.GONE){
			if (TextUtils.isEmpty(causation)) {
				showTextToast("请填写暂停原因",null);
			}else if (causation.length()>30||causation.length()<=0){
				showTextToast("请输入0-30个字符！",null);
			}else{
				submitSign(causation,taskid,currentAddr,String.valueOf(currentLon),String.valueOf(currentLat),null);
			}
		}else{
			// Only tags holding a non-empty URL count, so a slot whose upload failed or is still
			// running is left out.
			ArrayList<String> pics=new ArrayList<>();
			if (tasksignin_pic1.getTag()!=null&&!tasksignin_pic1.getTag().toString().equals("")){
				pics.add(tasksignin_pic1.getTag().toString());
			}
			if (tasksignin_pic2.getTag()!=null&&!tasksignin_pic2.getTag().toString().equals("")){
				pics.add(tasksignin_pic2.getTag().toString());
			}
			if (pics.size()!=2){
				showTextToast("请拍摄2张有位置标志的照片",null);
			}else if (currentAddr==null||currentAddr.equals("")||currentLat==0||currentLon==0){
				showTextToast("当前地址定位失败，请稍后再试",null);
			}else{
				// The list's toString gives "[a, b]", and cutting the first and last character
				// sends "a, b" as the pics parameter.
				submitSign(causation,taskid,currentAddr,String.valueOf(currentLon),String.valueOf(currentLat),pics.toString().substring(1,pics.toString().length()-1));
			}
		}
	}
	/**
	 * Sends the sign-in as one GET request; the dialog is reused while one is still held, and
	 * built again after cancel, dismiss or the negative button set it to null.
	 */
	private void submitSign(final String causation,final String taskid,final String address,final String longitude,final String latitude,final String pics){
		if (dialog==null){
			dialog=MyLoadingDialog.getInstance(1);
		}
		// mapx carries the latitude and mapy the longitude; todayRun is the current isRunChecked,
		// and the token is computed from the endpoint path and the app version name.
		final String url=SingleVolleyUtil.baseUrl+"s=/ApiV2/Sign/assemSign&userId="+ AppProfile.getInstance(CollectiveSignActivity.this).getUserInfo().getUserId()+"&desn="+encodeParam(causation)+
				"&taskId="+taskid+"&todayRun="+isRunChecked+"&mapAddr="+address+"&mapx="+latitude+"&mapy="+longitude+"&pics="+pics+"&deviceid="+AppUtils.getDeviceId(CollectiveSignActivity.this)+"&city="+
				AppProfile.getInstance(CollectiveSignActivity.this).getUserInfo().getCityKey()+"&token="+Util.getToken("ApiV2/Sign/assemSign",PackageUtils.getLocalVersionName(CollectiveSignActivity.this))+"&api_key=android&version="+PackageUtils.getLocalVersionName(CollectiveSignActivity.this);
		// Cancelling the dialog aborts the request by its URL and drops the dialog so the next
		// submit builds a new one.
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
				// A dialog already on screen, as on a retry, is switched back to its loading state
				// instead of being shown again; show can throw once the activity state has been
				// saved, and that is only logged.
				if(dialog.isAdded()){
					dialog.setloading();
				}else{
					try {
						dialog.show(getSupportFragmentManager(),"loadingFragment");
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}
		}, new OKHttpHelper.RequestListener() {
			@Override
			public void onSuccess(String string) {
				// Code 20000 means success: after the dialog is dismissed, the two model events
				// are posted so subscribers can refresh, and the screen closes. Any other code
				// shows the server message and keeps the screen open.
				if (JsonParse.getCode(string) == 20000) {
					dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
						@Override
						public void onDismiss() {
							dialog = null;
							EventBus.getDefault().post(new MyTaskModel());
							EventBus.getDefault().post(new UserTaskDetailModel());
							finish();
						}
					});
					dialog.setTextSuccess(JsonParse.getMsg(string));
				} else {
					dialog.setTextSuccess(JsonParse.getMsg(string));
				}
			}

			@Override
			public void onError() {
				// On a network error the dialog offers a retry, which calls submitSign again with
				// the same arguments, or a dismissal that drops the dialog.
				if(dialog!=null) {
					dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
						@Override
						public void onPos() {
							submitSign(causation, taskid, address, longitude, latitude, pics);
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
	 * UTF-8 is always supported, so the catch branch is not expected to run; it would return the
	 * raw value.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private  RelativeLayout rl_title;
	@Override
	public void onBackPressed() {
		if (!AppProfile.isAppOpen) {
			Intent intent = new Intent(CollectiveSignActivity.this, SplashActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Saves the slot position and both URL tags so onCreate can restore them; the tags are never
	 * null here because onCreate sets them to "" first.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentPos",currentPos);
		outState.putString("tag1",tasksignin_pic1.getTag().toString());
		outState.putString("tag2",tasksignin_pic2.getTag().toString());
	}

	/**
	 * Receives each periodic fix from the location client on behalf of the activity.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || tasksignin_bmapView == null) {
				tasksignin_currentlocation.setText("定位失败");
				return;
			}
			// A fix counts only when both district and street are present, not empty and not the
			// literal text "null"; otherwise the last good coordinates and address stay in place.
			if (location.getDistrict()==null||location.getDistrict().equals("null")||location.getDistrict().equals("")||location.getStreet()==null||location.getStreet().equals("null")||location.getStreet().equals("")){
				tasksignin_currentlocation.setText("定位失败");
				return;
			}else{
				currentLon = location.getLongitude();
				currentLat = location.getLatitude();
				currentAddr = location.getDistrict()+location.getStreet();
				// The reverse geocode result may replace this address, and it moves the marker to
				// these coordinates.
				search.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(currentLat, currentLon)));
			}
		}
	}

}
