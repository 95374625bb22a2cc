/*
 * Shows one page of the user's task list, such as not started, in progress, ended or claimed,
 * chosen by an integer type passed in the arguments. The view is inflated once and reused. Each
 * time it is created, the list, the pull-to-refresh handling and the empty-state text are wired up
 * again. The list reloads from the server when the activity is created, when the fragment becomes
 * visible again and when the user pulls down. The adapter calls back into jumpToDetail and
 * checkSign. Both share one loading dialog field, which shows progress, the server's message or a
 * network error with retry.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskSignInActivity;
import com.jalrarix.xiaomifeng.adapter.MyTaskAdapter;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.CheckSignModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.MyTaskModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class MyTaskItemFragment extends BaseFragment {
    /**
     * Stores the type (1 to 4) and the name in the arguments bundle. initViews and refreshList
     * read them back with getArguments(), so a fragment built any other way has no arguments to
     * read.
     */
    public static MyTaskItemFragment getInstance(int type, String name) {
        MyTaskItemFragment fragment = new MyTaskItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cached root view that stays alive across onCreateView calls, which is why it must be removed
     * from its old parent before it is returned again.
     */
    View view;
    @Bind(R.id.mytaskitem_swipy)
    SwipyRefreshLayout mytaskitem_swipy;
    @Bind(R.id.mytaskitem_rv)
    RecyclerView mytaskitem_rv;
    MyTaskAdapter adapter;
    String name;
    @Bind(R.id.empty_layout)
    View empty_layout;
    @Bind(R.id.empty_text)
    TextView empty_text;
    /**
     * Backing list handed to the adapter. It is created only with the first inflation, so it
     * survives view recreation, and refreshList refills it in place.
     */
    ArrayList<MyTaskModel> models;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused; detach it from any previous parent
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mytaskitem, container, false);
            ButterKnife.bind(this, view);
            // Creating the list inside this branch keeps the same instance for the fragment's
            // lifetime. A new list here would separate it from an adapter built earlier.
            models = new ArrayList<>();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every call, not only the first. The adapter and the refresh listener are rebuilt
        // each time, against the same models list.
        initViews();
        return view;
    }

    private void initViews() {
        // Picks the empty-state wording from the type: 1 is not started, 2 is in progress, 3 is
        // ended and 4 is no claimed tasks. Any other value leaves the label text as the layout set
        // it.
        switch (getArguments().getInt("type")){
            case 1:
                empty_text.setText("您没有未开始的任务");
                break;
            case 2:
                empty_text.setText("您没有进行中的任务");
                break;
            case 3:
                empty_text.setText("您没有已结束的任务");
                break;
            case 4:
                empty_text.setText("您没有领任务");
                break;
        }
        name = getArguments().getString("name");
        mytaskitem_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads the list. Pulling up from the bottom is
                // ignored.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    refreshList();
                }
            }
        });
        // The adapter receives this fragment so it can call jumpToDetail and checkSign, and it
        // receives the shared models list that refreshList fills.
        adapter = new MyTaskAdapter(getActivity(), models, this);
        mytaskitem_rv.setHasFixedSize(true);
        mytaskitem_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mytaskitem_rv.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the list, once the host activity is ready.
        refreshList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("MyTaskItemFragment", name + " " + hidden);
        // Reloads only when the fragment is shown again, not when it is hidden.
        if (!hidden) {
            refreshList();
        }
    }

    public void refreshList(){
        // The server's type is one less than the fragment's, so type 2 (in progress) sends
        // "&type=1". The user id and city come from the stored profile, and the device id and app
        // version name come from the device.
        String url = SingleVolleyUtil.baseUrl + "s=Api/Task/apiTaskList"
                + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&type=" + (getArguments().getInt("type") - 1)
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android"
                +"&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Cancels any request still pending for the same URL, so repeated refreshes for the same
        // list do not stack up.
        httpHelper.cancel(url);
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // The spinner is started through post(), so setRefreshing runs on the view's
                // message queue rather than inside the start callback.
                mytaskitem_swipy.post(new Runnable() {
                    @Override
                    public void run() {
                        mytaskitem_swipy.setRefreshing(true);
                    }
                });
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                mytaskitem_swipy.setRefreshing(false);
                // Clears and refills the same list in place. notifyDataSetChanged then redraws the
                // rows. An empty or unparseable reply leaves the list empty.
                models.clear();
                List<MyTaskModel> tempModels = JsonParse.getModelListValue(response, MyTaskModel.class);
                models.addAll(tempModels);
                adapter.notifyDataSetChanged();
                // The empty-state message is shown exactly when the reply held no tasks, and
                // hidden otherwise.
                if (models.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // On failure only the spinner stops. The previous rows stay on screen.
                mytaskitem_swipy.setRefreshing(false);
            }
        });
    }

    /**
     * Loads one task's detail and opens the detail screen with it. The loading dialog moves
     * through loading, error or message states, and a network error offers a retry that calls this
     * method again with the same id.
     */
    public void jumpToDetail(final String taskId) {
        // Reuses an existing dialog. A retry after an error therefore keeps the dialog that is
        // already showing, and only a cleared field gets a new one.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        final String url = SingleVolleyUtil.baseUrl + "s=Api/Task/beeTaskDetail"
                + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&taskId=" + taskId
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android"
                +"&version=" + PackageUtils.getLocalVersionName(getActivity());
        // Cancelling the dialog aborts this exact request and drops the dialog, so the next call
        // starts with a fresh one.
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
                // A dialog that is already attached, as on a retry, is switched back to loading
                // instead of being shown a second time. Any exception from show, for example when
                // the fragment manager refuses, is only printed.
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
                // A result of 1 means success: the dialog is closed and cleared, and the task id
                // plus the parsed detail model go to the detail activity as extras.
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
                    // Any other result shows the server's message in the dialog. The field is
                    // cleared only when the user dismisses it.
                    dialog.setTextSuccess(JsonParse.getMsg(response));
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
                // The dialog may already be cleared by a cancel. In that case the error is
                // dropped. Otherwise the positive button retries and the negative button clears
                // the dialog.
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
     * Asks the server whether the user may sign in to the task, then opens the sign-in screen with
     * the task's range and coordinates, or shows why not. It follows the same dialog lifecycle as
     * jumpToDetail, including retry on network error.
     */
    public void checkSign(final String taskId, final String workrange, final String location, final String mapx, final String mapy) {
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        SingleVolleyUtil.getInstance(getActivity());
        // Unlike the other requests, this one adds a token built from the API path and the app
        // version name.
        final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/Sign/checkSign"
                + "&userId=" + AppProfile.getInstance(getActivity()).getUserInfo().getUserId()
                + "&taskid=" + taskId
                + "&deviceid=" + AppUtils.getDeviceId(getActivity())
                + "&city=" + AppProfile.getInstance(getActivity()).getUserInfo().getCityKey()
                + "&api_key=android"
                +"&version=" + PackageUtils.getLocalVersionName(getActivity())
                + "&token=" + Util.getToken("ApiV2/Sign/checkSign", PackageUtils.getLocalVersionName(getActivity()));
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
                // A code of 20000 allows signing in: the dialog is closed and cleared, and the
                // arguments are passed on unchanged as extras.
                if(JsonParse.getCode(response) == 20000){
                    dialog.setFinish();
                    dialog = null;
                    Intent intent = new Intent(getActivity(), TaskSignInActivity.class);
                    intent.putExtra("task_radius", workrange);
                    intent.putExtra("task_location", location);
                    // mapx is passed as the latitude and mapy as the longitude.
                    intent.putExtra("task_latitude", mapx);
                    intent.putExtra("task_longitude", mapy);
                    intent.putExtra("task_id", taskId);
                    getActivity().startActivity(intent);
                } else if (JsonParse.getCode(response) == 32021) {
                    // A code of 32021 is answered with a CheckSignModel. Only its name is shown,
                    // through the dialog's sign-check state.
                    CheckSignModel model = JsonParse.getModelValue(response, CheckSignModel.class);
                    dialog.setOnDialogDismissListener(new MyLoadingDialog.OnDialogDismiss() {
                        @Override
                        public void onDismiss() {
                            dialog = null;
                        }
                    });
                    dialog.setSignCheck(model.getName());
                } else{
                    // Any other code shows the server's message. The dismiss listener is set
                    // first, so closing the dialog clears the field.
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
                // Same retry handling as jumpToDetail. The positive button repeats the check with
                // all five original arguments.
                if(dialog != null) {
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
