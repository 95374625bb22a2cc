package com.jalrarix.common.volley.netImage.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalrarix.common.util.CompatUtils;
import com.jalrarix.common.volley.netImage.loader.ImageLoader;

/**
 * Mixed Cache, use both memory cache and file cache.
 */
public class MixedCache implements ImageLoader.ImageCache {

  /** app context */
  private Context mContext;

  public MixedCache(Context context) {
    // Holds only the application context, so the cache does not keep an Activity alive.
    mContext = context.getApplicationContext();
  }

  @Override
  public Bitmap getBitmap(String url) {
    Bitmap bitmap = null;
    // The memory cache is only read from API 12 on, because its sizeOf depends on getByteCount.
    if (CompatUtils.hasHoneycombMR1() ) {
      bitmap = ImageMemoryCache.getInstance().getBitmapFromMemCache(url);
    }
    // On a memory miss, the lookup falls back to the file cache.
    if (bitmap == null) {
      bitmap = ImageFileCache.getInstance(mContext).getImage(url);
    }
    return bitmap;
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap) {
    // Every put writes to the file layer, and to the memory layer from API 12 on.
    if (CompatUtils.hasHoneycombMR1()) {
      ImageMemoryCache.getInstance().addBitmapToMemoryCache(url, bitmap);
    }
    ImageFileCache.getInstance(mContext).saveBitmap(bitmap, url);
  }

  public void clear() {
    ImageMemoryCache.getInstance().clearCache();
    ImageFileCache.getInstance(mContext).removeAll();
  }

}
