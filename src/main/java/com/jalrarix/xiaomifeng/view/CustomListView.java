/*
 * Adds an auto-load switch on top of LoadMoreListView and exposes three of its methods under other
 * names; the loading itself stays in the parent class.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 可加载更多的列表：滑到底部时加载下一页（见 LoadMoreListView）。
 * setCanLoadMore(false) 表示已是最后一页，去掉页脚不再加载；
 * setAutoLoadMore(true) 时最后一行一出现就加载，不必等滑动停下。
 */
public class CustomListView extends LoadMoreListView {

    private boolean mAutoLoadMore;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    /**
     * 一页加载完成后调用，之后滑到底部才会再次加载
     */
    public void onLoadMoreComplete() {
        setLoadingFinished();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setLoadMoreEnable(canLoadMore);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // With auto-load on, the last row becoming visible (first 10 + visible 5 == total 15)
        // re-enters onScrollStateChanged as if scrolling had stopped. The visibleItemCount check
        // keeps an empty list from matching 0 + 0 == 0.
        if (mAutoLoadMore && visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            onScrollStateChanged(view, OnScrollListener.SCROLL_STATE_IDLE);
        }
    }
}
