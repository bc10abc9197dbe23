/*
 * Holds the single application id that AppRegister hands to the WeChat SDK.
 */
package com.welverex.haoniu.app_dj_driver.wxapi;

public class WeChatConstans {

	/**
	 * 微信APP_ID
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
