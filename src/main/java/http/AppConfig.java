/*
 * Holds the app's server endpoints as public static strings and two routines that act on them.
 * Each endpoint string is built once, when the class loads, by joining mainUrl with a path, so
 * assigning mainUrl alone later would leave the others unchanged. setMainUrl instead rewrites the
 * host part of every public http string, including the version-check address. checkVersion fetches
 * that address on a background thread, compares the reported version code with the installed one
 * and with a version the user chose to ignore, may show an update dialog, and reports the outcome
 * to the caller's Handler.
 */
package http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import self.androidbase.R;
import self.androidbase.utils.BaseAppUtils;
import self.androidbase.utils.OKHttpUtils;
import self.androidbase.views.SelfAlertView;

/**
 * app相关配置
 */
public class AppConfig {

    /**
     * Every request_ and modify_ string below is concatenated from mainUrl when the class loads;
     * they are not final, so setMainUrl can rewrite them through reflection.
     */
    public static String mainUrl = "http://api.example/hn_drive/";
    public static String picUrl = "http://api.example/"; //图片域名
    /**
     * This address and request_chargRule end with an open query key ("phone=", "company="), so the
     * value has to be appended directly after the string.
     */
    public static String request_Share =  mainUrl + "mobile/user/share?userRole=2&phone=";//分享二维码
    public static String request_logCode =  mainUrl +  "mobile/user/sendTextMessage";//获取验证码
    public static String request_register = mainUrl + "mobile/user/registerDirver";//注册
    public static String request_getCityList = mainUrl +  "mobile/area/areas";//获取可用城市列表
    public static String request_chargRule = mainUrl + "mobile/order/showChargeRule?company="  ;//获取费用规则
    public static String request_acceptState =mainUrl +  "mobile/user/checkAcceptState";//检测是否能接单 小绿点
    public static String request_device =  mainUrl + "mobile/user/findUserDeviceNews";// 检查设备是否准许登录
    public static String request_modifyData = mainUrl + "mobile/user/modifyData/";//强制更新上车和下车状态
    public static String request_login = mainUrl + "mobile/user/login";//登录
    public static String request_UserRule = mainUrl + "mobile/user/showProtocol";//平台协议
    public static String modify_userphone =mainUrl +  "mobile/user/changeUserPhone" ;//修改手机号码
    public static String modify_userHead =  mainUrl +"mobile/user/updateHeadImg";//修改头像
    public static String modify_userName =  mainUrl +"mobile/user/updateUserName" ;//修改姓名
    public static String modify_userPosition =mainUrl +  "mobile/position/savePosition";//司机定位
    public static String modify_AcceptOrderState =mainUrl +  "mobile/order/modifyAcceptOrderState";//修改接单状态
    public static String request_nearDriver =  mainUrl +"mobile/position/findNearDriver";//获取附近代驾
    public static String request_findOrder =  mainUrl +"mobile/order/findOrderById";//按ID查询订单
    public static String request_countDriveMoney =  mainUrl +"mobile/order/countDriveMoney";//计算代驾价格
    public static String request_countBaoDanMoney =  mainUrl +"mobile/order/reportMoney";//计算报单价格
    public static String request_orderReceiving =  mainUrl +"mobile/order/orderReceiving";//接单
    public static String request_reportOrder =  mainUrl +"mobile/order/reportOrder";//提交报单
    public static String request_RunLat =  mainUrl +"mobile/order/runOrbit";//上传行驶坐标
    public static String request_RunningOrder =  mainUrl +"mobile/order/findMarchOrder";//查看行驶中的订单
    public static String request_waitStart =  mainUrl +"mobile/order/waitStart";//开始等待
    public static String request_waitEnd =  mainUrl +"mobile/order/waitEnd";//等待结束
    public static String request_midwayWaitStart =  mainUrl +"mobile/order/midwayWaitStart";//中途等待开始
    public static String request_midwayWaitEnd = mainUrl +   "mobile/order/midwayWaitEnd";//中途等待结束
    public static String request_arriverDestance =mainUrl +  "mobile/order/arriveDestination";//司机到达目的地
    public static String request_addExtraMoney =  mainUrl +"mobile/order/addExtraMoney";//增加额外金额
    public static String request_userFindOrder =  mainUrl +"mobile/order/findOrders";//查询订单
    public static String request_getOrderLats =  mainUrl +"mobile/order/getOrbit";//汽车行驶轨迹列表
    public static String request_userCancleOrder =  mainUrl +"mobile/order/cancelOrder";//取消订单
    public static String request_changeDes = mainUrl +  "mobile/order/changeDestination";//改变目的地
    public static String request_userDelOrder =  mainUrl +"mobile/order/deleteOrder";//删除订单
    public static String request_offlinePayment =  mainUrl +"mobile/order/offlinePayment";//线下支付
    public static String request_onlinePayment =  mainUrl +"mobile/order/PickOnlinePayment";//线上支付
    public static String request_findUserDetail =  mainUrl +"mobile/user/findUserDetail";
    public static String request_findUserMoney =mainUrl +  "mobile/user/findUserMoney";
    public static String request_findMonthIncome =mainUrl +  "mobile/user/findDriverMonthIncome";
    public static String request_driverRecharge =  mainUrl +"mobile/user/driverRecharge";
    public static String request_driverWithdrawMoney =  mainUrl +"mobile/user/driverWithdrawMoney";
    public static String request_driverRefund =  mainUrl +"mobile/user/applyRefund";
    public static String request_bindBankCard =  mainUrl +"mobile/user/bindingBankCard";
    public static String request_walletMoneyList =  mainUrl +"mobile/detail/findMoneyDetail";
    public static String request_driverDriverRewardList =  mainUrl +"mobile/reward/findDriverReward";
    public static String request_driverDriverReward =  mainUrl +"mobile/reward/findDriverTatelReward";
    public static String request_findUserMsg =  mainUrl +"mobile/msg/findUserMessage";
    public static String request_SetDes =  mainUrl +"mobile/user/setDriverGoWhere";
    public static String request_DriverDes =  mainUrl +"mobile/user/findDriverDestination";
    public static String request_DriverChangeStates =  mainUrl +"mobile/order/driverChangeStates";


