/*
 * Profile screen that shows the stored user's name, phone and avatar and lets the user change the
 * avatar, open the name and phone editors, or log out. Tapping the avatar picks a new output path
 * and opens an action sheet for gallery or camera. Both go through the base class's getTakePhoto
 * with square cropping, and takeSuccess then uploads the result through modifyHead. A successful
 * upload saves the returned UserInfo and shows the new image. The screen registers with EventBus
 * in onCreate, unregisters in onDestroy, and closes itself on an "otherDeviceSJ" event. Logout
 * clears the stored user info, posts an "exit" event, sets the JPush alias and resumes push.
 */
package com.welverex.haoniu.app_dj_driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.AppContext;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;
import http.UserInfo;

import iosdialog.dialog.listener.OnOperItemClickL;
import iosdialog.dialog.widget.ActionSheetDialog;
import iosdialog.dialogsamples.extra.CustomBaseDialog;
import iosdialog.dialogsamples.utils.ViewFindUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

import view.CircleImageView;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private View decorView;
    /**
     * Set to this activity in onCreate before initView runs; the action sheet, intents, toasts and
     * the upload request all use it.
     */
    private Context mContext;
    private TextView tv_title;
    private TextView tv_submit;
    private CircleImageView civHead;
    private TextView tvName;
    private TextView tvPhone;
    private ActionSheetDialog dialog;
    /**
     * Index 0 is gallery and index 1 is camera. onOperItemClick maps position 0 to selectPhoto and
     * any other position to takePhoto.
     */
    final String[] stringItems = {"相册", "相机"};
    private ExpandableListView elv;
    /**
     * Set to a fresh output path on each avatar tap, then replaced in takeSuccess by the original
     * path of the chosen image.
     */
    private String currImagePath;
    private File headFile;
    /**
     * Request code for UserNameActivity; onActivityResult checks it together with the result code.
     */
    private static final int REQUEST_NAME = 3;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mContext = this;
        decorView = getWindow().getDecorView();
        // The list is looked up before the dialog exists, because ActionSheetDialog takes it in
        // its constructor.
        elv = ViewFindUtils.find(decorView, R.id.elv);
        initView();
        initEvent();
        // Registration happens after the views are ready. EventBus delivers onEventMainThread on
        // the main thread, so handlers can call finish directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }

    public void onEventMainThread(CommonEventBusEnity commonEventBusEnity) {
        // Only the "otherDeviceSJ" type closes this screen; every other event type is ignored
        // here.
        if (commonEventBusEnity.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        civHead = (CircleImageView) findViewById(R.id.civUserHead);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tvUserName);
        tvPhone = (TextView) findViewById(R.id.tvUserPhone);
        tv_title.setText("个人信息");
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rlUserHead).setOnClickListener(this);
        findViewById(R.id.llUserName).setOnClickListener(this);
        findViewById(R.id.llUserPhone).setOnClickListener(this);
        findViewById(R.id.tvLogout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlUserHead:
                // The file name is the current time in milliseconds, so each tap gets a new path,
                // for example one ending in 1234567890123.jpg under the external storage root.
                currImagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + System.currentTimeMillis() + ".jpg";
                // The dialog is created once and reused. The item listener is set again on each
                // tap and replaces the previous one.
                if (dialog == null) {
                    dialog = new ActionSheetDialog(mContext, stringItems, elv);
                }
                dialog.isTitleShow(false);
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            selectPhoto();
                            dialog.dismiss();
                        } else {
                            takePhoto();
                            dialog.dismiss();
                        }

                    }
                });
                dialog.show();
                break;
            case R.id.llUserName:
                // The new name comes back through onActivityResult. The phone screen below has no
                // result; its change shows up through onResume instead.
                startActivityForResult(new Intent(mContext, UserNameActivity.class), REQUEST_NAME);
                break;
            case R.id.llUserPhone:
                startActivity(new Intent(mContext, ChangePhoneActivity.class));
                break;
            case R.id.tvLogout:
                showExitDialog();
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void showExitDialog() {
        // Cancel only closes the dialog; confirm runs the logout steps.
        final CustomBaseDialog dialog = new CustomBaseDialog(this);
        dialog.show();
        dialog.tv_content.setText("确定要退出么(●—●)");
        dialog.tv_cancel.setText("取消");
        dialog.tv_exit.setText("确定");
        dialog.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出，清除个人信息
                AppContext.getInstance().cleanUserInfo();
                EventBus.getDefault().post(new CommonEventBusEnity("exit", null));
                //清除jpush别名
                JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                //恢复jpush服务
                JPushInterface.resumePush(getApplicationContext());
                dialog.dismiss();
                finish();
            }
        });


    }


    /**
     * 选择头像,使用系统相册
     */
    private void selectPhoto() {

        // Needs WRITE_EXTERNAL_STORAGE because the crop output is written under external storage.
        // If it is missing, the user gets a toast and a permission request with code 100, and the
        // gallery is not opened in this call.
        Uri imageUri = Uri.fromFile(new File(currImagePath));
        //检查权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showTextToast(mContext, "请打开相册权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            getTakePhoto().onPickFromGalleryWithCrop(imageUri, getCropOptions());
        }

    }

    /**
     * 拍照
     */
    private void takePhoto() {

        // Same flow as selectPhoto, but it checks and requests CAMERA before starting the capture
        // with cropping.
        Uri imageUri = Uri.fromFile(new File(currImagePath));
        //检查权限
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showTextToast(mContext, "请打开相机权限");
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 100);
        } else {
            getTakePhoto().onPickFromCaptureWithCrop(imageUri, getCropOptions());
        }
    }


    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Equal aspect values give a square 1:1 crop. setWithOwnCrop makes the TakePhoto library
        // use its own crop tool.
        builder.setAspectX(600).setAspectY(600);
        builder.setWithOwnCrop(true);
        return builder.create();
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A result without an image is ignored. Otherwise the image's original path replaces the
        // output path and that file is uploaded.
        if (result.getImage() != null) {
            currImagePath = result.getImage().getOriginalPath();
            //上传文件
            headFile = new File(currImagePath);
            modifyHead(new File(currImagePath));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and UserNameActivity's result code must match, and then the
        // "userName" extra is read from data.
        if (resultCode == UserNameActivity.RESULT_NAME && requestCode == REQUEST_NAME) {
            userName = data.getStringExtra("userName");
            tvName.setText(userName);
        }

    }

    /**
     * Sends the user ID and the image file. On success the returned UserInfo replaces the stored
     * one, so later onResume calls show the new values, and the avatar is loaded from
     * AppConfig.picUrl plus the returned head image name. A null or empty result, or one that
     * parses to null, changes nothing.
     */
    private void modifyHead(File file) {
        //修改头像
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        params.put("file", file);
        ApiClient.requestNetHandle(mContext, AppConfig.modify_userHead, "修改头像...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "修改头像:" + result);
                    UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
                    if (userInfo != null) {
                        //保存修改后的数据到userinfo中
                        AppContext.getInstance().saveUserInfo(userInfo);
                        //显示头像
                        ImageLoader.getInstance().displayImage(AppConfig.picUrl + userInfo.getHeadImg(), civHead);
                        ToastUtils.showTextToast(mContext, "修改成功!");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure only shows the message; the stored avatar and the displayed image stay
                // as they were.
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so edits made in UserNameActivity or ChangePhoneActivity show on
        // return. Empty values leave the current text unchanged.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        if (userInfo.getUserName() != null && !StringUtils.isEmpty(userInfo.getUserName())) {
            tvName.setText(userInfo.getUserName());
        }
        if (userInfo.getUserPhone() != null && !StringUtils.isEmpty(userInfo.getUserPhone())) {
            tvPhone.setText(userInfo.getUserPhone());
        }

        // The avatar is reloaded from the same base URL that modifyHead uses, so a changed avatar
        // also appears after returning from another screen.
        if (userInfo.getHeadImg() != null && !StringUtils.isEmpty(userInfo.getHeadImg())) {
            ImageLoader.getInstance().displayImage(AppConfig.picUrl + userInfo.getHeadImg(), civHead);
        }


    }
}
