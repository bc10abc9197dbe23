package http;

/**
 * ApiClient 请求结果回调，两个方法都在主线程调用。
 */
public interface ResultListener {

    /**
     * @param result 服务器返回的 data：JSON 文本、单个值（如 "0"）或空串
     */
    void onSuccess(String result);

    /**
     * @param msg 可直接提示给用户的失败信息
     */
    void onFailure(String msg);
}
