/*
 * Sends every request as an HTTP POST through one shared OkHttp client and hands the outcome back
 * on the main thread. requestNetHandle may show a blocking progress dialog. It then builds the
 * body with buildBody, enqueues the call and unwraps the JSON envelope of the reply. Network
 * errors and unreadable replies both end in onFailure with one fixed message, and every result
 * passes through deliver.
 */
package http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST 表单（参数中有 File 时用 multipart），
 * 回复为 {"code":0,"msg":"...","data":...}，code 为 0 时回调 onSuccess(data)，否则 onFailure(msg)。
 */
public class ApiClient {

    private static final String NET_ERROR = "网络连接失败，请检查网络";
    /**
     * One client serves all calls, so connections are pooled and reused. A connect may take up to
     * 15 s and each read up to 30 s before onFailure is reported.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, because OkHttp runs its callbacks on worker threads and views may
     * only be touched on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param loadingText 不为空且 context 是 Activity 时，请求期间显示进度框
     * @param params      值为 null 的参数不发送
     */
    public static void requestNetHandle(Context context, String url, String loadingText,
                                        Map<String, Object> params, final ResultListener listener) {
        ProgressDialog dialog = null;
        // A ProgressDialog needs an Activity window to show in, so with any other context no
        // dialog appears, even when loadingText is set.
        if (!TextUtils.isEmpty(loadingText) && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(loadingText);
            // Because the dialog is not cancelable, the user cannot back out until deliver
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
        final ProgressDialog progress = dialog;
        Request request = new Request.Builder().url(url).post(buildBody(params)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(progress, listener, false, NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // OrderedField keeps keys in the order of the reply, so data re-serialized
                    // below keeps the server's field order.
                    JSONObject json = JSON.parseObject(response.body().string(), Feature.OrderedField);
                    // A reply without a code key also takes this branch, because getIntValue
                    // returns 0 for a missing key.
                    if (json.getIntValue("code") == 0) {
                        Object data = json.get("data");
                        // For example, data {"id":3} becomes the text {"id":3}, data "0" stays
                        // "0", the number 5 becomes "5", and absent or null data gives "".
                        String result = data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data);
                        deliver(progress, listener, true, result);
                    } else {
                        deliver(progress, listener, false, json.getString("msg"));
                    }
                } catch (Exception e) {
                    // 读取失败或不是约定的 JSON
                    deliver(progress, listener, false, NET_ERROR);
                } finally {
                    // Closing the response in finally frees its connection even when parsing
                    // throws.
                    response.close();
                }
            }
        });
    }

    /**
     * The first pass only looks for a File value. A single File switches the whole body to
     * multipart/form-data; otherwise a URL-encoded form is sent.
     */
    private static RequestBody buildBody(Map<String, Object> params) {
        boolean hasFile = false;
        for (Object value : params.values()) {
            if (value instanceof File) {
                hasFile = true;
            }
        }
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The part is named by the map key, carries the file's own name, and sends its
                    // content as generic binary.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    // Other values are sent as text through String.valueOf, so Integer 5 becomes
                    // "5". Null values are skipped in both branches.
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /**
     * 回到主线程：先关闭进度框，再回调。
     */
    private static void deliver(final ProgressDialog progress, final ResultListener listener,
                                final boolean success, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the listener runs, and only if it is still
                // showing.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (success) {
                    listener.onSuccess(text);
                } else {
                    listener.onFailure(text);
                }
            }
        });
    }
}
