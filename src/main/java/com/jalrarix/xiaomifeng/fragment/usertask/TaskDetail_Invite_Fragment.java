/*
 * Shows the details of a task the user has been invited to, built from a serialized
 * UserTaskDetailModel passed in the fragment arguments. getInstance packs type, model and task id
 * into a Bundle; onCreateView inflates the layout once, binds the views, reads those arguments and
 * calls initViews, which fills the address, time and company rows and colour-highlights the
 * numbers. Clicks on the address area or arrow open TaskRangeActivity with the locations converted
 * to RangeModel objects, and each company row's button asks the host TaskDetailContainerActivity
 * to accept the task.
 */
package com.jalrarix.xiaomifeng.fragment.usertask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.usertask.TaskDetailContainerActivity;
import com.jalrarix.xiaomifeng.activity.usertask.TaskRangeActivity;
import com.jalrarix.xiaomifeng.fragment.BaseFragment;
import com.jalrarix.xiaomifeng.model.InviteItem;
import com.jalrarix.xiaomifeng.model.RangeModel;
import com.jalrarix.xiaomifeng.model.UserTaskDetailModel;
import com.jalrarix.xiaomifeng.utils.Util;

import de.greenrobot.event.EventBus;

public class TaskDetail_Invite_Fragment extends BaseFragment {

    /**
     * Status code from the arguments that chooses the state text in initViews.
     */
    int type;
    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;

