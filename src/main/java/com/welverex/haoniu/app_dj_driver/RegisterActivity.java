/*
 * Collects a driver's sign-up or re-review data: phone with an SMS code, name, ID card and bank
 * card numbers, home region from CityActivity, a driving start date, and two camera photos. The
 * launching intent's tag picks the mode. With 1, everything including region codes goes to the
 * register endpoint; with any other value, the data goes without region codes to the modify-data
 * endpoint. checkRegister gates submission and names the first missing item. Capture goes through
 * the base class's TakePhoto helper, whose takeSuccess callback stores the path in the ID or
 * licence slot chosen by isIdCard. Both files are deleted after a successful submit.
 */
package com.welverex.haoniu.app_dj_driver;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jph.takephoto.model.TResult;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import iosdialog.dialog.listener.OnOperItemClickL;
import iosdialog.dialog.widget.ActionSheetDialog;
import iosdialog.dialogsamples.utils.ViewFindUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import self.androidbase.utils.DensityUtils;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Request code for CityActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CITY = 6;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvCodeR)
    TextView tvCodeR;
    @BindView(R.id.ivCardR)
    ImageView ivCardR;
    @BindView(R.id.ivTravleR)
    ImageView ivTravleR;
    @BindView(R.id.tvDriverYearR)
    TextView tvDriverYearR;
    @BindView(R.id.tvRegisterCity)
    TextView tvRegisterCity;
    @BindView(R.id.edPhoneR)
    EditText edPhoneR;
    @BindView(R.id.edCodeR)
    EditText edCodeR;
    @BindView(R.id.edNameR)
    EditText edNameR;
    @BindView(R.id.edIdCardNumR)
    EditText edIdCardNumR;
    @BindView(R.id.edBankCarR)
    EditText edBankCarR;

    private ActionSheetDialog photoDialog;
    /**
     * Action-sheet labels. Position 0 (album) maps to selectPhoto and position 1 (camera) to
     * takePhoto in showPhotoDialog.
     */
    final String[] stringItems = {"相册", "相机"};
    /**
     * Target file for the next camera capture, set before each takePhoto call. takeSuccess
     * overwrites it with the path TakePhoto reports.
     */
    private String currImagePath;
    private CountDownTimer timer;
    private DatePickerDialog datePickerDialog;
    /**
     * Chooses which slot the next photo fills: true for the ID card, false for the driving
     * licence. It must be set before takePhoto, since takeSuccess reads it when the result
     * arrives.
     */
    private boolean isIdCard;
    /**
     * Non-null only after a photo for that slot succeeded; checkRegister requires both paths.
     */
    private String idPath;
    private String travlePath;
    /**
     * Mode from the intent: 1 is new registration and 2 is re-review. It stays 0 when the intent
     * has no extras, which leaves the title untouched and sends submit to requestReRegister.
     */
    private int tag;
    private ExpandableListView elv;
    private View decorView;

    /**
     * Region codes and names are filled only from CityActivity's result, and checkRegister needs
     * all three codes non-null.
     */
    private String proCode;
    private String proName;
    private String cityCode;
    private String cityName;
    private String areaCode;
    private String areaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            // The default of 1 applies only when extras exist but lack tag.
            tag = getIntent().getIntExtra("tag", 1);
        }
        decorView = getWindow().getDecorView();
        // 获取ExpandableListView
        elv = ViewFindUtils.find(decorView, R.id.elv);
        initView();
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView() {
        if (tag == 1) {
            tvTitle.setText("注册");
        } else if (tag == 2) {
            tvTitle.setText("重新审核");
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.tvCodeR, R.id.tvDriverYearR, R.id.rlCity, R.id.ivCardR,
            R.id.ivTravleR, R.id.tvSubmitR, R.id.ll_back, R.id.tvRechargeR})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCodeR://获取验证码
                if (edPhoneR.getText().toString() != null && !StringUtils.isEmpty(edPhoneR.getText().toString())) {
                    // Only the length is checked, and it must be exactly 11 characters.
                    // checkRegister does not recheck it.
                    if (edPhoneR.getText().toString().length() != 11) {
                        ToastUtils.showTextToast(mContext, "请输入正确的手机号!");
                    } else {
                        getCode();
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "手机号码不能为空!");
                }
                break;
            case R.id.tvDriverYearR://驾龄
                showDate();
                break;
            case R.id.rlCity://常驻城市
                // The chosen region comes back in onActivityResult under REQUEST_CITY.
                startActivityForResult(new Intent(mContext, CityActivity.class), REQUEST_CITY);
                break;
            case R.id.ivCardR://身份证正面
                isIdCard = true;
                // Each capture gets a fresh timestamped file in the external storage root, so a
                // new photo does not overwrite the other slot's file.
                currImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                takePhoto();
                break;
            case R.id.ivTravleR://驾驶证正面
                isIdCard = false;
                currImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                takePhoto();
                break;
            case R.id.tvSubmitR://提交审核
                // tag 1 registers; every other value, including 0, resubmits for review.
                if (checkRegister()) {
                    if (tag == 1) {
                        requestRegister();
                    } else {
                        requestReRegister();
                    }
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 检测是否可以提交注册信息
     *
     * @return
     */
    private boolean checkRegister() {
        // Each check runs only if the previous one passed, so at most one toast appears. Checks
        // run in order: phone, code, name, name format, ID number, bank card, region, driving
        // date, ID photo, licence photo.
        boolean canSubmit = false;
        if (edPhoneR.getText().toString() != null && !StringUtils.isEmpty(edPhoneR.getText().toString())) {
            if (edCodeR.getText().toString() != null && !StringUtils.isEmpty(edCodeR.getText().toString())) {
                if (edNameR.getText().toString() != null && !StringUtils.isEmpty(edNameR.getText().toString())) {
                    // Name format is delegated to AppContext.isName.
                    if (!AppContext.getInstance().isName(edNameR.getText().toString())) {
                        ToastUtils.showTextToast(mContext, "请输入正确的姓名!");
                    } else {
                        if (edIdCardNumR.getText().toString() != null && !StringUtils.isEmpty(edIdCardNumR.getText().toString())) {
                            if (edBankCarR.getText().toString() != null && !StringUtils.isEmpty(edBankCarR.getText().toString())) {
                                // All three codes are set together from CityActivity, so a region
                                // without province, city and area cannot be submitted.
                                if (proCode != null && cityCode != null && areaCode != null) {
                                    if (tvDriverYearR.getText().toString() != null
                                            && !StringUtils.isEmpty(tvDriverYearR.getText().toString())) {
                                        if (idPath != null && !StringUtils.isEmpty(idPath)) {
                                            if (travlePath != null && !StringUtils.isEmpty(travlePath)) {
                                                canSubmit = true;
                                            } else {
                                                ToastUtils.showTextToast(mContext, "请上传驾驶证照片!");
                                            }
                                        } else {
                                            ToastUtils.showTextToast(mContext, "请上传身份证照片!");
                                        }
                                    } else {
                                        ToastUtils.showTextToast(mContext, "驾龄不能为空!");
                                    }
                                } else {
                                    ToastUtils.showTextToast(mContext, "请选择城市!");
                                }
                            } else {
                                ToastUtils.showTextToast(mContext, "银行卡号不能为空!");
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, "身份证号码不能为空!");
                        }
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "姓名不能为空!");
                }
            } else {
                ToastUtils.showTextToast(mContext, "验证码不能为空!");
            }
        } else {
            ToastUtils.showTextToast(mContext, "手机号码不能为空!");
        }
        return canSubmit;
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
        if (result.getImage() != null) {
            // The captured file's actual path replaces the one chosen before capture.
            currImagePath = result.getImage().getOriginalPath();
            // The preview is decoded scaled down, by the power of two that keeps it at least as
            // wide as the 160dp box; the full-size file is what gets uploaded.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options.outWidth, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(currImagePath, options);
            // Example: a 4000 px wide image with 160dp converting to 480 px gives 4000/480 = 8, so
            // the preview decodes about 500 px wide. An image narrower than the box gives 0, which
            // max raises to 1 (full size).
            options.inSampleSize = Math.max(1, options.outWidth / DensityUtils.dip2px(mContext, 160));
            options.inJustDecodeBounds = false;
            // The same decode options serve either slot. isIdCard, set by the tap that started the
            // capture, decides which path field and view are filled.
            if (isIdCard) {
                idPath = currImagePath;
                ivCardR.setImageBitmap(BitmapFactory.decodeFile(idPath, options));
            } else {
                travlePath = currImagePath;
                ivTravleR.setImageBitmap(BitmapFactory.decodeFile(travlePath, options));
            }
        }
    }

    /**
     * 提交注册信息
     */
    private void requestRegister() {
        Map<String, Object> map = new HashMap<>();
        // userRole is sent as an Integer here but as the string "2" in getCode.
        map.put("userRole", 2);
        map.put("code", edCodeR.getText().toString());
        map.put("IDcard", edIdCardNumR.getText().toString());
        map.put("userName", edNameR.getText().toString());
        map.put("userPhone", edPhoneR.getText().toString());
        map.put("drivering", tvDriverYearR.getText().toString());
        map.put("bankCard", edBankCarR.getText().toString());
        // Both paths are non-null here because checkRegister passed first.
        map.put("file1", new File(idPath));
        map.put("file2", new File(travlePath));
        // Region codes are sent only on first registration; requestReRegister leaves them out.
        map.put("province", proCode);
        map.put("city", cityCode);
        map.put("county", areaCode);
        ApiClient.requestNetHandle(mContext, AppConfig.request_register, "注册中...", map, new ResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (msg != null) {
                    L.d("TAG", "注册返回信息:" + msg);
                }
                // Local photos are removed only after success. On failure they stay, so the user
                // can resubmit without retaking them.
                new File(idPath).delete();
                new File(travlePath).delete();
                ToastUtils.showTextToast(mContext, "提交审核成功,请耐心等待!");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 重新审核
     */
    private void requestReRegister() {
        Map<String, Object> map = new HashMap<>();
        map.put("userRole", 2);
        map.put("code", edCodeR.getText().toString());
        map.put("IDcard", edIdCardNumR.getText().toString());
        map.put("userName", edNameR.getText().toString());
        map.put("userPhone", edPhoneR.getText().toString());
        map.put("drivering", tvDriverYearR.getText().toString());
        map.put("bankCard", edBankCarR.getText().toString());
        map.put("file1", new File(idPath));
        map.put("file2", new File(travlePath));
        // Same fields as requestRegister minus province, city and county, sent to the modify-data
        // endpoint.
        ApiClient.requestNetHandle(mContext, AppConfig.request_modifyData, "提交审核中...", map, new ResultListener() {
            @Override
            public void onSuccess(String msg) {
                if (msg != null) {
                    L.d("TAG", "注册返回信息:" + msg);
                }
                new File(idPath).delete();
                new File(travlePath).delete();
                ToastUtils.showTextToast(mContext, "提交审核成功,请耐心等待!");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", edPhoneR.getText().toString());
        // codeType is 0 here versus 4 on the recharge screen. The phone is the typed one, which
        // the caller has checked for 11 characters.
        map.put("codeType", "0");
        map.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", map, new ResultListener() {
            @Override
            public void onSuccess(String msg) {
                countDown();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                // Lets the user retry after a failed request; on success the countdown takes over
                // the button's state.
                tvCodeR.setClickable(true);
            }
        });
    }

    /**
     * 选择日期 设置驾驶日期
     */
    private void showDate() {
        Calendar calendar = Calendar.getInstance();// 拿到系统时间
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        /** 自定义时间选择器 */
        if (datePickerDialog == null) {
            // The dialog is created once and reused, so today's date above only sets the first
            // opening's selection. Later openings keep the last picked date.
            datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, hence the +1. There is no zero padding, so
                    // month index 2 and day 5 give year-3-5.
                    tvDriverYearR.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }, year, month, day);
            // Caps the picker at the current moment, so a future start date cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        datePickerDialog.show();
    }

    /**
     * 获取验证码时效 60S
     */
    private void countDown() {
        timer = new CountDownTimer(60000, 1000) {//60秒倒计时,每一秒调用一次onTick
            @Override
            public void onTick(long millisUntilFinished) {
                // Kept disabled on every tick for the whole minute; onFinish restores the
                // clickable look.
                tvCodeR.setClickable(false);
                // Whole seconds by integer division: 59,400 ms shows as 59.
                tvCodeR.setText(millisUntilFinished / 1000 + "后重新获取验证码");
                tvCodeR.setTextColor(Color.rgb(9, 166, 237));
                tvCodeR.setBackgroundResource(R.drawable.shap_gray_5);
            }

            @Override
            public void onFinish() {
                tvCodeR.setClickable(true);
                tvCodeR.setText("获取验证码");
                tvCodeR.setTextColor(Color.rgb(255, 255, 255));
                tvCodeR.setBackgroundResource(R.drawable.shap_nav_5);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating tvCodeR after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 显示上传图片的窗口
     */
    private void showPhotoDialog() {
        // Picks a new capture file before offering the two choices.
        currImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        // The dialog is built once, but its item listener is replaced on every call.
        if (photoDialog == null)
            photoDialog = new ActionSheetDialog(mContext, stringItems, elv);
        photoDialog.isTitleShow(false);
        photoDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the gallery and any other position the camera; both dismiss the
                // sheet.
                if (position == 0) {
                    selectPhoto();
                    photoDialog.dismiss();
                } else {
                    takePhoto();
                    photoDialog.dismiss();
                }
            }
        });
        photoDialog.show();
    }

    /**
     * 相册
     */
    private void selectPhoto() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Opens the system picker for images in external storage, under request code 1.
        startActivityForResult(picture, 1);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The Uri points at currImagePath, so the caller must set that path first.
        Uri imageUri = Uri.fromFile(new File(currImagePath));
        // Without camera permission it toasts, asks for the permission with request code 100 and
        // returns without capturing. The user must tap again after granting.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showTextToast(mContext, "请打开相机权限");
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            // TakePhoto reports the outcome through takeSuccess, takeFail or takeCancel.
            getTakePhoto().onPickFromCapture(imageUri);
        }
    }

    /**
     * 接收城市选择结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CITY) {
            // Any other result code leaves the earlier region selection unchanged.
            if (resultCode == CityActivity.RESULT_CITY) {
                proCode = data.getStringExtra("proCode");
                cityCode = data.getStringExtra("cityCode");
                areaCode = data.getStringExtra("areaCode");
                proName = data.getStringExtra("proName");
                cityName = data.getStringExtra("cityName");
                areaName = data.getStringExtra("areaName");
                // The three names are joined with no separator into one label.
                tvRegisterCity.setText(proName + cityName + areaName);
            }
        }
    }
}
