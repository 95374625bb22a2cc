/*
 * Keeps decoded bitmaps in memory in two tiers. The first is an LRU cache of strong references,
 * measured in KB and given one eighth of the heap limit. The second is an access-ordered map of
 * soft references holding at most 50 entries. Bitmaps removed from the LRU tier move into the soft
 * tier through entryRemoved, and a hit in the soft tier during getBitmapFromCache moves the bitmap
 * back. getInstance hands out one shared instance, and its constructor must build the static soft
 * map before any LRU removal runs.
 */
package com.jalrarix.common.volley.netImage.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory Cache for bitmap, use LRU mode.
 * 
 */
public class ImageMemoryCache {

	private static ImageMemoryCache sInstance = null;
	/**
	 * 硬引用缓存区
	 * */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Both values are in KB because maxMemory is divided by 1024. For example, a 64 MB heap limit
	 * gives 65536 KB, so the budget is 8192 KB.
	 */
	private final int cacheSize = maxMemory / 8;

	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			cacheSize) {
		/***
		 * 测量某个单项的大小(单位与cacheSize一致)
		 * */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		protected int sizeOf(String key, Bitmap value) {
			if (value != null) {
				// The size is kept in KB so it matches cacheSize. A 100x100 ARGB_8888 bitmap is
				// 40000 bytes, which integer division turns into 39.
				return value.getByteCount() / 1024;
			} else {
				return 0;
			}
		}

		/**
		 * 硬引用缓存容量满的时候，会根据LRU算法把最近没有被使用的图片转入此软引用缓存
		 * */
		protected void entryRemoved(boolean evicted, String key,
				Bitmap oldValue, Bitmap newValue) {
			// LruCache also calls this on an explicit remove or a replacing put, not only on
			// eviction, so any bitmap leaving this tier gets a soft copy.
			if (oldValue != null)
				// 硬引用缓存容量满的时候，会根据LRU算法把最近没有被使用的图片转入此软引用缓存
				mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
		}
	};

	private static final int SOFT_CACHE_SIZE = 50;// 软引用缓存容量

	private static LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

	@SuppressWarnings({ "serial", "hiding" })
	public ImageMemoryCache() {
		// The third argument, true, selects access order, so the eldest entry is the one read or
		// written least recently.
		mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_SIZE, 0.75f, true) {
			// 当entry数大于50的时候会回收（被GC）
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// This runs after each put, so dropping the eldest entry here keeps the map at 50
				// entries or fewer.
				if (size() > SOFT_CACHE_SIZE) {
					return true;
				}
				return false;
			}
		};
	}

	public static ImageMemoryCache getInstance() {
		if (sInstance == null) {
			sInstance = new ImageMemoryCache();
		}
		return sInstance;
	}

	/**
	 * Get bitmap from memory.
	 * */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// 先从硬引用缓存中获取
		synchronized (mMemoryCache) {
			bitmap = mMemoryCache.get(url);
			if (bitmap != null) {
				// 如果找到的话，把元素移到LinkedHashMap的最前面，从而保证在LRU算法中是最后被删除
				mMemoryCache.remove(url);
				// The remove above also triggers entryRemoved, so the bitmap gets a soft copy as
				// well while it is put back at the most-recent end.
				mMemoryCache.put(url, bitmap);

				return bitmap;
			}
		}

		// 如果硬引用缓存中找不到，到软引用缓存中找
		synchronized (mSoftCache) {
			SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				// A null here means the garbage collector has cleared the soft referent. The dead
				// entry is removed so later lookups skip it.
				if (bitmap != null) {
					// 将此图片移回硬缓存
					mMemoryCache.put(url, bitmap);
					mSoftCache.remove(url);
					return bitmap;
				} else {
					mSoftCache.remove(url);
				}
			}
		}
		return null;
	}

	/**
	 * 清理内存方法
	 */
	public void clearCache() {
		// The hard LRU cache is emptied first; its entries move to the soft cache, which is then cleared.
		synchronized (mMemoryCache) {
			mMemoryCache.evictAll();
		}
		synchronized (mSoftCache) {
			mSoftCache.clear();
		}
	}

	/**
	 * 添加Bitmap到内存缓存
	 * 
	 * @param key
	 *            Bitmap的key值
	 * @param bitmap
	 *            要缓存的Bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Only the LRU tier is checked here. A key already present there keeps its first bitmap,
		// and a null bitmap is ignored.
		if (bitmap != null && getBitmapFromMemCache(key) == null) {
			synchronized (mMemoryCache) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bmp = mMemoryCache.get(key);
		if (bmp != null) {

			return bmp;
		}
		return null;
	}
}
