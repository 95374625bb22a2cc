/*
 * Screen for writing a short message to a set of chosen participants. initViews shows how many
 * participants the comma-separated "participants" extra holds, caps the input at 50 characters and
 * keeps a colored counter. onClick checks that the length is 5 to 50 before sendMessage builds a
 * GET URL from the intent extras, the encoded text and the user profile, and issues it through
 * httpHelper. One MyLoadingDialog, kept in dialog, spans the request: it shows loading, then the
 * server's message on success, or a network error with a retry. Cancel, dismiss and proceed all
 * reset dialog to null, so the next send creates a fresh dialog.
 */
package com.jalrarix.xiaomifeng.activity.svtask;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.model.AcceptTaskModel;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;

/**
 * 发布消息页
 */
public class SendMessageActivity extends BaseActivity {
    /**
     * Binding must follow setContentView, because ButterKnife finds the views in the content just
     * set, and initViews uses the bound fields.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        ButterKnife.bind(this);

        initViews();
    }

    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.sendmessage_number)
    TextView sendmessage_number;
    @Bind(R.id.sendmessage_edit)
    EditText sendmessage_edit;
    @Bind(R.id.sendmessage_textnum)
    TextView sendmessage_textnum;

    private void initViews() {
        //中间标题
        tv_center.setText("发布消息");

        //返回
        btn_left.setVisibility(View.VISIBLE);

        //获取选中的住户数量,拼装文字
        String number = "已选择" + getIntent().getExtras().getString("participants").split(",").length + "人";
        // number_color is number without the trailing "人", so its length marks where the colored
        // span ends. With participants "a,b,c", number is "已选择3人" and the span covers 3..4, the
        // digit alone. An empty extra still splits into one element and shows 1.
        String number_color = "已选择" + getIntent().getExtras().getString("participants").split(",").length;
        sendmessage_number.setText(changeText(number, Color.parseColor("#ff7f7e"), 3, number_color.length()));

        //输入框侦听
        sendmessage_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncating with setText fires afterTextChanged again, and that inner call takes
                // the else branch with length 50. setSelection(50) moves the cursor back to the
                // end after setText.
                if (s.toString().length() > 50) {
                    sendmessage_edit.setText(s.toString().substring(0, 50));
                    sendmessage_edit.setSelection(50);
                    sendmessage_textnum.setText(changeText("50/50", Color.parseColor("#333333"), 0, 2));
                } else {
                    // The colored span covers just the digits of the current count: 12 characters
                    // gives "12/50", colored 0..2, and 7 gives "7/50", colored 0..1.
                    sendmessage_textnum.setText(changeText(s.toString().length() + "/50", Color.parseColor("#333333"), 0, String.valueOf(s.toString().length()).length()));
                }
            }
        });

        //默认文字
        sendmessage_textnum.setText(changeText("0/50", Color.parseColor("#333333"), 0, 1));

    }

    @OnClick({R.id.btn_left, R.id.sendmessage_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.sendmessage_commit:
                // An empty text and a text of 1 to 4 characters get different notices. Only a
                // length from 5 to 50 reaches sendMessage.
                if (sendmessage_edit.getText().toString().length() == 0) {
                    MyLoadingDialog notice = MyLoadingDialog.getInstanceWithText("不能发布空内容");
                    // Any exception thrown while showing the notice is swallowed, so the click
                    // simply does nothing further.
                    try {
                        notice.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                    }
                } else if (sendmessage_edit.getText().toString().length() < 5 || sendmessage_edit.getText().toString().length() > 50) {
                    MyLoadingDialog notice = MyLoadingDialog.getInstanceWithText("消息内容为5—50个字");
                    try {
                        notice.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e) {
                    }
                }else {
                    sendMessage();
                }
                break;

        }
    }

    private void sendMessage(){
        // A dialog already held in the field, from an earlier send, is reused rather than replaced.
        if (dialog == null) {
            dialog = MyLoadingDialog.getInstance(1);
        }
        // participants and taskId are added raw, while the content is Uri.encode'd. The final url
        // string is captured by the listeners so that cancel can name this request.
        final String url = SingleVolleyUtil.getInstance(this).baseUrl
                + "s=Api/SVTask/sendMessage&participants="
                + getIntent().getExtras().getString("participants")
                + "&taskId="
                + getIntent().getExtras().getString("taskId")
                + "&content="
                + Uri.encode(sendmessage_edit.getText().toString())
                + "&deviceid=" + AppUtils.getDeviceId(this)
                + "&userId=" + AppProfile.getInstance
                (this).getUserInfo().getUserId() + "&city=" + AppProfile.getInstance(this)
                .getUserInfo()
                .getCityKey() + "&api_key=android&version=" + PackageUtils.getLocalVersionName
                (this);
        dialog.setOnDialogCancelListener(new MyLoadingDialog.OnDialogCancel() {
            @Override
            public void onCancel() {
                // Cancels by the same url string the request was started with, then drops the
                // dialog, so a later send builds a new one.
                httpHelper.cancel(url);
                dialog = null;
            }
        });
        httpHelper.commonGetRequest(url, new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // On a retry from the error state the dialog is already showing, so it is switched
                // back to loading instead of being shown a second time.
                if (dialog.isAdded()) {
                    dialog.setloading();
                } else {
                    try {
                        dialog.show(getSupportFragmentManager(), "loadingFragment");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String jsonObject) {
                // The server's msg is shown in a success state that stays open. Only proceeding
                // from it clears dialog and closes the screen.
                AcceptTaskModel acceptTaskModel = JsonParse.getModelValue(jsonObject, AcceptTaskModel.class);
                dialog.setOnDialogProceedListener(
                        new MyLoadingDialog.OnDialogProceed() {
                            @Override
                            public void proceed() {
                                dialog = null;
                                finish();
                            }
                        }
                );

                dialog.setTextImageSuccessWithOutClose(acceptTaskModel.getMsg());
            }

            @Override
            public void onError() {
                // dialog may already be null here if the user cancelled while the request was
                // running; then the error is not shown.
                if (dialog != null) {
                    dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                        @Override
                        public void onPos() {
                            // Retrying re-enters sendMessage while dialog is still set, so the
                            // same dialog is reused and the URL is rebuilt from the current text.
                            sendMessage();
                        }
                    });
                    dialog.setOnDialogNegListener(new MyLoadingDialog.OnDialogNeg() {
                        @Override
                        public void onNeg() {
                            // Declining the retry only drops the reference, so the next submit
                            // creates a new dialog.
                            dialog = null;
                        }
                    });
                    dialog.setNetWorkError();
                }
            }
        });
    }

    /**
     * 修改  已选 多少人 字体颜色,以及总数,改变
     */
    public SpannableString changeText(String totalNum, int color, int start, int end) {
        // start and end must lie within totalNum. SPAN_INCLUSIVE_EXCLUSIVE colors [start, end).
        SpannableString s = new SpannableString(totalNum);
        s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }


}
