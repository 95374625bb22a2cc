/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map.MapView): the SDK is not served,
 * and its renderer can't be had here. A plain view group whose one child, the map surface, draws
 * the BaiduMap's circles, markers and info window over a plain grid around the map centre, and
 * turns a tap into a marker or info-window click.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Surface surface;
    private boolean zoomControlsShown = true;
    private boolean paused;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /**
     * Only records the flag; drawing and taps go on while paused, unlike the SDK's map view, which
     * pauses its rendering.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Only records the flag; nothing is released and the map stays usable, unlike the SDK, which
     * frees the map here.
     */
    public void onDestroy() {
        destroyed = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void redraw() {
        surface.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (right > left && bottom > top) {
            map.onViewLaidOut();
        }
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a lifted finger counts, as a tap; drags and pinches neither pan nor zoom,
            // unlike the SDK's gesture handling.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.onTap(event.getX(), event.getY());
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.rgb(0xdd, 0xd8, 0xcc));
            for (int x = 0; x < getWidth(); x += 40) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int y = 0; y < getHeight(); y += 40) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            Projection projection = map.getProjection();
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Circle) {
                    Circle circle = (Circle) overlay;
                    Point p = projection.toScreenLocation(circle.getCenter());
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(circle.getFillColor());
                    canvas.drawCircle(p.x, p.y, (float) projection.metersToEquatorPixels(circle.getRadius()), paint);
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Point p = projection.toScreenLocation(marker.getPosition());
                    Bitmap icon = marker.getIcon().getBitmap(getContext());
                    if (icon != null) {
                        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.rgb(0xea, 0x55, 0x38));
                        canvas.drawCircle(p.x, p.y - 12, 12, paint);
                    }
                }
            }
            InfoWindow window = map.getInfoWindow();
            if (window != null && window.bitmap != null) {
                Bitmap bitmap = window.bitmap.getBitmap(getContext());
                if (bitmap != null) {
                    Point p = projection.toScreenLocation(window.position);
                    canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y + window.yOffset - bitmap.getHeight(), null);
                }
            }
        }
    }
}
