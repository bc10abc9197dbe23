/*
 * Personal centre screen: shows the logged-in driver's name, phone and avatar, and sends each menu
 * row to its own screen. The profile is read from AppContext in onResume, so the fields are filled
 * again each time the page comes back to the front. onClick maps each row id to a startActivity
 * call, and the share row opens a dialog that is built once and reused. An exit or otherDeviceSJ
 * event closes the page.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welverex.haoniu.app_dj_driver.wxapi.WeChatPayService;

import de.greenrobot.event.EventBus;

import dialog.ShareDialog;

import http.AppConfig;
import http.CommonEventBusEnity;
import http.UserInfo;

import utils.StringUtils;

import view.CircleImageView;

public class PersonalCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvName, tvPhone, tvMoney;
    private CircleImageView civHead;
    /**
     * Set in onResume and read by the share dialog's buttons, which can only be pressed after the
     * page has resumed.
     */
    private UserInfo userInfo;


    private Context mContext;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        mContext = this;
        initView();
        initEvent();

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity enity) {
        // Both event types have the same result: the page closes.
        if (enity.getType().equals("exit")) {
            finish();
        } else if (enity.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }


    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_title.setText("个人中心");
        tv_submit.setText("设置");

        tvName = (TextView) findViewById(R.id.tvNamePC);
        tvPhone = (TextView) findViewById(R.id.tvPhonePC);
        tvMoney = (TextView) findViewById(R.id.tvMoneyPC);
        civHead = (CircleImageView) findViewById(R.id.civHeadU);

    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
        findViewById(R.id.rlUserInfoPC).setOnClickListener(this);
        findViewById(R.id.rlWallet).setOnClickListener(this);
        findViewById(R.id.rlOrder).setOnClickListener(this);
        findViewById(R.id.rlMessage).setOnClickListener(this);
        findViewById(R.id.rlReward).setOnClickListener(this);
        findViewById(R.id.rlRecharge).setOnClickListener(this);
        findViewById(R.id.rlSetDespc).setOnClickListener(this);
        findViewById(R.id.tvPhoneNumPC).setOnClickListener(this);
        findViewById(R.id.rlPricepc).setOnClickListener(this);
        findViewById(R.id.rlRefund).setOnClickListener(this);
        findViewById(R.id.rlShare).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlUserInfoPC: //点击基本资料
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.rlWallet: //点击我的钱包
                startActivity(new Intent(mContext, MyWalletActivity.class));
                break;
            case R.id.rlOrder: //点击我的订单
                startActivity(new Intent(mContext, OrderInfoActivity.class));
                break;
            case R.id.rlMessage: //点击消息中心
                startActivity(new Intent(mContext, MsgActivity.class));
                break;
            case R.id.rlReward: //点击奖励
                startActivity(new Intent(mContext, MyRewardActivity.class));
                break;
            case R.id.rlRecharge: //点击充值中心
                startActivity(new Intent(mContext, RechargeActivity.class));
                break;
            case R.id.rlRefund: { //点击退款
                Bundle bundle = new Bundle();
                // The refund row opens WithdrawalsActivity with the int extra tag set to 2.
                bundle.putInt("tag", 2);
                startActivity(new Intent(mContext, WithdrawalsActivity.class).putExtras(bundle));
                break;
            }
            case R.id.rlSetDespc: //点击介绍
                startActivity(new Intent(mContext, SetDesActivity.class));
                break;
            case R.id.rlPricepc: //点击价目表
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "价目表")
                        .putExtra("url", AppConfig.request_chargRule + AppContext.getInstance().getUserInfo().getCompany()));
                break;
            case R.id.rlShare: //点击分享
                showShareDialog();
                break;
            case R.id.tvPhoneNumPC: //拨打客服电话
                // Places the call to the KEFU number held on AppContext.
                AppContext.getInstance().callUser(mContext, AppContext.getInstance().KEFU);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_right:
                startActivity(new Intent(mContext, SetActivity.class));
                break;
        }
    }

    private void showShareDialog() {
        // The dialog and its two listeners are built only on the first share press. Later presses
        // show the same instance.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
            shareDialog.setClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shareDialog.dismiss();
                    WeChatPayService weChatPayService = new WeChatPayService(mContext);
                    // Both buttons share the request_Share URL with the user's phone appended.
                    // They differ only in the int passed to sendShare: 0 here and 1 in the second
                    // listener.
                    weChatPayService.sendShare(AppConfig.request_Share + userInfo.getUserPhone(), 0);
                }
            }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareDialog.dismiss();
                            WeChatPayService weChatPayService = new WeChatPayService(mContext);
                            weChatPayService.sendShare(AppConfig.request_Share + userInfo.getUserPhone(), 1);

                        }
                    }
            );
        }

        shareDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so name, phone and avatar match the current profile.
        userInfo = AppContext.getInstance().getUserInfo();

        // A null or empty field leaves the layout's existing text in place rather than clearing
        // it.
        if (userInfo.getUserName() != null && !StringUtils.isEmpty(userInfo.getUserName()))
            tvName.setText(userInfo.getUserName());

        if (userInfo.getUserPhone() != null && !StringUtils.isEmpty(userInfo.getUserPhone()))
            tvPhone.setText(userInfo.getUserPhone());

        if (userInfo.getHeadImg() != null && !StringUtils.isEmpty(userInfo.getHeadImg())) {
            // The stored image value is appended to picUrl to form the address passed to
            // ImageLoader.
            ImageLoader.getInstance().displayImage(AppConfig.picUrl + userInfo.getHeadImg(), civHead);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