    /**
     * This field is final and its value does not start with "http", so setMainUrl leaves it alone.
     */
    public static final String FIRST_OPEN_KEY = "first_open";
    /**
     * Public and static, but never assigned in this class; the update dialog in checkVersion is
     * held in a local variable of the same name that hides this field.
     */
    public static Dialog dialog = null;
    /**
     * Shared by every checkVersion call and replaced only when type is 1, so a later call may
     * dismiss the dialog left over from an earlier one.
     */
    static ProgressDialog progressDialog;
    /**
     * Public and starting with "http", so setMainUrl moves it to the new host too while keeping
     * its path and query string.
     */
    public static String checkVersion = "http://update.example/checkVersion?entity.appCode=YOUR_APP_CODE&entity.appType=0";

    /**
     * 切换服务器：mainUrl 及由它拼成的接口地址、图片域名和版本检测地址都改到新地址的主机上
     */
    public static void setMainUrl(String url) {
        String host = url.substring(0, url.indexOf('/', url.indexOf("//") + 2) + 1);
        // getFields returns only public fields, so the package-private progressDialog is skipped.
        // Each field is rewritten from its own current value, so the order in which fields come
        // back does not matter.
        for (java.lang.reflect.Field field : AppConfig.class.getFields()) {
            try {
                Object value = field.get(null);
                if (value instanceof String && ((String) value).startsWith("http")) {
                    String old = (String) value;
                    // The old value keeps everything after its own host: request_login keeps
                    // "hn_drive/mobile/user/login" with the new host in front, so the "hn_drive/"
                    // prefix survives a host change.
                    field.set(null, host + old.substring(old.indexOf('/', old.indexOf("//") + 2) + 1));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

  /**
     * 检查版本更新
     *
     * @param context
     * @param handler 接收检测结果
     * @param type    1 时显示检测进度框
     * @param isShow  0 时有新版本弹出更新提示
     */
    public static void checkVersion(final Context context, final Handler handler, final int type, final int isShow) {
        // The progress dialog is created and shown on the calling thread before the worker thread
        // starts, so with type 1 this method must be called from the thread that owns the UI.
        if (type == 1) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("检测中");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        // The request is started from a new thread so the caller returns at once; the result comes
        // back only through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The ignored version is kept under "ignoreVersion" in the private
                    // "versionData" preferences; it is read below and written by the ignore
                    // option.
                    final SharedPreferences sp = context.getSharedPreferences("versionData", Context.MODE_PRIVATE);
                    OKHttpUtils.getInstance().get(AppConfig.checkVersion, new OKHttpUtils.HttpCallBack() {
                        @Override
                        public void onResult(boolean success, String result) {
                            try {
                                // When success is false nothing is sent to the handler; only the
                                // finally block runs and dismisses the progress dialog.
                                if (success) {
                                    final JSONObject jsonObject = new JSONObject(result);
                                    // The installed versionCode is widened to double so it can be
                                    // compared with the server's versionCode, which is read as a
                                    // double.
                                    double currVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode; //返回当前软件版本号
                                    Message msg = new Message();
                                    msg.obj = jsonObject.getString("versionName");
                                    double passVersion = Double.parseDouble(sp.getString("ignoreVersion", "0.0"));
                                    final double serverVersionCode = jsonObject.getDouble("versionCode");
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // This test comes before the newer-version test, so a server
                                    // code of 13 with "13.0" stored as ignored reports 2 even when
                                    // the installed code is 12.
                                    if (serverVersionCode == passVersion) { //服务器版本号和要忽略的版本号相同时
                                        msg.what = 2;
                                    } else {
                                        // With an installed code of 12, a server code of 13 gives
                                        // what 0 and, when isShow is 0, the update dialog; a
                                        // server code of 12 or lower gives what 1.
                                        if (serverVersionCode > currVersionCode) { //当有新版本时
                                            msg.what = 0;
                                            if (isShow == 0) {
                                                // The dialog is built inside handler.post so that it
                                                // runs on the handler's thread, not on the thread of
                                                // the request callback; the message below is sent
                                                // without waiting for it.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // LinkedHashMap keeps the buttons in insertion
                                                            // order: update, later, and the ignore option only
                                                            // when versionImportant is 0.
                                                            LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<>();
                                                            menus.put("立即更新", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    // The download is posted to the handler again and
                                                                    // reads "downUrl" from the same JSON, using the app
                                                                    // name in its title and progress text.
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            try {
                                                                                BaseAppUtils.downloadFile(context, jsonObject.getString("downUrl"), BaseAppUtils.getApplicationName(context), "正在下载" + BaseAppUtils.getApplicationName(context) + "中…");
                                                                            } catch (Exception ex) {
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                            menus.put("以后再说", null);
                                                            if (jsonObject.getInt("versionImportant") == 0) {
                                                                menus.put("忽略此版本", new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        SharedPreferences.Editor edit = sp.edit();
                                                                        // The double is stored as text, so 13 becomes
                                                                        // "13.0", which Double.parseDouble above reads back
                                                                        // to the same value on the next check.
                                                                        edit.putString("ignoreVersion", serverVersionCode + "");
                                                                        edit.commit();
                                                                    }
                                                                });
                                                            }
                                                            Dialog dialog = SelfAlertView.showAlertView(context, R.mipmap.ic_launcher, "更新提醒（" + jsonObject.getString("versionImportantDesc") + "）", jsonObject.getString("versionDesc"), menus);
                                                            // When versionImportant is 1, an outside touch
                                                            // cannot dismiss the dialog and any cancel ends the
                                                            // process; other values get neither rule.
                                                            if (jsonObject.getInt("versionImportant") == 1) {
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                                                    @Override
                                                                    public void onCancel(DialogInterface dialogInterface) {
                                                                        //退出应用
                                                                        System.exit(0);
                                                                    }
                                                                });
                                                            }
                                                        } catch (Exception ex) {
                                                            // Errors while building the dialog, such as a
                                                            // missing JSON key, are only printed and do not
                                                            // change the result code.
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                            }
                                        } else {
                                            msg.what = 1;//当前已是最新版本
                                        }
                                    }
                                    // msg.obj carries versionName and msg.what the result code (0
                                    // newer, 1 up to date, 2 ignored); if the JSON or the package
                                    // lookup fails before this line, no message is sent.
                                    handler.sendMessage(msg);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            } finally {
                                if (progressDialog != null) { //请求失败或回复有误时也关闭检测进度框
                                    progressDialog.dismiss();
                                }
                            }
                        }

                    });
                } catch (Exception ex) {
                    // Errors thrown while starting the request are only printed, and no message
                    // reaches the handler.
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
