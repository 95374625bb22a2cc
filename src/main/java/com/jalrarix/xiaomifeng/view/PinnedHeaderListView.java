/*
 * Draws a section header over the top of the list and repaints it for the section of the first
 * visible row. The header view is not added as a child. onMeasure and onLayout size and place it,
 * configureHeaderView uses the adapter's state to decide whether and where it shows, and
 * dispatchDraw paints it over the rows. An adapter must implement PinnedHeaderAdapter for anything
 * extra to be drawn.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分区头悬停在顶部的ListView：顶部的分区头随滚动更换文字，下一分区到达时被推上去
 */
public class PinnedHeaderListView extends ListView {

    /**
     * 由adapter提供悬停头的状态和内容
     */
    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * 数据位置（不含列表头）处悬停头的状态：0 隐藏，1 显示，2 被下一分区推上
         */
        int getPinnedHeaderState(int position);

        /**
         * 按数据位置设置悬停头的内容，alpha 为 0-255
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Written by configureHeaderView and read by dispatchDraw; it stays false until a configure
     * pass shows the header.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers the measure and layout passes that size the new header and sync it with the
        // first visible row.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without the interface disables the header, because configureHeaderView then
        // returns early.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Each layout pass re-syncs the header with the first visible row.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见位置（含列表头）更新悬停头
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // Turns a list position into an adapter position; rows among the list's header views fall
        // below zero and hide the pinned header.
        int dataPosition = position - getHeaderViewsCount();
        // The cast holds because mAdapter is only ever assigned from a ListAdapter in setAdapter.
        int state = dataPosition >= 0 && dataPosition < ((ListAdapter) mAdapter).getCount()
                ? mAdapter.getPinnedHeaderState(dataPosition) : PinnedHeaderAdapter.PINNED_HEADER_GONE;
        switch (state) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configurePinnedHeader(mHeaderView, dataPosition, MAX_ALPHA);
                // The header is laid out again only if an earlier push moved it.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    // Once the first row's bottom rises above the header height, the header slides
                    // up by the gap and fades: height 60 and bottom 45 give y = -15 and alpha
                    // 255*45/60 = 191.
                    if (headerHeight > 0 && bottom < headerHeight) {
                        y = bottom - headerHeight;
                        alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                    }
                }
                mAdapter.configurePinnedHeader(mHeaderView, dataPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
