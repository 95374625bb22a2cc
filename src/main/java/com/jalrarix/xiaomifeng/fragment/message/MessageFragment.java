/*
 * Shows the user's messages in a swipe-to-refresh list, loaded 20 per page, and starts the task
 * screens those messages lead to. `initViews` wraps the shared `models` list in an adapter and
 * posts the first load. `getMessage` requests the current `page`; on success it replaces the list
 * (page 1) or appends to it, then advances `page`. EventBus events and un-hiding the fragment
 * reset to page 1 and reload. Marking a message read and clearing all messages update the list and
 * the hosting `BeeMainActivity` first, then send a request whose reply is ignored. `jumpToDetail`
 * and `checkSign` drive the inherited `dialog` through loading, result and retry states.
 */
package com.jalrarix.xiaomifeng.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.main.BeeMainActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.adapter.MessageAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.CheckSignModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MessageModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    /**
     * Cached across `onCreateView` calls, so the layout is inflated and bound only once per
     * fragment instance.
     */
    View view;
    private final static String TAG = "MessageFragment";
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.message_swipy)
    SwipyRefreshLayout message_swipy;
    @Bind(R.id.message_rv)
    RecyclerView message_rv;
    @Bind(R.id.empty_text)
    TextView empty_text;
    @Bind(R.id.empty_image)
    ImageView empty_image;
    @Bind(R.id.empty_layout)
    View empty_layout;
    MessageAdapter adapter;
    /**
     * The adapter is built on this same list object, so every change is made in place and followed
     * by `notifyDataSetChanged`.
     */
    ArrayList<MessageModel> models;
    /**
     * The next page to request. A value of 1 means the next successful load replaces the list
     * instead of appending.
     */
    int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from `onCreate` to `onDestroy`, so `onEventMainThread` can run
        // whenever the fragment exists, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_message, container,
                    false);
            ButterKnife.bind(this, view);
        }
        // A view can have only one parent. Returning the cached view while it is still attached to
        // its old container would make the new container throw when it adds it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list is made before `initViews` builds a new adapter on it, so earlier data is
        // dropped each time the view is recreated.
        models = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        empty_text.setText("暂时沒有消息");
        empty_image.setImageResource(R.drawable.ic_emptymessage);
        tv_center.setText("我的消息");
        btn_right.setText("清空");
        btn_right.setVisibility(View.VISIBLE);
        message_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts at page 1 and replaces the list. A pull from the
                // bottom keeps `page` and appends the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    page = 1;
                }
                getMessage();
            }
        });
        message_rv.setHasFixedSize(true);
        message_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), models, this);
        message_rv.setAdapter(adapter);
        // Posted so that the spinner is turned on after the layout has been attached.
        message_swipy.post(new Runnable() {
            @Override
            public void run() {
                message_swipy.setRefreshing(true);
                getMessage();
            }
        });
    }

    private void getMessage() {
        SingleVolleyUtil.getInstance(getActivity());
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/getMessageList&userId=" +
                AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&page=" + page + "&pagesize=20&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // The page is captured when the request is sent. Example: with `page` 3, success appends
        // the result and sets `page` to 4, even if `page` changed while the request was in flight.
        final int requestPage = page;
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                message_swipy.setRefreshing(true);
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                message_swipy.setRefreshing(false);
                List<MessageModel> result = JsonParse.getModelListValue(response, MessageModel.class);
                // Page 1 clears the list first, so a reload replaces stale items instead of
                // duplicating them.
                if (requestPage == 1) {
                    models.clear();
                }
                models.addAll(result);
                adapter.notifyDataSetChanged();
                message_swipy.setRefreshing(false);
                page = requestPage + 1;
                // An empty reply to a page 1 load shows the empty state. An empty later page
                // leaves the existing items shown.
                if (models.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                message_swipy.setRefreshing(false);
                // This tests the current `page` field, not `requestPage`. A failed first load
                // therefore shows the empty state when nothing is listed, while a failed later
                // page changes nothing.
                if (page == 1) {
                    if (models.size() == 0) {
                        empty_layout.setVisibility(View.VISIBLE);
                    } else {
                        empty_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * `position` must be a valid index into `models`. The item is marked read locally, and
     * `deleteOne` is called on the host, which must be a `BeeMainActivity` or the cast throws. The
     * server is then told, using `taskid` as the message id.
     */
    public void readMessage(int position, String taskid) {
        models.get(position).setIsread("1");
        adapter.notifyDataSetChanged();
        ((BeeMainActivity) getActivity()).deleteOne();
        SingleVolleyUtil.getInstance(getActivity());
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/readMessage&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&messageId=" + taskid + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Passing null for both listeners means nothing is shown while the request runs and its
        // outcome is not observed.
        httpHelper.commonGetRequest(url, null, null);
    }

    @OnClick(R.id.btn_right)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // The list is emptied and the empty state is shown straight away, whatever the
                // server later replies. The host's `removeAll` is called before the clear request
                // is sent.
                models.clear();
                adapter.notifyDataSetChanged();
                ((BeeMainActivity) getActivity()).removeAll();
                clearMessage();
                empty_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void clearMessage() {
        SingleVolleyUtil.getInstance(getActivity());
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/clearMessage&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId() + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
        httpHelper.commonGetRequest(url, null, null);
    }

    /**
     * Any `MessageModel` posted on the default bus triggers a full reload from page 1. The event's
     * own content is not used.
     */
    public void onEventMainThread(MessageModel model) {
        page = 1;
        getMessage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            page = 1;
            getMessage();
        }
    }

    /**
     * Reuses a dialog left open from an earlier error, so a retry from `onPos` continues in the
     * same dialog. Cancelling aborts the request by its URL and clears the field, letting the next
     * call create a new dialog.
     */
    public void jumpToDetail(final String taskId) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/beeTaskDetail&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&taskId=" + taskId + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&" +
                "city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity());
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
                // On a retry the dialog is already added and just switches back to loading.
                // Otherwise it is shown; an exception from `show`, such as one thrown after the
                // state has been saved, is printed and the request still goes ahead.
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
            public void onSuccess(String response) {
                // A result of 1 closes the dialog and opens `TaskDetailContainerActivity`, passing
                // the task id and the parsed `UserTaskDetailModel` as a Serializable.
                if (JsonParse.getResult(response) == 1) {
                    dialog.setFinish();
                    dialog = null;
                    Intent intent = new Intent(getActivity(), TaskDetailContainerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    UserTaskDetailModel model = JsonParse.getModelValue(response, UserTaskDetailModel.class);
                    bundle.putSerializable("model", model);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                } else {
                    // On any other result the dialog displays the server's message, and the field
                    // is cleared once that dialog is dismissed.
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(response));
                }
            }

            @Override
            public void onError() {
                // The null check covers a request that finished after the user cancelled. The
                // positive button retries with the same task id; the negative button drops the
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

    /**
     * The four location values are passed unchanged to `TaskSignInActivity`: `mapx` goes to
     * `task_latitude` and `mapy` to `task_longitude`. The token is derived from this API path and
     * the app version name.
     */
    public void checkSign(final String taskId, final String workrange, final String location, final String mapx, final String mapy) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Sign/checkSign&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&taskid=" + taskId + "&deviceid=" + AppUtils.getDeviceId(getActivity()) + "&" +
                "city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName(getActivity()) + "&token=" + Util.getToken("ApiV2/Sign/checkSign", PackageUtils.getLocalVersionName(getActivity()));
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
            public void onSuccess(String response) {
                // Code 20000 opens the sign-in screen. Code 32021 shows a sign check naming the
                // value from `CheckSignModel`. Any other code shows the server's message. The code
                // is parsed again for each test.
                if (JsonParse.getCode(response) == 20000) {
                    dialog.setFinish();
                    dialog = null;
                    Intent intent = new Intent(getActivity(), TaskSignInActivity.class);
                    intent.putExtra("task_radius", workrange);
                    intent.putExtra("task_location", location);
                    intent.putExtra("task_latitude", mapx);
                    intent.putExtra("task_longitude", mapy);
                    intent.putExtra("task_id", taskId);
                    getActivity().startActivity(intent);
                } else if (JsonParse.getCode(response) == 32021) {
                    CheckSignModel model = JsonParse.getModelValue(response, CheckSignModel.class);
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setSignCheck(model.getName());
                } else {
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setTextSuccess(JsonParse.getMsg(response));
                }
            }

            @Override
            public void onError() {
                // Same retry handling as `jumpToDetail`: the positive button repeats `checkSign`
                // with identical arguments, and the negative button drops the dialog.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            checkSign(taskId, workrange, location, mapx, mapy);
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
