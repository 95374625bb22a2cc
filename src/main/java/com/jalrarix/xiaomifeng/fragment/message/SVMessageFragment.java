/*
 * Shows a paged, pull-to-refresh list of messages for one direction, chosen by the "type"
 * argument, where a row can be tapped to open its task or swiped to reveal a delete button.
 * initViews wires the list, swipe menu, touch handling and refresh listener, then triggers the
 * first load; getSuperMsg fetches one page at a time and either replaces or extends the shared
 * models list depending on page. Reading or deleting an unread message updates the row locally,
 * posts a flag event on the default EventBus and sends a fire-and-forget update request.
 * deleteAllSuperMsg empties the list at once and asks the server to delete every message of this
 * direction.
 */
package com.jalrarix.xiaomifeng.fragment.message;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.svtask.TaskDetailActivity;
import com.jalrarix.xiaomifeng.adapter.SVMessageAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.SVMessageFlagModel;
import com.jalrarix.xiaomifeng.model.SVMessageModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SVMessageFragment extends BaseFragment {
    @Bind(R.id.message_swipy)
    SwipyRefreshLayout message_swipy;
    @Bind(R.id.message_swipemenu)
    SwipeMenuListView message_swipemenu;
    @Bind(R.id.message_nodata)
    LinearLayout message_nodata;

    /**
     * Backing list shared with the adapter; every change is followed by notifyDataSetChanged.
     */
    ArrayList<SVMessageModel> models;
    SVMessageAdapter adapter;
    /**
     * Next page to request, starting at 1; a TOP refresh resets it and each non-empty successful
     * load advances it.
     */
    int page = 1;

    /**
     * Touch-down coordinates, set on ACTION_DOWN and compared against on ACTION_MOVE.
     */
    int x = 0, y = 0;

    public static SVMessageFragment newInstance(int type) {
        SVMessageFragment fragment = new SVMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);                //1:消息是自己发出来的    2:消息是别人发送的
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sv_message, container, false);
        // Must run before initViews, which reads the bound view fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        //加载数据
        models = new ArrayList<>();
        adapter = new SVMessageAdapter(getActivity(), models);

        //编辑滑动框
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Builds the single delete item at menu index 0, which the click listener below
                // maps to deleteSuperMsg.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(Util.dip2px(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        message_swipemenu.setAdapter(adapter);
        message_swipemenu.setMenuCreator(creator);
        message_swipemenu.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:             //删除
                        deleteSuperMsg(position);
                        break;
                }
                return false;
            }
        });

        message_swipemenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Called before the task id is read, so the row is marked read even though the
                // detail screen opens afterwards.
                readSuperMsg(position);

                Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                // The message's task id must be a decimal integer string, or parseInt throws
                // before the activity starts.
                bundle.putInt("taskid", Integer.parseInt(models.get(position).getTaskid()));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        message_swipemenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getX();
                        y = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A mostly horizontal drag is a swipe-menu gesture, so pull-to-refresh is
                        // turned off until the finger lifts; for example a move of 40 px sideways
                        // and 10 px down disables it.
                        if (Math.abs(event.getX() - x) > Math.abs(event.getY() - y)) {
                            message_swipy.setEnabled(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        message_swipy.setEnabled(true);
                        break;
                }
                // Returning false leaves the event to the list itself, so scrolling, item clicks
                // and swiping still work.
                return false;
            }
        });

        //设置SwipyRefreshLayout的事件
        message_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a top pull restarts at page 1; a bottom pull keeps page and loads the next
                // batch to append.
                if (direction == SwipyRefreshLayoutDirection.TOP)
                    page = 1;
                getSuperMsg();
            }
        });

        // Queued on the view so the spinner is shown and the first page requested after initViews
        // has finished.
        message_swipy.post(new Runnable() {
            @Override
            public void run() {
                message_swipy.setRefreshing(true);
                getSuperMsg();
            }
        });
    }

    /**
     * 刷新页面的消息
     */
    public void refreshSuperMsg() {
        // Resetting page to 1 makes the next successful response replace the list instead of
        // appending.
        page = 1;
        message_swipy.setRefreshing(true);
        getSuperMsg();
    }

    /**
     * 获取消息列表
     */
    private void getSuperMsg() {
        SingleVolleyUtil.getInstance(getActivity());
        // Requests 20 messages for the current page and this fragment's type, signed with a token
        // built from the endpoint path and app version name.
        String url = SingleVolleyUtil.baseUrl
                + "s=/ApiV2/Msg/getSuperMsg"
                + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&type=" + getArguments().getInt("type")
                + "&page=" + page
                + "&pageSize=20"
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(getActivity())
                + "&token=" + Util.getToken("ApiV2/Msg/getSuperMsg", PackageUtils.getLocalVersionName(getActivity()));

        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                message_swipy.setRefreshing(false);
                // Only code 20000 changes the list; any other code leaves it unchanged. Example:
                // page 1 returns 20 items, so the list is replaced and page becomes 2; a bottom
                // pull then returns 5, so they are appended and page becomes 3; a further pull
                // returning 0 appends nothing and page stays 3.
                if (JsonParse.getCode(string) == 20000) {
                    List<SVMessageModel> temp = JsonParse.getModelListValue(string, SVMessageModel.class);

                    if (page == 1)
                        models.clear();
                    models.addAll(temp);
                    adapter.notifyDataSetChanged();

                    if (temp.size() > 0)
                        page++;
                }

                // Runs for every response, including failed codes, so the empty view always
                // reflects the current list.
                if (models.size() == 0)
                    message_nodata.setVisibility(View.VISIBLE);
                else
                    message_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // On a network error the list is kept and only the spinner and empty view are
                // updated.
                message_swipy.setRefreshing(false);
                if (models.size() == 0)
                    message_nodata.setVisibility(View.VISIBLE);
                else
                    message_nodata.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 阅读superMessage消息，修改消息的阅读状态
     */
    private void readSuperMsg(int position) {
        // Anything other than "1" counts as unread; an already-read message sends neither the
        // event nor the request.
        if (Integer.parseInt(models.get(position).getIsread()) != 1) {
            SVMessageFlagModel model = new SVMessageFlagModel();
            model.setFlag(SVMessageFlagModel.Flag.Min);
            EventBus.getDefault().post(model);

            // Updated locally before the server call so the row redraws as read without waiting
            // for a response.
            models.get(position).setIsread("1");
            adapter.notifyDataSetChanged();

            //更新superMessage的阅读状态
            SingleVolleyUtil.getInstance(getActivity());
            String url = SingleVolleyUtil.baseUrl
                    + "s=/ApiV2/Msg/updateSuperMsg"
                    + "&action=read"
                    + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                    + "&msgId=" + models.get(position).getId()
                    + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                    + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                    + "&api_key=android"
                    + "&version=" + PackageUtils.getLocalVersionName(getActivity())
                    + "&token=" + Util.getToken("ApiV2/Msg/updateSuperMsg", PackageUtils.getLocalVersionName(getActivity()));

            // No listener is passed, so the outcome of the read update is not handled here.
            httpHelper.commonGetRequest(url, null, null);
        }
    }

    /**
     * 删除消息
     */
    private void deleteSuperMsg(final int position) {
        // The row is removed only after the delay below, giving the menu time to close first.
        message_swipemenu.smoothCloseMenu();
        // Kept by reference rather than position, since the list may be refreshed or changed
        // during the delay.
        final SVMessageModel target = models.get(position);
        // The runnable runs on the looper of the calling thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a refresh or clear-all removed the message in the meantime, nothing more is
                // done.
                if (!models.contains(target))
                    return;
                // Only a message with isread "0" posts the Min flag; any other value is removed
                // without it.
                if (Integer.parseInt(target.getIsread()) == 0) {
                    //未读消息 则消息总数减一
                    SVMessageFlagModel model = new SVMessageFlagModel();
                    model.setFlag(SVMessageFlagModel.Flag.Min);
                    EventBus.getDefault().post(model);
                }
                models.remove(target);
                adapter.notifyDataSetChanged();

                if (models.size() == 0)
                    message_nodata.setVisibility(View.VISIBLE);
                else
                    message_nodata.setVisibility(View.GONE);
            }
        }, 500);

        //更新superMessage的删除状态
        SingleVolleyUtil.getInstance(getActivity());
        // Built right away, before the delayed runnable runs, so position still points at the same
        // message when its id is read.
        String url = SingleVolleyUtil.baseUrl
                + "s=/ApiV2/Msg/updateSuperMsg"
                + "&action=delete"
                + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&msgId=" + models.get(position).getId()
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android"
                + "&version=" + PackageUtils.getLocalVersionName(getActivity())
                + "&token=" + Util.getToken("ApiV2/Msg/updateSuperMsg", PackageUtils.getLocalVersionName(getActivity()));

        // The delete request is sent at once and its result is not handled here.
        httpHelper.commonGetRequest(url, null, null);
    }


    /**
     * 清空所有的消息
     */
    public void deleteAllSuperMsg() {
        // Only type 2 posts the Zero flag; other types just clear the list.
        if (getArguments().getInt("type") == 2) {
            //如果是接受列表，则需要将消息总数变为0
            SVMessageFlagModel model = new SVMessageFlagModel();
            model.setFlag(SVMessageFlagModel.Flag.Zero);
            EventBus.getDefault().post(model);
        }

        models.clear();
        adapter.notifyDataSetChanged();
        // Set directly because the list was just emptied.
        message_nodata.setVisibility(View.VISIBLE);

        SingleVolleyUtil.getInstance(getActivity());
        // Type 2 sends action deleteallrecv and any other type sends deleteallsend; no message id
        // is sent, so the server acts on all messages of that kind.
        String url = SingleVolleyUtil.baseUrl
                + "s=/ApiV2/Msg/updateSuperMsg"
                + "&"
                + ((getArguments().getInt("type") == 2) ? "action=deleteallrecv&" : "action=deleteallsend&")
                + "userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&"
                + "deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&"
                + "city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&"
                + "api_key=android"
                + "&"
                + "version=" + PackageUtils.getLocalVersionName(getActivity())
                + "&"
                + "token=" + Util.getToken("ApiV2/Msg/updateSuperMsg", PackageUtils.getLocalVersionName(getActivity()));

        // Sent after the local clear without a listener, so the list stays empty even if the
        // request fails.
        httpHelper.commonGetRequest(url, null, null);
    }
}
