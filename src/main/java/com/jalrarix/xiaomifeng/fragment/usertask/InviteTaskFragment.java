/*
 * Shows the user's invite tasks as a paged list pulled from the server, and opens a task's detail
 * screen on request. The view is inflated once and reused. onViewCreated, a top or bottom pull, an
 * EventBus InviteItem post and becoming visible again all lead into getTaskList, whose reply
 * callback shares the page counter and the models list with it. page holds the next page to ask
 * for: top pulls, events and unhiding reset it to 1, and only a reply holding items moves it
 * forward. jumpToDetail moves the loading dialog through its loading, success, message and retry
 * states before launching TaskDetailContainerActivity.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.adapter.InviteTaskAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.InviteItem;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InviteTaskFragment extends BaseFragment {

    private static final String TAG = InviteTaskFragment.class.getSimpleName();
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.invitetask_swipy)
    SwipyRefreshLayout invitetask_swipy;
    @Bind(R.id.invitetask_rv)
    RecyclerView invitetask_rv;
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    View view;
    InviteTaskAdapter adapter;
    /**
     * Next page number to request, starting at 1. Reply callbacks read it again, which makes it
     * the key for dropping outdated replies.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter; page-1 replies clear it and later pages append to it.
     */
    ArrayList<InviteItem> models;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so onEventMainThread receives posts for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, binding and setup happen only once; later calls return the same view so the
        // list and its state survive.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_invitetask, container, false);
            ButterKnife.bind(this, view);
            models = new ArrayList<>();
            initViews();
        }

        // A view may only have one parent, so a reused view is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted so the spinner starts after the view is attached. The load uses the current page,
        // which is 1 on first creation.
        invitetask_swipy.post(new Runnable() {
            @Override
            public void run() {
                invitetask_swipy.setRefreshing(true);
                getTaskList(20);
            }
        });
    }

    private void initViews() {
        tv_center.setText(R.string.invite_title);
        invitetask_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A bottom pull requests page as it stands, which a reply with items has already
                // moved to the next page; a top pull starts over from 1.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    getTaskList(20);
                } else if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                    getTaskList(20);
                }
            }
        });
        invitetask_rv.setHasFixedSize(true);
        invitetask_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Requests pageSize items of the current page; the reply replaces the list on page 1 and
     * appends to it otherwise.
     */
    private void getTaskList(int pageSize) {
        SingleVolleyUtil.getInstance(getActivity());
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getInviteTaskList&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() +
                "&page=" + page + "&pagesize=" + pageSize + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() +
                "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Captured so the callback can tell whether page changed while the request was in flight.
        final int requestPage = page;
        httpHelper.commonGetRequest(url, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // A reply for a page that is no longer the next one to request is outdated.
                if (requestPage != page) return;
                List<InviteItem> result = JsonParse.getModelListValue(string, InviteItem.class);
                if (page == 1) {
                    models.clear();
                }
                if (result != null) {
                    models.addAll(result);
                    if (page == 1) {
                        // A page-1 reply builds a new adapter over models; later pages only notify
                        // the existing one.
                        adapter = new InviteTaskAdapter(getActivity(), models, InviteTaskFragment.this);
                        invitetask_rv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The whole list decides the empty layout; page only advances when this
                    // result held items, so an empty page 2 is asked for again on the next pull.
                    if (models.size() > 0) {
                        empty_layout.setVisibility(View.GONE);
                        if (result.size() > 0) page++;
                    } else {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When nothing could be parsed, only an empty first page changes the screen; a
                    // failed later page leaves the list as it was.
                    if (page == 1 && models.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }

                invitetask_swipy.setRefreshing(false);
                // After one second the pull direction is chosen from page. If page is still 1,
                // nothing has loaded, so only a top pull is allowed. For example, a first reply of
                // 20 items makes page 2 and enables BOTH, so a bottom pull can fetch page 2.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            invitetask_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
                        } else {
                            invitetask_swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }

                    }
                }, 1000);
            }

            @Override
            public void onError() {
                if (page == 1)
                    invitetask_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
                if (models.size() == 0)
                    empty_layout.setVisibility(View.VISIBLE);
                invitetask_swipy.setRefreshing(false);

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for any posted InviteItem; the item itself is ignored
     * and the list reloads from page 1.
     */
    public void onEventMainThread(InviteItem item) {
        page = 1;
        invitetask_swipy.setRefreshing(true);
        getTaskList(20);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the list reloads from page 1 with only a top pull allowed until the
        // reply decides otherwise.
        if (!hidden) {
            page = 1;
            invitetask_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
            invitetask_swipy.setRefreshing(true);
            getTaskList(20);
        }
    }

    /**
     * Fetches one task's detail and opens TaskDetailContainerActivity with it. The dialog field is
     * reused if one exists and is set to null whenever a flow ends, so the next call builds a
     * fresh one.
     */
    public void jumpToDetail(final String taskId) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/beeTaskDetail&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&taskId=" + taskId + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() +
                "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Cancelling the dialog cancels the request by its url and drops the dialog.
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                httpHelper.cancel(url);
                dialog = null;

            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // A dialog that is already showing, as on a retry, is switched back to its loading
                // state instead of being shown again.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getChildFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // A result code of 1 means the detail is usable; the parsed model and taskId
                // travel to the next screen in the intent's extras.
                if (JsonParse.getResult(string) == 1) {
                    dialog.setFinish();
                    dialog = null;
                    Intent intent = new Intent(getActivity(), TaskDetailContainerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    UserTaskDetailModel model = JsonParse.getModelValue(string, UserTaskDetailModel.class);
                    bundle.putSerializable("model", model);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    // Otherwise the server's message is shown, and the dialog is dropped once the
                    // user dismisses it.
                    dialog.setTextSuccess(JsonParse.getMsg(string));
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                }
            }

            @Override
            public void onError() {
                // A null dialog means the user already cancelled, so no error is shown. Otherwise
                // the positive button retries the same taskId and the negative one drops the
                // dialog.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            jumpToDetail(taskId);
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            dialog = null;
                        }
                    });
                    dialog.setNetWorkError();
                }
            }
        });
    }

}
