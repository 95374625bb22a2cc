/*
 * Lets a user complete a profile. onCreate reads currentFrom and a UserInfo from the intent, and
 * initViews fills the name, city, avatar, gender and age widgets from it. The avatar goes through
 * selectPhoto to the album or camera, then onActivityResult, a PicCropFragment crop, afterCorp and
 * uploadPic, whose thread posts the new URL to handler. The city key lives in regist_loc_city's
 * tag and the avatar URL in mUploadImageUrl, and chechColor restyles the confirm button after
 * changes. updateMore validates the form and sends a GET, then on success opens
 * RegistLoginActivity or finishes with RESULT_OK.
 */
package com.jalrarix.xiaomifeng.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrarix.common.util.AppUtils;
import com.jalrarix.common.util.DirUtils;
import com.jalrarix.common.util.PackageUtils;
import com.jalrarix.common.util.StringUtils;
import com.jalrarix.common.util.UploadUtil;
import com.jalrarix.common.util.UriUtil;
import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.BaseActivity;
import com.jalrarix.xiaomifeng.activity.other.MockActivity;
import com.jalrarix.xiaomifeng.app.AppProfile;
import com.jalrarix.xiaomifeng.fragment.other.ProgressDialogFragment;
import com.jalrarix.xiaomifeng.model.JsonParse;
import com.jalrarix.xiaomifeng.model.UserInfo;
import com.jalrarix.xiaomifeng.network.OKHttpHelper;
import com.jalrarix.xiaomifeng.network.SingleVolleyUtil;
import com.jalrarix.xiaomifeng.utils.TimeUtil;
import com.jalrarix.xiaomifeng.utils.Util;
import com.jalrarix.xiaomifeng.view.MyLoadingDialog;
import com.jalrarix.xiaomifeng.view.PhotoPickerDialog;
import com.jalrarix.xiaomifeng.view.cropper.PicCropFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONObject;

/**
 * 完善信息界面
 */

public class MoreInfoActivity extends BaseActivity {

    @Bind(R.id.tv_center)
    TextView tv_center;
    @Bind(R.id.btn_left)
    Button btn_left;
    @Bind(R.id.btn_right)
    Button btn_right;
    @Bind(R.id.register_name)
    EditText register_name;
    @Bind(R.id.regist_loc_city)
    TextView regist_loc_city;
    @Bind(R.id.register_info_avatar)
    CircleImageView register_info_avatar;
    @Bind(R.id.register_confirm)
    TextView register_confirm;
    @Bind(R.id.register_manimage)
    ImageView register_manimage;
    @Bind(R.id.register_mandesp)
    TextView register_mandesp;
    @Bind(R.id.register_womanimage)
    ImageView register_womanimage;
    @Bind(R.id.register_womandesp)
    TextView register_womandesp;
    @Bind(R.id.register_age)
    EditText register_age;
    @Bind(R.id.register_birthyear)
    TextView register_birthyear;

    /**
     * mCropFilePath holds the path returned by the crop screen, and afterCorp copies it into
     * mCropAvatarPath before uploading.
     */
    String mCropAvatarPath;
    String mCropFilePath;
    /**
     * Built once in initViews. uploadPic shows it from initUpload and dismisses it when the upload
     * reports done.
     */
    ProgressDialogFragment mDialogFragment;
    int mSelectType;
    /**
     * Path the camera is told to write to. It is kept here because the capture branch reads the
     * image from this file rather than from the returned Intent.
     */
    String mTakePhotoFilePath;
    /**
     * Avatar URL sent with the profile. It is seeded in initViews from the existing avatar and
     * replaced after each parsed upload. An empty value blocks submission and greys the confirm
     * button.
     */
    private String mUploadImageUrl = "";
    /**
     * The request codes keep the four onActivityResult branches apart: city 101, camera 1004,
     * album 1005, crop 1008.
     */
    int REQUEST_CODE_CHOOSE_CITY = 101;
    //标记存储操作类型  1为头像操作
    int SELECT_TYPE_AVATAR = 1;
    int REQUEST_CODE_PICK = 1005;
    int REQUEST_CODE_CAPTURE = 1004;

    int REQUEST_CODE_CROP_CUSTOM = 1008;
    String TAG = "MoreInfoActivity";
    UserInfo userInfo = null;//跳转过来时携带的UserInfo
    int currentFrom = -1;//标记从哪里跳出来

    /**
     * Chosen gender: 1 male, 2 female, -1 none. With -1, updateMore sends sex=1.
     */
    int genderType = -1;



