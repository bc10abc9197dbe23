/*
 * An event object posted over EventBus; subscribers such as WebViewActivity match on its type
 * text. The constructor does not set the map, so it stays null unless setMap is called before
 * posting.
 */
package http;

import java.util.Map;

/**
 * EventBus 事件：type 为事件类型，message 为附带的文字（如订单号），map 为附带的数据。
 * 类型参数只供写成 CommonEventBusEnity&lt;String&gt; 的调用方使用。
 */
public class CommonEventBusEnity<T> {

    private String type;
    private String message;
    private Map<String, Object> map;

    public CommonEventBusEnity(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
