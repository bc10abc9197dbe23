package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's JPushInterface: keeps the alias it is given and answers success; names the
 * custom-message broadcast (action, extras for type and message) that a push reaches the app as
 * (stubs/, see README).
 */
public class JPushInterface {

    /** 自定义消息广播的 action */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 自定义消息的标题（事件类型） */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** 自定义消息的内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String alias;

    public static void init(Context context) {
    }

    /** 保存别名，在主线程回调成功（0）。 */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        // Always answers 0 without contacting JPush's servers, unlike the real SDK, which can
        // report failure codes.
        JPushInterface.alias = alias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void resumePush(Context context) {
    }
}
