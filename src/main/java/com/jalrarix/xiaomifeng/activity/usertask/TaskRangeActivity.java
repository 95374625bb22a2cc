/*
 * Shows task locations on a Baidu map: one marker per location, a circle for the selected
 * location's radius, an info window above it, and an optional sign-in marker. The caller passes
 * RangeModel parcelables, a default index and sign-in coordinates as strings through the intent.
 * initView reads them, draws overlays through addTaskOverlay, centres the map and installs a
 * marker click handler. Marker z-indexes double as array positions: task marker i gets zIndex i+1,
 * and the click handler subtracts one to find its RangeModel. The MapView's lifecycle follows the
 * activity's own callbacks.
 */
package com.jalrarix.xiaomifeng.activity.usertask;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.RangeModel;
import com.jalrarix.xiaomifeng.view.ZoomControlView;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

public class TaskRangeActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_TASK_RANGE = "task_range";
    public static final String INTENT_TASK_DEFAULT_POSITION = "task_default_position";
    public static final String INTENT_TASK_LONGITUDE_SIGN = "task_longitude_sign";
    public static final String INTENT_TASK_LATITUDE_SIGN = "task_latitude_sign";
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.ZoomControlView)
    ZoomControlView ZoomControlView;
    @Bind(R.id.layout_location)
    LinearLayout layout_location;
    @Bind(R.id.bmapView)
    MapView bmapView;
    @Bind(R.id.task_radius)
    TextView task_radius;
    @Bind(R.id.task_location)
    TextView task_location;
    BaiduMap baiduMap;
    InfoWindow mInfoWindow;
    LatLng centerLatLng;
    /**
     * Filled from parcelables in initView and indexed by a marker's zIndex minus one.
     */
    RangeModel[] rangeModels;
    Parcelable[] parcelables;

    /**
     * Longest address among the range models, found in initView; stays empty when there are none.
     */
    String tempInfoWindow = "";

    ArrayList<Marker> markers;
    /**
     * Radius circle for the currently selected task; it is replaced on each task marker click.
     */
    Overlay circleMarker;
    Marker signMarker;
    BitmapDescriptor bmpdes;
    BitmapDescriptor signBD;
    private RelativeLayout vRl_title;
    /**
     * Sign-in position. It is 0 when either intent string is missing or empty, and it is drawn
     * only when both values exceed 1.
     */
    double signLongitude;
    double signLatitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_range);
        ButterKnife.bind(this);
        markers = new ArrayList();
        bmpdes = BitmapDescriptorFactory.fromResource(R.drawable.user_icon_location_orange);
        signBD = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_sign);
        vRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        // Type 2 users get a blue title bar. When there is no user, the layout's default colour
        // stays.
        if (AppProfile.getInstance(this).getUserInfo() != null&& 2 == AppProfile.getInstance(this).getUserInfo().getType()) {
            vRl_title.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_blue));
        }
        initView();
    }

    protected void initView() {
        tv_center.setText(R.string.task_range_title);
        btn_left.setVisibility(View.VISIBLE);
        // The task range extra must be present. Without it parcelables would be null and reading
        // its length below would throw.
        parcelables = getIntent().getParcelableArrayExtra(INTENT_TASK_RANGE);
        rangeModels = new RangeModel[parcelables.length];
        int length = 0;
        for (int i = 0; i < rangeModels.length; i++) {
            rangeModels[i] = (RangeModel) parcelables[i];
            // Keeps the first longest address: a later address of the same length does not replace
            // it, because the comparison is strict.
            if (length < rangeModels[i].getAddress().length()) {
                length = rangeModels[i].getAddress().length();
                tempInfoWindow = rangeModels[i].getAddress();
            }
        }

        LatLng[] latLngs = new LatLng[rangeModels.length];
        for (int i = 0; i < rangeModels.length; i++) {
            latLngs[i] = rangeModels[i].getLatLng();
        }
        String signLatitudeStr = getIntent().getStringExtra(INTENT_TASK_LATITUDE_SIGN);
        String signLongitudeStr = getIntent().getStringExtra(INTENT_TASK_LONGITUDE_SIGN);
        // Both coordinates must be present. A missing or empty one resets both to 0, and a
        // non-numeric string makes parseDouble throw.
        if (TextUtils.isEmpty(signLongitudeStr) || TextUtils.isEmpty(signLatitudeStr)) {
            this.signLongitude = 0;
            this.signLatitude = 0;
        } else {
            signLongitude = Double.parseDouble(signLongitudeStr);
            signLatitude = Double.parseDouble(signLatitudeStr);
        }
        // layout_location stays invisible in the layout. showInfo renders a bitmap of it into the
        // map's info window instead.
        layout_location.setVisibility(View.INVISIBLE);
        baiduMap = bmapView.getMap();
        ZoomControlView.setMapView(bmapView);
        bmapView.showZoomControls(false);

        if (latLngs.length != 0)
            addTaskOverlay();
        // The > 1 test also filters out the 0 default, so no sign marker appears without
        // coordinates.
        if (signLatitude > 1 && signLongitude > 1) {
            LatLng signll = new LatLng(signLatitude, signLongitude);
            OverlayOptions overlayOptionSign = new MarkerOptions().position(signll).icon(signBD).zIndex(3);
            signMarker = (Marker) baiduMap.addOverlay(overlayOptionSign);
        }
        // Zoom and centre are applied as two separate updates, so the map ends at zoom 15 over
        // centerLatLng.
        float zoomLevel = 15;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoomLevel).build()));
        if (latLngs.length != 0) {
            // A default position of -1, or a missing extra, selects index 0. For example, -1 gives
            // latLngs[0] and 2 gives latLngs[2].
            centerLatLng = latLngs[getIntent().getIntExtra(INTENT_TASK_DEFAULT_POSITION, 0) == -1? 0:getIntent().getIntExtra(INTENT_TASK_DEFAULT_POSITION, 0)];
        } else {
            // With no task locations the map centres on the sign-in point, which is (0, 0) when no
            // sign-in coordinates were passed.
            centerLatLng = new LatLng(signLatitude, signLongitude);
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerLatLng);
        baiduMap.setMapStatus(u);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Skips the sign-in marker. When no sign marker exists, signMarker is null and
                // every clicked marker is handled as a task marker.
                if (marker != signMarker || signMarker == null) {
                    // For example, the third task marker has zIndex 3, so its model is
                    // rangeModels[2].
                    int radius = rangeModels[marker.getZIndex() - 1].getRadius();
                    task_location.setText(rangeModels[marker.getZIndex() - 1].getAddress());
                    task_radius.setText("附近 " + radius + "米 半径");
                    // Only one radius circle is shown: the old circle is removed before the
                    // clicked task's circle is added.
                    circleMarker.remove();
                    OverlayOptions ooCircle = new CircleOptions().fillColor(0x66ff0000)
                            .center(marker.getPosition()).radius(radius).zIndex(100);
                    circleMarker = baiduMap.addOverlay(ooCircle);
                    showInfo(marker.getPosition());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
                    baiduMap.animateMapStatus(u);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        if (latLngs.length != 0) {
            final int position = getIntent().getIntExtra(INTENT_TASK_DEFAULT_POSITION, 0) == -1?0:getIntent().getIntExtra(
                    INTENT_TASK_DEFAULT_POSITION, 0);
            // Once the map has loaded, the info window appears over the default task, the same
            // index addTaskOverlay used for the first circle.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    showInfo(rangeModels[position].getLatLng());
                }
            });
        }
    }

    /**
     * Each call builds a new info window from a bitmap of layout_location at latLng and shows it
     * in place of the previous one. Tapping the window hides it.
     */
    private void showInfo(LatLng latLng) {
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                baiduMap.hideInfoWindow();
            }
        };
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(layout_location), latLng, -57, listener);
        baiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Sets the address and radius text and draws the radius circle for the default task. It then
     * adds one marker per task, with zIndex equal to its index plus one, so the click handler can
     * map a marker back to its model. It is called only when there is at least one task.
     */
    private void addTaskOverlay() {
        int radius;
        int position = getIntent().getIntExtra(INTENT_TASK_DEFAULT_POSITION, 0) == -1?0:getIntent().getIntExtra(
                INTENT_TASK_DEFAULT_POSITION, 0);
        radius = rangeModels[position].getRadius();
        task_location.setText(rangeModels[position].getAddress());
        task_radius.setText("附近 " + radius + "米 半径");
        OverlayOptions ooCircle = new CircleOptions().fillColor(0x66ff0000)
                .center(rangeModels[position].getLatLng()).radius(radius).zIndex(100);
        circleMarker = baiduMap.addOverlay(ooCircle);
        for (int i = 0; i < rangeModels.length; i++) {
            OverlayOptions overlayOption = new MarkerOptions().position(rangeModels[i].getLatLng()).icon(bmpdes)
                    .zIndex(i + 1);
            markers.add((Marker) baiduMap.addOverlay(overlayOption));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity itself, the reverse of the order in onResume.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        // The two marker icons are released after the map view is destroyed.
        bmpdes.recycle();
        signBD.recycle();
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.layout_location, R.id.btn_left})
    public void onClick(View v) {
        // btn_left closes the screen. layout_location recentres the map on the initial centre
        // without animation.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.layout_location:
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(centerLatLng);
                baiduMap.setMapStatus(u);
                break;
        }

    }

}
