/*
 * A ListView that shows a loading footer and asks a listener for more data when scrolling stops
 * with the last row in view. It registers itself as its own scroll listener and forwards both
 * scroll callbacks to any listener given through setOnScrollListener, so outside code still gets
 * scroll events. isLoading blocks repeat requests until setLoadingFinished is called, and
 * setLoadMoreEnable adds or removes the footer and turns the trigger on or off.
 */
package com.jalrarix.xiaomifeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalrarix.xiaomifeng.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
    private View footView;
    private boolean enable;
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener innerScrollListener;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super because the overridden setOnScrollListener only stores the outer listener
        // and would not register this view.
        super.setOnScrollListener(this);
        enable = true;
        isLoading = false;
        // Inflated against this list for its layout params but not attached, then added as the
        // first footer.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_footer, this, false);
        addFooterView(footView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(enable){
            switch (scrollState){
                case OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer, so with 20 items the count is 21 and loading
                    // triggers when position 20, the footer, is visible.
                    if(view.getLastVisiblePosition()==view.getCount()-1){
                        //滑到底部时加载更多
                        if(!isLoading){
                            // Set even when no listener is registered; the caller must call
                            // setLoadingFinished after every load, failed ones included, or no
                            // further request is made.
                            isLoading = true;
                            if(loadMoreListener!=null){
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }

        if(innerScrollListener!=null){
            innerScrollListener.onScrollStateChanged(view,scrollState);
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if(innerScrollListener!=null){
            innerScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener for forwarding instead of replacing this view as the registered
        // scroll listener.
        innerScrollListener=l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){
        this.loadMoreListener=loadMoreListener;
    }

    public void setLoadingFinished(){
        isLoading = false;
    }

    public void setLoadMoreEnable(boolean isEnable){
        // Acts only on a change, so the footer is never added twice or removed when it is absent.
        if(enable!=isEnable){
            enable=isEnable;
            if(isEnable){
                // Re-added with no data and as not selectable.
                addFooterView(footView,null,false);
            }else{
                removeFooterView(footView);
            }
        }
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
