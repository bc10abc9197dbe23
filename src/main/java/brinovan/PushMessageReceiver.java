/*
 * Forwards only JPush custom messages, not notifications. A message without a title is dropped,
 * while one with null content is still posted. Subscribers, such as the activities that finish on
 * "otherDeviceSJ", match on the type.
 */
package brinovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

/**
 * 推送的自定义消息：标题为事件类型（如 haveNewOrder），内容为订单号或设备号，转发到 EventBus。
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String type = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            if (type != null) {
                EventBus.getDefault().post(new CommonEventBusEnity(type, message));
            }
        }
    }
}
