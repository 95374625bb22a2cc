/*
 * Full-screen image viewer. The URL list from the intent feeds a ViewPager adapter that builds one
 * ImageView per page and loads it with Universal Image Loader. A page-change listener keeps the
 * "n/total" indicator current, and tapping any image closes the viewer.
 */
package com.jalrarix.xiaomifeng.activity.other;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 全屏看图：传入 "image_urls"（图片地址列表）和 "image_index"（先显示第几张），左右滑动切换，点图片关闭。
 */
public class ImagePagerActivity extends Activity {

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra("image_urls");
        // A missing list becomes an empty one, so the adapter and the indicator work with zero
        // pages instead of null.
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An out-of-range start index is ignored and the pager stays on page 0; passing false
        // jumps to the page without animation.
        if (index >= 0 && index < urls.size()) {
            pager.setCurrentItem(index, false);
        }
        // The indicator is also set here because staying on page 0 selects no new page, so the
        // listener would not run.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions start at zero, so page 0 of 5 shows "1/5"; with no images the text is empty.
        indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImageAdapter extends PagerAdapter {
        /**
         * Shared by all pages: the same placeholder shows while loading, on failure and for an
         * empty URL, and images are cached in memory and on disk.
         */
        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_empty).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnLoading(R.drawable.ic_empty).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true).build();

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so the match is by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setTag(urls.get(position));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(urls.get(position), image, options);
            // Each page fills the pager and is removed again in destroyItem when the pager drops
            // it.
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