    /**
     * Values compared with currentFrom. Only fromLogin changes behaviour here, for the skip button
     * and where a successful save leads; every other value is treated alike.
     */
    public static final int fromLogin = 1;//从登录注册界面跳转过来
    public static final int fromMain = 2;
    public static final int fromOther = 3;


    //获取上传头像地址，显示圆形圈
    private Handler handler = new Handler() {
        // The Handler is created with the activity on the main thread, so messages sent from the
        // upload thread in uploadPic are handled where views may be touched.
        @Override
        public void handleMessage(Message msg) {
            // what == 0 redisplays the avatar and rechecks the button state, since mUploadImageUrl
            // has changed. what == 1 reports a failed upload.
            int what = msg.what;
            // Only a what == 0 message carries this key. For a failure the data bundle is empty
            // and url is null, but unused.
            String url = msg.getData().getString("upload_user_avatar");
            switch (what) {
                case 0:
                    ImageLoader.getInstance().displayImage(url, register_info_avatar, getAvatarDisplayImageOptions());
                    chechColor();
                    break;
                case 1:
                    showToast("头像上传失败");
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinfo);
        ButterKnife.bind(MoreInfoActivity.this);
        // getExtras() must be present. A missing currentFrom reads as 0, which matches none of the
        // from constants. UserInfo is also required, since initViews uses it at once.
        currentFrom = getIntent().getExtras().getInt("currentFrom");
        userInfo = (UserInfo) getIntent().getExtras().getSerializable("UserInfo");
        initViews();

    }


    private void initViews() {

        tv_center.setText(R.string.more_info);
        btn_left.setVisibility(View.VISIBLE);
        register_info_avatar.setImageResource(R.drawable.img_normal);


        mDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.uploading_data));
        // Skip is made visible only for users arriving from login or registration; otherwise it
        // keeps its layout visibility.
        if (currentFrom == fromLogin) {
            btn_right.setVisibility(View.VISIBLE);
        }

        btn_right.setText("跳过");

