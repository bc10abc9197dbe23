package self.androidbase.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for self.androidbase's OKHttpUtils: an HTTP GET through OkHttp on a background thread (stubs/, see README). */
public class OKHttpUtils {

    private static OKHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    /** GET url，在后台线程回调 onResult(是否成功, 响应内容) */
    public void get(String url, final HttpCallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onResult(false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                callBack.onResult(response.isSuccessful(), body);
            }
        });
    }

    /** 请求结果回调 */
    public static abstract class HttpCallBack {

        public abstract void onResult(boolean success, String body);
    }
}