    /**
     * The shown way to set the arguments; a fragment created without them has a null
     * getArguments() and onCreateView would fail reading type, model and taskId.
     */
    public static TaskDetail_Invite_Fragment getInstance(int type, UserTaskDetailModel model, int taskId) {
        TaskDetail_Invite_Fragment fragment = new TaskDetail_Invite_Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("model", model);
        bundle.putInt("taskId", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Root view kept across onCreateView calls so the layout is inflated and filled only once per
     * fragment instance.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view, with the rows already added to it, is reused, so
        // initViews never appends rows twice.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_taskdetail_invite, container, false);
            // Binding has to come before initViews, which writes straight into the bound fields.
            ButterKnife.bind(this, view);

            type = getArguments().getInt("type");
            model = (UserTaskDetailModel) getArguments().getSerializable("model");
            taskId = getArguments().getInt("taskId");
            initViews();
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    UserTaskDetailModel model;

    int taskId = 0;

    @Bind(R.id.taskdetail_invite_title)
    TextView taskdetail_invite_title;
    @Bind(R.id.taskdetail_invite_address_layout)
    LinearLayout taskdetail_invite_address_layout;
    @Bind(R.id.taskdetail_invite_time_layout)
    LinearLayout taskdetail_invite_time_layout;
    @Bind(R.id.taskdetail_invite_allnum)
    TextView taskdetail_invite_allnum;
    @Bind(R.id.taskdetail_invite_lasttime)
    TextView taskdetail_invite_lasttime;
    @Bind(R.id.taskdetail_invite_missnum)
    TextView taskdetail_invite_missnum;
    @Bind(R.id.taskdetail_invite_statedesp)
    TextView taskdetail_invite_statedesp;
    @Bind(R.id.taskdetail_invite_price)
    TextView taskdetail_invite_price;
    @Bind(R.id.taskdetail_invite_see)
    TextView taskdetail_invite_see;
    @Bind(R.id.taskdetail_invite_buy)
    TextView taskdetail_invite_buy;
    @Bind(R.id.taskdetail_invite_remarks)
    TextView taskdetail_invite_remarks;
    @Bind(R.id.taskdetail_invite_comps)
    LinearLayout taskdetail_invite_comps;

    /**
     * Calls size() directly on the location, time and company lists of getObj1(), so none of them
     * may be null.
     */
    private void initViews() {
        tv_center.setText("任务详情");
        btn_left.setVisibility(View.VISIBLE);
        taskdetail_invite_title.setText(model.getObj1().getTaskname());
        int i;
        for (i = 0;i<model.getObj1().getLocationList().size();i++){
            // This local view shadows the cached root field; each row is inflated without a parent
            // and appended to its container in list order.
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.view_task_address,null,false);
            TextView view_task_address_title= (TextView) view.findViewById(R.id.view_task_address_title);
            view_task_address_title.setText(model.getObj1().getLocationList().get(i).getLocation());
            TextView view_task_address_radius= (TextView) view.findViewById(R.id.view_task_address_radius);
            view_task_address_radius.setText("活动范围周边"+model.getObj1().getLocationList().get(i).getRange()+"米");
            taskdetail_invite_address_layout.addView(view);
        }
        for (i = 0;i<model.getObj1().getTimeList().size();i++){
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.view_task_time,null,false);
            TextView view_task_time_text= (TextView) view.findViewById(R.id.view_task_time_text);
            view_task_time_text.setText(model.getObj1().getTimeList().get(i).getTime());
            taskdetail_invite_time_layout.addView(view);
        }
        String stringTotalNum="招募 "+model.getObj1().getTotalNum()+" 人";
        // Only the number is coloured: for a total of 12 the text is "招募 12 人", start is 3 and the
        // end is 5, so characters 3 and 4 ("12") turn #ea5538.
        taskdetail_invite_allnum.setText(changeText(stringTotalNum, Color.parseColor("#ea5538"),"招募 ".length(),("招募 "+model.getObj1().getTotalNum()).length()));
        taskdetail_invite_lasttime.setText(model.getObj1().getGetendtime());
        int lackNum;
        // A negative shortfall is shown as 0, so the text never reads a negative count.
        if (model.getObj1().getLackNum()<0){
             lackNum=0;
        }else {
             lackNum=model.getObj1().getLackNum();
        }

        String stringLackNum="暂缺 "+lackNum+" 人";
        taskdetail_invite_missnum.setText(changeText(stringLackNum,Color.parseColor("#ea5538"),"暂缺 ".length(),("暂缺 "+lackNum).length()));
        // Types outside 1 to 4 leave the layout's own text; type 4 also posts a new InviteItem on
        // the default EventBus for its subscribers.
        if (type == 1) {
            taskdetail_invite_statedesp.setText("您还没有接受此任务");
        } else if (type == 2) {
            taskdetail_invite_statedesp.setText("您还没有接受此任务");
        } else if (type == 3) {
            taskdetail_invite_statedesp.setText("您已退出此任务");
        } else if (type == 4) {
            taskdetail_invite_statedesp.setText("您还没有接受此任务");
            EventBus.getDefault().post(new InviteItem());
        }
        String stringMostPay="最高工资: "+Util.change00(model.getObj1().getMostpay())+" 元/天";
        taskdetail_invite_price.setText(changeText(stringMostPay,Color.parseColor("#ea5538"),"最高工资: ".length(),("最高工资: "+Util.change00(model.getObj1().getMostpay())).length()));
        taskdetail_invite_see.setText(model.getObj1().getLookprice());
        taskdetail_invite_buy.setText(model.getObj1().getTurnoveraward());
        // An empty content hides the remarks view, yet its text is still set below; equals here
        // requires getContent() to be non-null.
        if (model.getObj1().getContent().equals("")){
            taskdetail_invite_remarks.setVisibility(View.GONE);
        }
        taskdetail_invite_remarks.setText("备注："+model.getObj1().getContent());
        //遍历组织
        for (i=0;i<model.getObj1().getCompanyList().size();i++){
            // Final copy of the loop index so the click listener captures this row's position
            // instead of the shared, reused i.
            final int i_ = i;
            View view=LayoutInflater.from(getActivity()).inflate(R.layout.view_task_mechanism,null,false);
            TextView view_task_mechanism_comp= (TextView) view.findViewById(R.id.view_task_mechanism_comp);
            view_task_mechanism_comp.setText(model.getObj1().getCompanyList().get(i).getCompanyName());
            TextView view_task_mechanism_price= (TextView) view.findViewById(R.id.view_task_mechanism_price);
            view_task_mechanism_price.setText( Util.change00(model.getObj1().getCompanyList().get(i).getPay())+"元");
            TextView view_task_paytype= (TextView) view.findViewById(R.id.view_task_paytype);
            // getDayend() must be a numeric string: 0 shows 日结, any other number 单结, and a
            // non-number throws NumberFormatException.
            view_task_paytype.setText(Integer.parseInt(model.getObj1().getCompanyList().get(i).getDayend()) ==0?"日结":"单结");
            TextView view_task_mechanism_phone= (TextView) view.findViewById(R.id.view_task_mechanism_phone);
            view_task_mechanism_phone.setText(model.getObj1().getCompanyList().get(i).getPhone());
            final TextView view_task_mechanism_gettask= (TextView) view.findViewById(R.id.view_task_mechanism_gettask);
            // Cstatus 0 gets the red background and any other value gray; the click listener below
            // is attached in both cases.
            if (model.getObj1().getCompanyList().get(i).getCstatus()==0){
                view_task_mechanism_gettask.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_red_roundbg));
            }else {
                view_task_mechanism_gettask.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gray_round));
            }

            // The cast requires the host activity to be a TaskDetailContainerActivity; the company
            // id is passed as a string together with "0".
            view_task_mechanism_gettask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TaskDetailContainerActivity) getActivity()).acceptTask(model.getObj1().getCompanyList().get(i_).getCompanyId() + "", "0");
                }
            });

            taskdetail_invite_comps.addView(view);

        }



    }

    public boolean onBackPressed() {
        return false;
    }


    /**
     * One handler for three ids; the arrow and the address layout fall through to the same branch.
     */
    @OnClick({R.id.taskdetail_invite_arror, R.id.taskdetail_invite_address_layout, R.id.btn_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.taskdetail_invite_arror:
            case R.id.taskdetail_invite_address_layout:
                Intent intent = new Intent(getActivity(), TaskRangeActivity.class);
                // Each range must parse as an int and each mapx and mapy as a double, else
                // NumberFormatException; mapx goes in as LatLng's first argument and mapy as the
                // second.
                RangeModel[] models=new RangeModel[model.getObj1().getLocationList().size()];

                for (int i=0;i<model.getObj1().getLocationList().size();i++){
                    RangeModel temp=new RangeModel();
                    temp.setAddress(model.getObj1().getLocationList().get(i).getLocation());
                    temp.setRadius(Integer.parseInt(model.getObj1().getLocationList().get(i).getRange()));
                    temp.setLatLng(new LatLng(Double.parseDouble(model.getObj1().getLocationList().get(i).getMapx()),Double.parseDouble(model.getObj1().getLocationList().get(i).getMapy())));
                    models[i]=temp;
                }
                intent.putExtra("task_range",models);
                intent.putExtra("task_default_position",-1);
                startActivity(intent);
                break;
            case R.id.btn_left:
                getActivity().finish();
                break;
        }
    }

    /**
     * Colours characters from start up to but not including count, so count acts as an end index
     * rather than a length; SPAN_INCLUSIVE_EXCLUSIVE also extends the colour to text later
     * inserted at start.
     */
    public SpannableString changeText(String string, int color,int start, int count){
        SpannableString totalNum=new SpannableString(string);
        totalNum.setSpan(new ForegroundColorSpan(color), start, count, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return totalNum;
    }

}
