/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map.BitmapDescriptor): the
 * SDK is not served. An icon for the map: a drawable resource (resolved by the map view that draws
 * it) or a bitmap drawn from a view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {
    final int resourceId;
    Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource this icon was made from, or 0 for one drawn from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The icon's bitmap, made from its resource (an image, or any drawable drawn) on first use. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resourceId != 0 && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            if (bitmap == null) {
                Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
