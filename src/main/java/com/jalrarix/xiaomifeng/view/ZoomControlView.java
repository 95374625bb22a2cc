/*
 * Two inflated buttons step the bound map's zoom in or out by one level. After each step, the
 * current zoom is compared with the map's limits to enable or disable each button. Until
 * setMapView is called, clicks and refreshes do nothing.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.jalrarix.xiaomifeng.R;

/**
 * 地图缩放按钮：放大、缩小各一级，到达最大或最小级别时对应按钮不可点。
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

    private Button zoomIn;
    private Button zoomOut;
    private MapView mapView;

    public ZoomControlView(Context context) {
        this(context, null);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view itself, with attach set to true, so findViewById finds both
        // buttons here.
        LayoutInflater.from(context).inflate(R.layout.view_zoom_control, this, true);
        zoomIn = (Button) findViewById(R.id.zoom_in);
        zoomOut = (Button) findViewById(R.id.zoom_out);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
    }

    /**
     * 绑定要控制的地图
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        refreshZoomButtonStatus();
    }

    @Override
    public void onClick(View v) {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        if (v.getId() == R.id.zoom_in) {
            map.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (v.getId() == R.id.zoom_out) {
            map.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
        // Refreshed after every click, so a button greys out as soon as its limit is reached.
        refreshZoomButtonStatus();
    }

    /**
     * 按当前缩放级别更新两个按钮是否可点
     */
    public void refreshZoomButtonStatus() {
        if (mapView == null) {
            return;
        }
        BaiduMap map = mapView.getMap();
        float zoom = map.getMapStatus().zoom;
        // The comparisons are strict: at exactly the maximum level zoom-in is disabled, and at
        // exactly the minimum zoom-out.
        zoomIn.setEnabled(zoom < map.getMaxZoomLevel());
        zoomOut.setEnabled(zoom > map.getMinZoomLevel());
    }
}