        // Seeding from the current avatar lets a user who already has one submit without uploading
        // again.
        mUploadImageUrl = userInfo.getAvatarUrl();
        register_name.setText(userInfo.getUserName());
        register_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so the button look follows the name as it is typed, and
                // the toast repeats while the name stays invalid.
                chechColor();
                // Accepts 2 to 20 characters from ideographs U+4E00 to U+9FA5, ASCII letters and
                // digits. For example, "张三" passes, while "a" and "张 三" (with a space) fail.
                if (!register_name.getText().toString().matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,20}$")) {
                    showToast("真实姓名为2-20个中文、英文或数字");
                }
            }
        });
        // The tag, not the text, carries the city key. An empty tag means no city, which
        // chechColor and updateMore both test.
        regist_loc_city.setText(userInfo.getCityName().equals("") ? "未选择" : userInfo.getCityName());
        regist_loc_city.setTag(userInfo.getCityKey().equals("") ? "" : userInfo.getCityKey());
        ImageLoader.getInstance().displayImage(userInfo.getAvatarUrl(), register_info_avatar, getAvatarDisplayImageOptions());
        // Sex 1 checks the man box and 2 the woman box. Any other value leaves genderType at -1,
        // and this code checks neither box.
        if (userInfo.getSex() == 1) {
            genderType = 1;
            register_manimage.setImageResource(R.drawable.btn_checkbox2_on);
            register_mandesp.setTextColor(getResources().getColor(R.color.text_green));
            register_womanimage.setImageResource(R.drawable.btn_checkbox2);
            register_womandesp.setTextColor(Color.parseColor("#454545"));
        }
        if (userInfo.getSex() == 2) {
            genderType = 2;
            register_manimage.setImageResource(R.drawable.btn_checkbox2);
            register_mandesp.setTextColor(Color.parseColor("#454545"));
            register_womanimage.setImageResource(R.drawable.btn_checkbox2_on);
            register_womandesp.setTextColor(getResources().getColor(R.color.text_green));
        }
        // -1 marks an unknown age. The label shows the implied birth year: with the current year
        // read as Y, age 30 shows (Y−30年).
        if (userInfo.getAge() != -1) {
            register_age.setText("" + userInfo.getAge());
            register_birthyear.setText("(" + (Integer.parseInt(TimeUtil.getCurrentTime("yyyy")) - (userInfo.getAge())) + "年)");
        }
        register_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the label. An age above the current year number would give
                // a negative year, so the label is cleared instead.
                if (s.toString().equals("")) {
                    register_birthyear.setText("");
                } else if (Integer.parseInt(s.toString()) > Integer.parseInt(TimeUtil.getCurrentTime("yyyy"))) {
                    register_birthyear.setText("");
                } else {
                    register_birthyear.setText("(" + (Integer.parseInt(TimeUtil.getCurrentTime("yyyy")) - Integer.parseInt(s.toString())) + "年)");
                }
            }
        });

        // Sets the initial button look from the pre-filled values.
        chechColor();

    }


    @OnClick({R.id.register_info_avatar, R.id.register_confirm, R.id.btn_left, R.id.btn_right, R.id.register_man, R.id.register_woman, R.id.regist_loc_city})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.register_info_avatar:
                selectPhoto(SELECT_TYPE_AVATAR);
                break;
            // Choosing a gender only updates genderType and the check images. It does not call
            // chechColor, since gender is not part of that check.
            case R.id.register_man:
                genderType = 1;
                register_manimage.setImageResource(R.drawable.btn_checkbox2_on);
                register_mandesp.setTextColor(getResources().getColor(R.color.text_green));
                register_womanimage.setImageResource(R.drawable.btn_checkbox2);
                register_womandesp.setTextColor(Color.parseColor("#454545"));
                break;
            case R.id.register_woman:
                genderType = 2;
                register_manimage.setImageResource(R.drawable.btn_checkbox2);
                register_mandesp.setTextColor(Color.parseColor("#454545"));
                register_womanimage.setImageResource(R.drawable.btn_checkbox2_on);
                register_womandesp.setTextColor(getResources().getColor(R.color.text_green));
                break;
            // The chosen city comes back in onActivityResult under REQUEST_CODE_CHOOSE_CITY.
            case R.id.regist_loc_city:
                Intent intent = new Intent(MoreInfoActivity.this, ChangeCityActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                break;
            case R.id.register_confirm:
                //提交更新信息请求
                updateMore();

                break;
            case R.id.btn_left:
                finish();
                break;
            // Skip passes the unchanged UserInfo from the intent back to RegistLoginActivity
            // without saving anything, and this activity is not finished.
            case R.id.btn_right:
                //直接返回登录注册页面
                Intent intent_back = new Intent(MoreInfoActivity.this, RegistLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("UserInfo", userInfo);
                intent_back.putExtras(bundle);
                startActivity(intent_back);
                break;


        }

    }


    /**
     * Records what the photo is for (only SELECT_TYPE_AVATAR is passed here) and offers two
     * choices. The first listener given to the dialog opens the album and the second the camera;
     * each closes the dialog.
     */
    private void selectPhoto(int type) {
        mSelectType = type;
        final PhotoPickerDialog dialog = new PhotoPickerDialog(this);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhoto();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void selectPhoto() {
        Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
        intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentAlbum, REQUEST_CODE_PICK);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp gives each capture its own file in the img directory.
        File temp = new File(DirUtils.getExternalStorage(this, "img"), System.currentTimeMillis() + ".jpg");
        mTakePhotoFilePath = temp.getAbsolutePath();
        // With EXTRA_OUTPUT the camera writes the image to this file, which is why the capture
        // branch reads mTakePhotoFilePath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));

        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK, so a cancelled pick, capture, crop or city choice does
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);
        //城市选择
        if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_CHOOSE_CITY) {
            if (data != null) {
                String cityName = data.getStringExtra("city_name");
                String cityKey = data.getStringExtra("city_key");
                regist_loc_city.setText(cityName);
                regist_loc_city.setTag(cityKey);
                //更改当前用户选取的城市，设置到profile里
                UserInfo userInfo = AppProfile.getInstance(MoreInfoActivity.this).getUserInfo();
                userInfo.setCityKey(cityKey);
                userInfo.setCityName(cityName);
                AppProfile.getInstance(MoreInfoActivity.this).setUserInfo(userInfo);
                chechColor();
            }
        }
        //调用系统相机主动裁剪
        else if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_CAPTURE) {
            if (TextUtils.isEmpty(mTakePhotoFilePath) || StringUtils.isEmpty(mTakePhotoFilePath))
                return;


            // Integer division floors to whole megabytes, so only a result above 10 is refused.
            // For example, 10.9 MB gives 10 and passes, and 11 MB is refused. A missing file has
            // length 0 and passes.
            long fileLength = new File(mTakePhotoFilePath).length() / (1024 * 1024);
            if (fileLength > 10) {
                Toast.makeText(MoreInfoActivity.this, "选择的图片不能超过10M", Toast.LENGTH_SHORT).show();
            } else {

                // The crop screen is PicCropFragment hosted by MockActivity. It receives the
                // source path as srcUrl and answers under REQUEST_CODE_CROP_CUSTOM.
                Bundle bundle = new Bundle();
                bundle.putString("srcUrl", mTakePhotoFilePath);
                //自定义裁剪
                startActivityForResult(MockActivity.genIntent(PicCropFragment.class, bundle), REQUEST_CODE_CROP_CUSTOM);
            }
        }
        //系统相册裁剪
        else if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_PICK) {

            if (data == null)
                return;
            Uri uri = data.getData();
            if (uri == null)
                return;
            // UriUtil.getPath turns the Uri into a file path. An empty result ends the branch with
            // no message.
            String filePath = UriUtil.getPath(this, uri);
            if (StringUtils.isEmpty(filePath))
                return;


            long fileLength = new File(filePath).length() / (1024 * 1024);
            if (fileLength > 10) {
                Toast.makeText(MoreInfoActivity.this, "选择的图片不能超过10M", Toast.LENGTH_SHORT).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("srcUrl", UriUtil.getPath(this, uri));
                //自定义裁剪
                startActivityForResult(MockActivity.genIntent(PicCropFragment.class, bundle), REQUEST_CODE_CROP_CUSTOM);
            }
        }

        //普通裁剪
        else if (RESULT_OK == resultCode && requestCode == REQUEST_CODE_CROP_CUSTOM) {

            // A crop result without cropUrl is ignored. With it, the cropped file goes straight to
            // upload.
            if (data.hasExtra("cropUrl")) {
                mCropFilePath = data.getStringExtra("cropUrl");
                afterCorp();
            } else {
                return;
            }

        }
    }

    /**
     * An empty crop path stops here. Otherwise the cropped file becomes the avatar file and is
     * uploaded.
     */
    private void afterCorp() {

        if (StringUtils.isEmpty(mCropFilePath))
            return;

        mCropAvatarPath = mCropFilePath;

        uploadPic(mCropAvatarPath);

    }

    /**
     * Util.uploadPic calls initUpload, which shows the progress dialog, and onUploadDone with the
     * server's text. That text is parsed on a new thread, which sends exactly one message to
     * handler.
     */
    private void uploadPic(final String filePath) {

        Util.uploadPic(MoreInfoActivity.this, filePath, new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, final String message) {

                if (mDialogFragment != null) {
                    mDialogFragment.dismiss();
                }
                // msg.what starts at 1 and becomes 0 only once the JSON parses and has a data
                // object, so any parse error reports failure; responseCode is not consulted. A
                // missing picUrl yields "", so mUploadImageUrl empties and the button greys.
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        try {
                            JSONObject respObj = new JSONObject(message);
                            mUploadImageUrl = respObj.getJSONObject("data").optString("picUrl");//截取出图片地址

                            Bundle bundle = new Bundle();
                            bundle.putString("upload_user_avatar", mUploadImageUrl);
                            msg.setData(bundle);

                            msg.what = 0;//成功
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {
                // Shows the same dialog instance on every upload, under the TAG tag.
                mDialogFragment.show(getSupportFragmentManager(), TAG);
            }
        });

    }


    /**
     * img_normal stands in while loading, on failure and for an empty URL. EXACTLY scales to the
     * target view's size, and images are cached in memory and on disk.
     */
    public DisplayImageOptions getAvatarDisplayImageOptions() {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.img_normal)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.img_normal)
                .showImageOnLoading(R.drawable.img_normal)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        return displayImageOptions;
    }


    /**
     * Back returns RESULT_OK with an empty Intent whether or not anything was saved, while
     * btn_left finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    //点击提交更新信息  userID  userName  avatar  sex  age  city
    public void updateMore() {
        // Checks run in order and stop at the first failure with a toast: avatar URL, name format
        // (a non-empty isAccount result counts as invalid), city tag, then age in 16 to 99. An
        // empty age skips both age checks.
        if (mUploadImageUrl.equals("")) {
            showToast("请选择头像");
        } else if (!TextUtils.isEmpty(StringUtils.isAccount(register_name.getText().toString(), "^[\u4e00-\u9fa5A-Za-z0-9]{2,20}$"))) {
            showToast("姓名格式不正确");
        } else if (regist_loc_city.getTag().toString().equals("")) {
            showToast("请选择所在城市");
        } else if (!register_age.getText().toString().equals("") && Integer.parseInt(register_age.getText().toString()) > 99) {
            showToast("您的年龄超过99岁\n请重新填写");
        } else if (!register_age.getText().toString().equals("") && Integer.parseInt(register_age.getText().toString()) < 16) {
            showToast("您的年龄不满16岁\n请重新填写");
        } else {
            // dialog outlives a failed request so that a retry from onError reuses it. It is reset
            // to null after success, cancel or a declined retry, and recreated here.
            if (dialog == null) {
                dialog = MyLoadingDialog.getInstance(1);
            }
            // Called before SingleVolleyUtil.baseUrl is read.
            SingleVolleyUtil.getInstance(MoreInfoActivity.this);
            // The age parameter carries a birth year, the current year minus the typed age: age 30
            // with the year read as Y sends age=Y−30. An empty age omits the parameter, and an
            // unchosen gender sends sex=1.
            final String url = SingleVolleyUtil.baseUrl + "s=/ApiV2/User/improveInfo&userId=" + userInfo.getUserId() + "&userName=" + register_name.getText().toString() + "&avatar=" + mUploadImageUrl + "&"
                    + (genderType == -1 ? "sex=1&" : "sex=" + genderType + "&") +
                    (register_age.getText().toString().equals("") ? "" : "age=" + (Integer.parseInt(TimeUtil.getCurrentTime("yyyy")) - (Integer.parseInt(register_age.getText().toString()))) + "&") + "city=" + regist_loc_city.getTag().toString() + "&" + "deviceid="
                    + AppUtils.getDeviceId(MoreInfoActivity.this) + "&api_key=android&version=" + PackageUtils.getLocalVersionName(MoreInfoActivity.this) + "&token=" + Util.getToken("ApiV2/User/improveInfo", PackageUtils.getLocalVersionName(MoreInfoActivity.this));

            // Cancelling aborts the request by its URL and drops the dialog, so the next
            // submission builds a fresh one.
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
                            // On a retry the dialog is already added and is only switched back to
                            // loading. A failing show is caught and printed.
                            if (dialog.isAdded()) {
                                dialog.setloading();
                            } else {
                                try {
                                    dialog.show(getSupportFragmentManager(), "loadingFragment");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            dialog.setFinish();
                            dialog = null;
                            // 20000 is treated as success. Any other code shows the server's
                            // message and leaves the screen open.
                            if (JsonParse.getCode(string) == 20000) {
                                UserInfo result = JsonParse.getModelValue(string, UserInfo.class);
                                if (result != null) {
                                    AppProfile.getInstance(MoreInfoActivity.this).setUserInfo(result);
                                }
                                // From login, the returned UserInfo (null if parsing failed) is
                                // handed to RegistLoginActivity and this activity is not finished.
                                // From elsewhere it finishes with RESULT_OK and posts "refresh" on
                                // the default EventBus.
                                if (currentFrom == fromLogin) {
                                    //从登录注册界面跳转而来
                                    //返回到登录注册界面，同时再将UserInfo传回去
                                    Intent intent_back = new Intent(MoreInfoActivity.this, RegistLoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("UserInfo", result);
                                    intent_back.putExtras(bundle);
                                    startActivity(intent_back);
                                }
                                //若为fromMain,直接返回
                                else {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    //发送通信事件，刷新主页有关信息
                                    EventBus.getDefault().post("refresh");
                                }
                            } else {
                                showToast(JsonParse.getMsg(string));
                            }
                        }

                        @Override
                        public void onError() {
                            // If cancel already cleared dialog, the error is dropped silently.
                            // Otherwise the dialog shows a network error: its positive button
                            // reruns updateMore, rereading the form, and its negative button
                            // forgets the dialog.
                            if (dialog != null) {
                                dialog.setOnDialogPosListener(new MyLoadingDialog.OnDialogPos() {
                                    @Override
                                    public void onPos() {
                                        updateMore();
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
                    }
            );
        }

    }


    //检测确定按钮颜色
    private void chechColor() {
        // The enabled look needs an avatar URL, a name of 2–20 Chinese letters, English letters or
        // digits, and a city tag. It only changes the background. updateMore still validates
        // on its own.
        if (mUploadImageUrl.equals("")) {
            register_confirm.setBackgroundResource(R.drawable.shape_regist_noenable);
        } else {
            String nikeName = register_name.getText().toString();
            boolean nikenameFormat = nikeName.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]{2,20}$");//匹配姓名，为长度为两位到20位的汉字、英文或数字
            if (!nikenameFormat) {
                register_confirm.setBackgroundResource(R.drawable.shape_regist_noenable);
            } else {
                if (regist_loc_city.getTag().toString().equals("")) {
                    register_confirm.setBackgroundResource(R.drawable.shape_regist_noenable);
                } else {
                    register_confirm.setBackgroundResource(R.drawable.shape_regist_enable);
                }
            }

        }

    }
}
