/*
 * Registers the app id from WeChatConstans with the WeChat SDK each time this receiver gets a
 * broadcast, whatever the intent holds.
 */
package com.welverex.haoniu.app_dj_driver.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 注册微信App
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WeChatConstans.APP_ID);
	}
}
