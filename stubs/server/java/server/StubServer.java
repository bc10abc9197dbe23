package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's backend server (stubs/server, see README): the JDK's HttpServer answering
 * {@code /hn_drive/mobile/...} with the envelope {@code {"code":0,"msg":"...","data":...}} of http.ApiClient,
 * plus {@code /checkVersion}, the WebView pages and the uploaded images ({@code /upload/...}) under the root.
 * State: data.json (system property {@code stub.data}, default stubs/server/data.json) kept in memory.
 */
public final class StubServer {

    private final HttpServer http;
    private final Backend backend;

    private StubServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** 启动，port 为 0 时用任一空闲端口 */
    public static StubServer start(int port) {
        try {
            String data = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))),
                    StandardCharsets.UTF_8);
            Backend backend = new Backend(data, Files.createTempDirectory("stub-upload"));
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            StubServer s = new StubServer(http, backend);
            http.createContext("/", s::handle);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server: http://localhost:" + s.port() + "/  (app calls: http://localhost:" + s.port() + "/hn_drive/)");
    }

    // ---------------------------------------------------------------- 给测试用

    /** 最近一次发给 phone、codeType 的验证码，没有时为 null */
    public String lastCode(String phone, String codeType) {
        synchronized (backend) {
            return backend.codes.get(phone + "|" + codeType);
        }
    }

    /** 客户下单：建一个待接（状态 0）的订单，返回 orderId；无终点时 endLat/endLon 为 null（orderType "2"） */
    public String offerOrder(String customerId, String orderType, double startLat, double startLon, String startName,
                             Double endLat, Double endLon, String endName) {
        synchronized (backend) {
            return backend.offerOrder(customerId, orderType, startLat, startLon, startName, endLat, endLon, endName);
        }
    }

    /** 客户线上付款（状态 8 → 9，金额记入司机钱包） */
    public void customerPays(String orderId) {
        synchronized (backend) {
            backend.customerPays(orderId);
        }
    }

    /** 客户取消订单（状态 0/1/3 → 10） */
    public void customerCancels(String orderId) {
        synchronized (backend) {
            backend.customerCancels(orderId);
        }
    }

    /** 用户（司机或客户）记录的副本，没有时为 null */
    public JSONObject driver(String userId) {
        synchronized (backend) {
            JSONObject u = backend.users.get(userId);
            return u == null ? null : (JSONObject) JSON.parse(u.toJSONString());
        }
    }

    /** 订单记录的副本，没有时为 null */
    public JSONObject order(String orderId) {
        synchronized (backend) {
            JSONObject o = backend.orders.get(orderId);
            return o == null ? null : (JSONObject) JSON.parse(o.toJSONString());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            if (path.startsWith("/upload/")) {
                Path f = backend.uploadDir.resolve(Paths.get(path).getFileName().toString());
                if (Files.isRegularFile(f)) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "404".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Backend.Req r = parse(ex);
            synchronized (backend) {
                if (path.equals("/checkVersion")) {
                    send(ex, 200, "application/json; charset=utf-8", backend.version.toJSONString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String route = path.startsWith("/hn_drive/mobile/") ? path.substring("/hn_drive/mobile/".length()) : null;
                if (route != null && route.endsWith("/")) route = route.substring(0, route.length() - 1);
                if ("pay/alipayNotify".equals(route)) {
                    send(ex, 200, "text/plain; charset=utf-8", backend.alipayNotify(r).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String page = route == null ? null : backend.page(route, r);
                if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Backend.Handler h = route == null ? null : backend.routes.get(route);
                JSONObject env = new JSONObject(true);
                if (h == null) {
                    env.put("code", 1);
                    env.put("msg", "接口不存在!");
                } else {
                    try {
                        Object data = h.handle(r);
                        env.put("code", 0);
                        env.put("msg", "操作成功");
                        env.put("data", data);
                    } catch (Backend.Fail f) {
                        env.put("code", 1);
                        env.put("msg", f.getMessage());
                    }
                }
                send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", env.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"code\":1,\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** query、表单和 multipart（文本参数 + 文件）合在一起 */
    private static Backend.Req parse(HttpExchange ex) throws IOException {
        Backend.Req r = new Backend.Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, boundary(type), r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void decodeForm(String s, Backend.Req r) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                String b = part.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Backend.Fail("请求格式有误!");
    }

    /** multipart/form-data：每段的头里取 name / filename，有 filename 的是文件 */
    private static void multipart(byte[] body, String boundary, Backend.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // 结束标记
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int h = indexOf(body, headEnd, start);
            if (h < 0 || h > next) break;
            String headers = new String(body, start, h - start, StandardCharsets.UTF_8);
            int dataStart = h + headEnd.length, dataEnd = next - 2; // 去掉分隔符前的 CRLF
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (name != null) {
                if (file != null) {
                    r.files.put(name, data);
                    r.fileNames.put(name, file);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** Content-Disposition 里的 key="value" */
    private static String attr(String headers, String key) {
        int i = headers.indexOf("; " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = headers.indexOf('"', i) + 1;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
