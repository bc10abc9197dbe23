package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the app's backend (hn_drive): in-memory state loaded from data.json and one handler per
 * endpoint of AppConfig (stubs/server, see README). Callers synchronize on this object.
 */
final class Backend {

    /** 一个接口：返回 data（JSONObject / JSONArray / String / null），失败抛 Fail */
    interface Handler {
        Object handle(Req r);
    }

    /** 失败：msg 原样回给 app（code 1） */
    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** 一次请求的参数（query + 表单 + multipart 文本）和上传文件 */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String p(String name) {
            return params.get(name);
        }

        /** 必填参数，缺少或为空时以 msg 失败 */
        String need(String name, String msg) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(msg);
            return v.trim();
        }
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
    /** 订单状态，10 = 已取消 */
    static final int OFFERED = 0, ACCEPTED = 1, WAITING = 3, SERVING = 4, REPORTED = 5, MIDWAY = 6, MIDWAY_END = 7,
            TO_PAY = 8, PAID = 9, CANCELLED = 10;

    final Map<String, Handler> routes = new HashMap<>();
    final Path uploadDir;
    final JSONObject version;
    final String agreement, defaultCompany;
    final JSONArray areas;
    final Map<String, JSONObject> rules = new LinkedHashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, JSONArray> orbits = new HashMap<>();
    final List<JSONObject> details = new ArrayList<>(), messages = new ArrayList<>(), rewards = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, JSONObject> recharges = new HashMap<>();
    final Random random = new Random();
    int nextUserId = 1, nextOrderId = 1001, nextRowId = 1, nextUpload = 1;

    Backend(String json, Path uploadDir) {
        this.uploadDir = uploadDir;
        JSONObject d = JSON.parseObject(json);
        version = d.getJSONObject("version");
        agreement = d.getString("agreement");
        defaultCompany = d.getString("defaultCompany");
        areas = d.getJSONArray("areas");
        for (JSONObject r : list(d, "chargeRules")) rules.put(r.getString("company"), r);
        for (JSONObject u : list(d, "users")) {
            users.put(u.getString("userId"), u);
            nextUserId = Math.max(nextUserId, u.getIntValue("userId") + 1);
        }
        details.addAll(list(d, "details"));
        messages.addAll(list(d, "messages"));
        rewards.addAll(list(d, "rewards"));
        nextRowId = details.size() + messages.size() + rewards.size() + 1;
        userRoutes();
        orderRoutes();
        moneyRoutes();
    }

    // ---------------------------------------------------------------- 账户

    private void userRoutes() {
        routes.put("user/sendTextMessage", r -> {
            String phone = r.need("phone", "手机号不能为空!"), type = r.need("codeType", "验证码类型不能为空!");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "|" + type, code);
            System.out.println("SMS code for " + phone + " type " + type + ": " + code);
            return null;
        });
        routes.put("user/login", r -> {
            String phone = r.need("userPhone", "手机号不能为空!");
            checkCode(phone, "0", r.p("code"));
            JSONObject u = byPhone(phone, "2");
            if (u == null) throw new Fail("该手机号尚未注册!");
            if (!"1".equals(u.getString("checkState"))) throw new Fail("您的资料正在审核中,请耐心等待!");
            u.put("deviceId", r.p("deviceId") == null ? "" : r.p("deviceId"));
            u.put("acceptState", "1");
            return userInfo(u);
        });
        routes.put("user/registerDirver", r -> {
            String phone = r.need("userPhone", "手机号码不能为空!");
            checkCode(phone, "0", r.p("code"));
            if (byPhone(phone, null) != null) throw new Fail("该手机号已注册!");
            JSONObject u = new JSONObject(true);
            u.put("userId", String.valueOf(nextUserId++));
            u.put("userRole", "2");
            u.put("userPhone", phone);
            u.put("headImg", "");
            u.put("company", defaultCompany);
            u.put("province", r.p("province"));
            u.put("city", r.p("city"));
            u.put("county", r.p("county"));
            u.put("deviceId", "");
            u.put("acceptState", "1");
            u.put("isBuildingCard", 0);
            u.put("userMoney", 0.0);
            u.put("sumMoney", 0.0);
            fillDriver(u, r);
            users.put(u.getString("userId"), u);
            return null;
        });
        routes.put("user/modifyData", r -> {
            String phone = r.need("userPhone", "手机号码不能为空!");
            checkCode(phone, "0", r.p("code"));
            JSONObject u = byPhone(phone, "2");
            if (u == null) throw new Fail("该手机号尚未注册!");
            if ("1".equals(u.getString("checkState"))) throw new Fail("您已通过审核,请直接登录!");
            fillDriver(u, r);
            return null;
        });
        routes.put("user/findUserDeviceNews", r -> {
            JSONObject o = new JSONObject();
            String id = user(r.p("userId")).getString("deviceId");
            o.put("deviceId", id == null ? "" : id);
            return o;
        });
        routes.put("user/checkAcceptState", r -> user(r.p("driverId")).getString("acceptState"));
        routes.put("order/modifyAcceptOrderState", r -> {
            String state = r.need("acceptState", "接单状态不能为空!");
            if (!state.equals("0") && !state.equals("1")) throw new Fail("接单状态有误!");
            user(r.p("driverId")).put("acceptState", state);
            return null;
        });
        routes.put("user/changeUserPhone", r -> {
            String old = r.need("oldUserPhone", "原手机号不能为空!"), phone = r.need("newUserPhone", "请输入手机号!");
            checkCode(old, "1", r.p("code"));
            JSONObject u = byPhone(old, "2");
            if (u == null) throw new Fail("用户不存在!");
            if (byPhone(phone, null) != null) throw new Fail("该手机号已被使用!");
            u.put("userPhone", phone);
            return null;
        });
        routes.put("user/updateHeadImg", r -> {
            JSONObject u = user(r.p("userId"));
            if (r.files.get("file") == null) throw new Fail("请选择头像!");
            u.put("headImg", save(r, "file", "head"));
            return userInfo(u);
        });
        routes.put("user/updateUserName", r -> {
            JSONObject u = user(r.p("userId"));
            u.put("userName", r.need("userName", "姓名不能为空!"));
            return userInfo(u);
        });
        routes.put("user/findUserDetail", r -> {
            JSONObject u = user(r.p("userId")), o = new JSONObject(true);
            o.put("userId", u.getString("userId"));
            o.put("userName", u.getString("userName"));
            o.put("userPhone", u.getString("userPhone"));
            o.put("headImg", u.getString("headImg"));
            return o;
        });
        routes.put("user/setDriverGoWhere", r -> {
            JSONObject u = user(r.p("userId"));
            u.put("goWhereName", r.need("goWhereName", "请选择目的地!"));
            u.put("goWhereLat", r.need("goWhereLat", "请选择目的地!"));
            u.put("goWhereLon", r.need("goWhereLon", "请选择目的地!"));
            return null;
        });
        routes.put("user/findDriverDestination", r -> {
            JSONObject u = user(r.p("userId"));
            if (u.getString("goWhereName") == null) return null;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"goWhereName", "goWhereLat", "goWhereLon"}) o.put(k, u.getString(k));
            return o;
        });
        routes.put("msg/findUserMessage", r -> rowsOf(messages, "userId", user(r.p("userId"))));
        routes.put("area/areas", r -> areas);
        routes.put("position/savePosition", r -> {
            JSONObject d = user(r.p("driverId"));
            double lat = num(r.p("lat"), "位置有误!"), lon = num(r.p("lon"), "位置有误!");
            d.put("lat", String.valueOf(lat));
            d.put("lon", String.valueOf(lon));
            d.put("address", r.p("address"));
            d.put("positionTime", now());
            JSONObject o = running(d.getString("userId"));
            if (o != null && o.getIntValue("orderStatus") >= SERVING) {
                orbit(o).add(point(lat, lon, numOr(r.p("speed")), numOr(r.p("orientation")), time(r.p("addTime"))));
            }
            return null;
        });
        routes.put("position/findNearDriver", r -> {
            double lat = num(r.p("lat"), "位置有误!"), lon = num(r.p("lon"), "位置有误!");
            JSONArray a = new JSONArray();
            for (JSONObject u : users.values()) {
                if (!"2".equals(u.getString("userRole")) || !"0".equals(u.getString("acceptState"))
                        || u.getString("lat") == null) continue;
                if (km(lat, lon, u.getDoubleValue("lat"), u.getDoubleValue("lon")) > 10) continue;
                JSONObject o = new JSONObject(true);
                o.put("lat", u.getString("lat"));
                o.put("lon", u.getString("lon"));
                a.add(o);
            }
            return a;
        });
    }

    /** 注册和重新审核共用：资料和两张照片，置为审核中 */
    private void fillDriver(JSONObject u, Req r) {
        u.put("userName", r.p("userName"));
        u.put("IDcard", r.p("IDcard"));
        u.put("drivering", r.p("drivering"));
        u.put("bankCard", r.p("bankCard"));
        if (r.files.get("file1") != null) u.put("idCardImg", save(r, "file1", "idcard"));
        if (r.files.get("file2") != null) u.put("drivingImg", save(r, "file2", "licence"));
        u.put("checkState", "0");
        u.put("submitTime", now());
    }

    // ---------------------------------------------------------------- 订单

    private void orderRoutes() {
        routes.put("order/findOrderById", r -> order(r.p("orderId")).clone());
        routes.put("order/reportMoney", r -> {
            JSONObject rule = rule(r.p("company"));
            double dist = round2(km(num(r.p("startLat"), "起点有误!"), num(r.p("startLon"), "起点有误!"),
                    num(r.p("endLat"), "终点有误!"), num(r.p("endLon"), "终点有误!")));
            JSONObject o = new JSONObject(true);
            o.put("distance", money(dist));
            o.put("driveMoney", money(fare(rule, dist)));
            return o;
        });
        routes.put("order/orderReceiving", r -> {
            JSONObject o = order(r.p("orderId")), d = user(r.p("driverId"));
            int s = o.getIntValue("orderStatus");
            if (s == CANCELLED) throw new Fail("订单已取消!");
            if (s != OFFERED) throw new Fail("订单已被其他司机接单!");
            if (running(d.getString("userId")) != null) throw new Fail("您还有未完成的订单!");
            o.put("driverId", d.getString("userId"));
            o.put("driverName", d.getString("userName"));
            o.put("driverPhone", d.getString("userPhone"));
            o.put("company", d.getString("company"));
            o.put("acceptOrderTime", now());
            o.put("acceptOrderLon", r.p("acceptOrderLon"));
            o.put("acceptOrderLat", r.p("acceptOrderLat"));
            o.put("startPlaceMoney", money(rule(d.getString("company")).getDoubleValue("pickupFee")));
            o.put("driveMoney", money(fare(rule(o.getString("company")), o.getDoubleValue("orderDistance"))));
            o.put("orderStatus", ACCEPTED);
            bill(o);
            return null;
        });
        routes.put("order/reportOrder", r -> {
            JSONObject d = user(r.p("driverId"));
            if (running(d.getString("userId")) != null) throw new Fail("您还有未完成的订单!");
            String phone = r.need("reportOrderUserPhone", "手机号不能为空!");
            JSONObject customer = byPhone(phone, "1");
            JSONObject o = newOrder(customer == null ? "" : customer.getString("userId"), "1", d.getString("company"));
            o.put("reportOrderUserPhone", phone);
            o.put("startPlaceLat", r.need("startPlaceLat", "起点不能为空!"));
            o.put("startPlaceLon", r.need("startPlaceLon", "起点不能为空!"));
            o.put("startPlaceName", r.need("startPlaceName", "起点不能为空!"));
            o.put("startPlaceAddress", r.p("startPlaceAddress"));
            o.put("driveEndlat", r.need("driveEndlat", "终点不能为空!"));
            o.put("driveEndLon", r.need("driveEndLon", "终点不能为空!"));
            o.put("driveEndName", r.need("driveEndName", "终点不能为空!"));
            o.put("driveEndAddress", r.p("driveEndAddress"));
            o.put("orderDistance", r.p("orderDistance") != null ? money(num(r.p("orderDistance"), "距离有误!"))
                    : money(km(o.getDoubleValue("startPlaceLat"), o.getDoubleValue("startPlaceLon"),
                    o.getDoubleValue("driveEndlat"), o.getDoubleValue("driveEndLon"))));
            o.put("driveMoney", money(fare(rule(o.getString("company")), o.getDoubleValue("orderDistance"))));
            o.put("driverId", d.getString("userId"));
            o.put("driverName", d.getString("userName"));
            o.put("driverPhone", d.getString("userPhone"));
            o.put("acceptOrderTime", o.getString("addOrderTime"));
            o.put("acceptOrderLat", r.p("lat"));
            o.put("acceptOrderLon", r.p("lon"));
            o.put("orderStatus", REPORTED);
            bill(o);
            if (r.p("lat") != null && r.p("lon") != null) {
                orbit(o).add(point(num(r.p("lat"), "位置有误!"), num(r.p("lon"), "位置有误!"), 0, 0, System.currentTimeMillis()));
            }
            return o.clone();
        });
        routes.put("order/runOrbit", r -> {
            orbit(order(r.p("orderId"))).addAll(points(r.p("orbit")));
            return null;
        });
        routes.put("order/getOrbit", r -> orbit(order(r.p("orderId"))).clone());
        routes.put("order/findMarchOrder", r -> {
            JSONObject o = running(user(r.p("userId")).getString("userId"));
            return o == null ? null : o.clone();
        });
        routes.put("order/waitStart", r -> {
            JSONObject o = order(r.p("orderId"));
            int s = status(o, ACCEPTED, WAITING);
            if (s == ACCEPTED) {
                o.put("waitStartTime", now());
                o.put("orderStatus", WAITING);
            }
            return null;
        });
        routes.put("order/waitEnd", r -> {
            JSONObject o = order(r.p("orderId"));
            int s = status(o, WAITING, SERVING, REPORTED, MIDWAY, MIDWAY_END);
            if (s == WAITING) { // 重复的 waitEnd（服务中）不再改动
                o.put("waitEndTime", now());
                o.put("waitTime", String.valueOf(minutesSince(o.getString("waitStartTime"))));
                o.put("orderStatus", SERVING);
                if (r.p("lat") != null && r.p("lon") != null) {
                    orbit(o).add(point(num(r.p("lat"), "位置有误!"), num(r.p("lon"), "位置有误!"), 0, 0, time(r.p("addTime"))));
                }
                bill(o);
            }
            return null;
        });
        routes.put("order/midwayWaitStart", r -> {
            JSONObject o = order(r.p("orderId"));
            status(o, SERVING, REPORTED, MIDWAY_END);
            o.put("midwayStartTime", now());
            o.put("orderStatus", MIDWAY);
            return null;
        });
        routes.put("order/midwayWaitEnd", r -> {
            JSONObject o = order(r.p("orderId"));
            status(o, MIDWAY);
            o.put("waitTime", String.valueOf(o.getIntValue("waitTime") + minutesSince(o.getString("midwayStartTime"))));
            o.put("orderStatus", MIDWAY_END);
            bill(o);
            return null;
        });
        routes.put("order/changeDestination", r -> {
            JSONObject o = order(r.p("orderId"));
            status(o, ACCEPTED, WAITING, SERVING, REPORTED, MIDWAY, MIDWAY_END);
            o.put("driveEndlat", r.need("driveEndlat", "终点不能为空!"));
            o.put("driveEndLon", r.need("driveEndLon", "终点不能为空!"));
            o.put("driveEndName", r.need("driveEndName", "终点不能为空!"));
            o.put("driveEndAddress", r.p("driveEndAddress"));
            o.put("orderDistance", money(num(r.need("orderDistance", "距离不能为空!"), "距离有误!")));
            o.put("driveMoney", money(fare(rule(o.getString("company")), o.getDoubleValue("orderDistance"))));
            bill(o);
            return null;
        });
        routes.put("order/arriveDestination", r -> {
            JSONObject o = order(r.p("orderId"));
            if (o.getIntValue("orderStatus") == MIDWAY) throw new Fail("请先结束等待!");
            status(o, SERVING, REPORTED, MIDWAY_END);
            double lat = num(r.p("lat"), "位置有误!"), lon = num(r.p("lon"), "位置有误!");
            JSONArray orbit = orbit(o);
            List<JSONObject> track = points(r.p("info"));
            if (!track.isEmpty()) { // app 记录的整条轨迹
                orbit.clear();
                orbit.addAll(track);
            }
            orbit.add(point(lat, lon, 0, 0, time(r.p("addTime"))));
            if (empty(o.getString("driveEndlat")) || empty(o.getString("driveEndLon"))) {
                o.put("driveEndlat", String.valueOf(lat));
                o.put("driveEndLon", String.valueOf(lon));
                String address = user(o.getString("driverId")).getString("address");
                o.put("driveEndName", address == null ? "" : address);
                o.put("driveEndAddress", address == null ? "" : address);
            }
            double dist = length(orbit);
            o.put("orderDistance", money(dist));
            o.put("driveMoney", money(fare(rule(o.getString("company")), dist)));
            o.put("driveEndTime", now());
            o.put("orderStatus", TO_PAY);
            bill(o);
            return null;
        });
        routes.put("order/addExtraMoney", r -> {
            JSONObject o = order(r.p("orderId"));
            status(o, TO_PAY);
            double extra = num(r.p("extraMoney"), "额外费用有误!");
            if (extra < 0) throw new Fail("额外费用有误!");
            o.put("extraMoney", money(extra));
            bill(o);
            return null;
        });
        routes.put("order/offlinePayment", r -> {
            pay(order(r.p("orderId")), "cash");
            return null;
        });
        routes.put("order/PickOnlinePayment", r -> {
            JSONObject o = order(r.p("orderId"));
            status(o, TO_PAY);
            o.put("payType", "online"); // 等客户线上支付（customerPays）或司机确认收款
            return null;
        });
        routes.put("order/driverChangeStates", r -> {
            pay(order(r.p("orderId")), "confirmed");
            return null;
        });
        routes.put("order/cancelOrder", r -> {
            JSONObject o = order(r.p("orderId"));
            if (!String.valueOf(r.p("userId")).equals(o.getString("driverId"))) {
                throw new Fail("无权取消该订单!");
            }
            if (o.getIntValue("orderStatus") >= SERVING && o.getIntValue("orderStatus") <= PAID) {
                throw new Fail("订单已开始服务,无法取消!");
            }
            status(o, ACCEPTED, WAITING);
            o.put("orderStatus", CANCELLED);
            o.put("cancelTime", now());
            JSONObject res = new JSONObject(true);
            res.put("useState", false);
            res.put("message", "取消订单成功!");
            return res;
        });
        routes.put("order/findOrders", r -> {
            String key = "driver".equals(r.p("type")) ? "driver" : "user";
            String id = user(r.p("userId")).getString("userId");
            JSONArray a = new JSONArray();
            for (JSONObject o : orders.values()) {
                if (id.equals(o.getString(key + "Id")) && !"1".equals(o.getString(key + "DeleteState"))) a.add(0, o.clone());
            }
            return a;
        });
        routes.put("order/deleteOrder", r -> {
            String key = "driver".equals(r.p("type")) ? "driverDeleteState" : "userDeleteState";
            for (String id : r.need("orderId", "请选择您要删除的订单!").split(",")) order(id.trim()).put(key, "1");
            return null;
        });
    }

    /** 新订单：金额都为 "0.00"，等待 0 分钟 */
    private JSONObject newOrder(String customerId, String orderType, String company) {
        JSONObject o = new JSONObject(true);
        o.put("orderId", String.valueOf(nextOrderId++));
        o.put("userId", customerId);
        o.put("orderType", orderType);
        o.put("company", company);
        o.put("orderStatus", OFFERED);
        o.put("isPayMoney", 0);
        o.put("addOrderTime", now());
        o.put("waitTime", "0");
        for (String k : new String[]{"driveMoney", "startPlaceMoney", "waitMoney", "extraMoney", "driveTotalMoney"}) {
            o.put(k, "0.00");
        }
        o.put("driverDeleteState", "0");
        o.put("userDeleteState", "0");
        orders.put(o.getString("orderId"), o);
        orbits.put(o.getString("orderId"), new JSONArray());
        return o;
    }

    /** 等待费和总价：driveTotalMoney = driveMoney + startPlaceMoney + waitMoney + extraMoney */
    private void bill(JSONObject o) {
        JSONObject rule = rule(o.getString("company"));
        double wait = Math.max(0, o.getIntValue("waitTime") - rule.getIntValue("freeWaitMinutes")) * rule.getDoubleValue("waitPrice");
        o.put("waitMoney", money(wait));
        o.put("driveTotalMoney", money(o.getDoubleValue("driveMoney") + o.getDoubleValue("startPlaceMoney")
                + wait + o.getDoubleValue("extraMoney")));
    }

    /** 起步价含 startKm 公里，之后每公里（不足 1 公里按 1 公里）kmPrice */
    static double fare(JSONObject rule, double km) {
        double more = Math.ceil(round2(km) - rule.getDoubleValue("startKm"));
        return rule.getDoubleValue("startPrice") + Math.max(0, more) * rule.getDoubleValue("kmPrice");
    }

    /** 订单付清：记入司机当月收入；线上支付（平台收款）再记入钱包余额和明细 */
    private void pay(JSONObject o, String payType) {
        status(o, TO_PAY);
        o.put("orderStatus", PAID);
        o.put("payType", payType);
        o.put("payTime", now());
        JSONObject d = user(o.getString("driverId"));
        double total = o.getDoubleValue("driveTotalMoney");
        JSONObject months = d.getJSONObject("monthIncome");
        if (months == null) d.put("monthIncome", months = new JSONObject(true));
        String month = LocalDateTime.now().format(MONTH);
        months.put(month, round2(months.getDoubleValue(month) + total));
        d.put("sumMoney", round2(d.getDoubleValue("sumMoney") + total));
        if (payType.equals("online")) {
            credit(d, total, 0, "订单收入(订单号" + o.getString("orderId") + ")");
        }
    }

    // ---------------------------------------------------------------- 钱包

    private void moneyRoutes() {
        routes.put("user/findUserMoney", r -> {
            JSONObject u = user(r.p("userId")), o = new JSONObject(true);
            o.put("bankCard", u.getString("bankCard") == null ? "" : u.getString("bankCard"));
            o.put("isBuildingCard", u.getIntValue("isBuildingCard"));
            o.put("userMoney", round2(u.getDoubleValue("userMoney")));
            o.put("sumMoney", round2(u.getDoubleValue("sumMoney")));
            return o;
        });
        routes.put("user/findDriverMonthIncome", r -> {
            JSONObject months = user(r.p("driverId")).getJSONObject("monthIncome");
            JSONArray a = new JSONArray();
            if (months != null) {
                for (Map.Entry<String, Object> e : new TreeMap<>(months).descendingMap().entrySet()) {
                    JSONObject m = new JSONObject(true);
                    m.put("month", e.getKey());
                    m.put("income", e.getValue());
                    a.add(m);
                }
            }
            return a;
        });
        routes.put("user/bindingBankCard", r -> {
            JSONObject u = user(r.p("userId"));
            String card = r.need("bankCardNumber", "银行卡号不能为空!");
            checkCode(u.getString("userPhone"), "3", r.p("code"));
            u.put("bankCard", card);
            u.put("isBuildingCard", 1);
            return null;
        });
        routes.put("user/driverRecharge", r -> {
            JSONObject u = user(r.p("userId"));
            double amount = num(r.p("rechargeMoney"), "充值金额有误!");
            if (amount <= 0) throw new Fail("充值金额有误!");
            checkCode(u.getString("userPhone"), "4", r.p("code"));
            String no = "R" + System.currentTimeMillis() + (nextRowId++);
            JSONObject pending = new JSONObject();
            pending.put("userId", u.getString("userId"));
            pending.put("money", round2(amount));
            recharges.put(no, pending);
            // 支付宝 app 支付的订单串（未签名的替身）；到账等支付宝异步通知 pay/alipayNotify
            return "app_id=stub&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + money(amount)
                    + "\",\"subject\":\"司机账户充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=hn_drive/mobile/pay/alipayNotify&sign_type=RSA2"
                    + "&timestamp=" + now() + "&version=1.0";
        });
        routes.put("user/driverWithdrawMoney", r -> {
            JSONObject u = user(r.p("userId"));
            checkCode(u.getString("userPhone"), "2", r.p("code"));
            if (u.getIntValue("isBuildingCard") == 0) throw new Fail("请先绑定银行卡!");
            double amount = round2(num(r.p("withdrawMoney"), "提现金额有误!"));
            if (amount <= 0) throw new Fail("提现金额有误!");
            if (amount > u.getDoubleValue("userMoney")) throw new Fail("余额不足!");
            String card = u.getString("bankCard");
            String tail = card.length() > 4 ? card.substring(card.length() - 4) : card;
            credit(u, -amount, 2, "提现至银行卡(尾号" + tail + ")");
            message(u, 2, "您申请提现" + money(amount) + "元已受理,将转入尾号" + tail + "的银行卡。");
            return null;
        });
        routes.put("user/applyRefund", r -> {
            JSONObject u = user(r.p("driverId"));
            checkCode(u.getString("userPhone"), "5", r.p("code"));
            double amount = round2(u.getDoubleValue("userMoney"));
            if (amount <= 0) throw new Fail("暂无可退款金额!");
            credit(u, -amount, 3, "申请退款");
            message(u, 1, "您申请退款" + money(amount) + "元已受理。");
            return null;
        });
        routes.put("detail/findMoneyDetail", r -> rowsOf(details, "driverId", user(r.p("driverId"))));
        routes.put("reward/findDriverReward", r -> rowsOf(rewards, "driverId", user(r.p("driverId"))));
        routes.put("reward/findDriverTatelReward", r -> {
            String id = user(r.p("driverId")).getString("userId");
            double sum = 0;
            for (JSONObject w : rewards) if (id.equals(w.getString("driverId"))) sum += w.getDoubleValue("rewardNumber");
            JSONObject o = new JSONObject();
            o.put("sumReward", round2(sum));
            return o;
        });
    }

    /** 支付宝异步通知：TRADE_SUCCESS 时给充值单记账，答 success */
    String alipayNotify(Req r) {
        JSONObject pending = recharges.get(r.p("out_trade_no"));
        String st = r.p("trade_status");
        if (pending == null || !("TRADE_SUCCESS".equals(st) || "TRADE_FINISHED".equals(st))) return "fail";
        recharges.remove(r.p("out_trade_no"));
        JSONObject u = user(pending.getString("userId"));
        double amount = pending.getDoubleValue("money");
        credit(u, amount, 1, "账户充值");
        message(u, 0, "您已成功充值" + money(amount) + "元。");
        return "success";
    }

    /** 余额变动 + 明细一行（detailType 0 订单收入 1 充值 2 提现 3 退款） */
    private void credit(JSONObject u, double amount, int type, String content) {
        u.put("userMoney", round2(u.getDoubleValue("userMoney") + amount));
        JSONObject row = new JSONObject(true);
        row.put("detailId", nextRowId++);
        row.put("driverId", u.getString("userId"));
        row.put("addTime", now());
        row.put("detailContent", content);
        row.put("detailNumber", money(amount));
        row.put("detailType", type);
        row.put("detailDeleteState", 0);
        details.add(row);
    }

    /** 消息一条（msgType 0 充值 1 返现/退款 2 提现） */
    private void message(JSONObject u, int type, String content) {
        JSONObject m = new JSONObject(true);
        m.put("msgId", nextRowId++);
        m.put("userId", u.getString("userId"));
        m.put("msgContent", content);
        m.put("msgTime", now());
        m.put("msgType", type);
        messages.add(m);
    }

    // ---------------------------------------------------------------- 网页（WebView 和分享）

    /** mobile/ 下的网页，不是网页时为 null */
    String page(String route, Req r) {
        switch (route) {
            case "user/showProtocol":
                return html("代驾协议", "<p>" + esc(agreement).replace("\n", "</p><p>") + "</p>");
            case "order/showChargeRule": {
                JSONObject rule = rules.get(String.valueOf(r.p("company")));
                if (rule == null) return html("价目表", "<p>暂无该公司的收费规则。</p>");
                return html("价目表", "<h3>" + esc(rule.getString("name")) + "</h3><table border=\"1\" cellpadding=\"6\">"
                        + "<tr><td>起步价</td><td>" + money(rule.getDoubleValue("startPrice")) + "元（含"
                        + rule.getString("startKm") + "公里）</td></tr>"
                        + "<tr><td>超出里程</td><td>" + money(rule.getDoubleValue("kmPrice")) + "元/公里</td></tr>"
                        + "<tr><td>等候费</td><td>免费等候" + rule.getString("freeWaitMinutes") + "分钟，之后"
                        + money(rule.getDoubleValue("waitPrice")) + "元/分钟</td></tr>"
                        + "<tr><td>接客费</td><td>" + money(rule.getDoubleValue("pickupFee")) + "元</td></tr></table>");
            }
            case "user/share":
                return html("邀请好友", "<p>您的好友 " + esc(String.valueOf(r.p("phone")))
                        + " 邀请您加入代驾司机团队。</p><p>下载司机端，注册并通过审核后即可接单。</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- 给测试用

    String offerOrder(String customerId, String orderType, double startLat, double startLon, String startName,
                      Double endLat, Double endLon, String endName) {
        JSONObject c = user(customerId);
        JSONObject o = newOrder(c.getString("userId"), orderType, defaultCompany);
        o.put("startPlaceLat", String.valueOf(startLat));
        o.put("startPlaceLon", String.valueOf(startLon));
        o.put("startPlaceName", startName);
        o.put("startPlaceAddress", startName);
        if (endLat != null && endLon != null) {
            o.put("driveEndlat", String.valueOf(endLat));
            o.put("driveEndLon", String.valueOf(endLon));
            o.put("driveEndName", endName);
            o.put("driveEndAddress", endName);
            o.put("orderDistance", money(km(startLat, startLon, endLat, endLon)));
            o.put("driveMoney", money(fare(rule(defaultCompany), o.getDoubleValue("orderDistance"))));
        } // 无终点：距离到终点时才有
        if ("2".equals(orderType)) o.put("helpPersonPhone", c.getString("userPhone")); // 后台替客户下单：联系电话
        bill(o);
        return o.getString("orderId");
    }

    void customerPays(String orderId) {
        pay(order(orderId), "online");
    }

    void customerCancels(String orderId) {
        JSONObject o = order(orderId);
        status(o, OFFERED, ACCEPTED, WAITING);
        o.put("orderStatus", CANCELLED);
        o.put("cancelTime", now());
    }

    // ---------------------------------------------------------------- 工具

    JSONObject user(String id) {
        JSONObject u = id == null ? null : users.get(id.trim());
        if (u == null) throw new Fail("用户不存在!");
        return u;
    }

    JSONObject order(String id) {
        JSONObject o = id == null ? null : orders.get(id.trim());
        if (o == null) throw new Fail("订单不存在!");
        return o;
    }

    private JSONObject rule(String company) {
        JSONObject r = company == null ? null : rules.get(company);
        if (r == null) throw new Fail("暂无该公司的收费规则!");
        return r;
    }

    private JSONArray orbit(JSONObject o) {
        return orbits.computeIfAbsent(o.getString("orderId"), k -> new JSONArray());
    }

    /** 司机未完成的订单（状态 1-8） */
    private JSONObject running(String driverId) {
        for (JSONObject o : orders.values()) {
            int s = o.getIntValue("orderStatus");
            if (driverId.equals(o.getString("driverId")) && s >= ACCEPTED && s <= TO_PAY) return o;
        }
        return null;
    }

    /** 状态须为其一，否则失败；返回当前状态 */
    private static int status(JSONObject o, int... allowed) {
        int s = o.getIntValue("orderStatus");
        for (int a : allowed) if (a == s) return s;
        if (s == CANCELLED) throw new Fail("订单已取消!");
        throw new Fail("订单状态已变更,请刷新后重试!");
    }

    private JSONObject byPhone(String phone, String role) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("userPhone")) && (role == null || role.equals(u.getString("userRole")))) return u;
        }
        return null;
    }

    private void checkCode(String phone, String type, String code) {
        if (code == null || code.trim().isEmpty()) throw new Fail("验证码不能为空!");
        if (!code.trim().equals(codes.get(phone + "|" + type))) throw new Fail("验证码错误!");
    }

    private static JSONObject userInfo(JSONObject u) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userId", "userPhone", "userName", "headImg", "company"}) o.put(k, u.getString(k));
        return o;
    }

    /** 某用户的记录，新的在前 */
    private static JSONArray rowsOf(List<JSONObject> rows, String key, JSONObject u) {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) if (u.getString("userId").equals(row.getString(key))) a.add(0, row.clone());
        return a;
    }

    /** 保存上传文件到临时目录，返回相对 picUrl 的路径 upload/xxx */
    private String save(Req r, String param, String kind) {
        String name = r.fileNames.get(param), ext = ".jpg";
        if (name != null && name.lastIndexOf('.') > 0) ext = name.substring(name.lastIndexOf('.')).toLowerCase();
        String file = kind + "_" + (nextUpload++) + "_" + System.currentTimeMillis() + ext;
        try {
            Files.write(uploadDir.resolve(file), r.files.get(param));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "upload/" + file;
    }

    /** 轨迹文本（JSON 数组，元素有 lat/lng 或 latitude/longitude）转成 getOrbit 的点；读不出时为空 */
    private static List<JSONObject> points(String text) {
        List<JSONObject> list = new ArrayList<>();
        if (text == null) return list;
        try {
            for (Object e : JSON.parseArray(text)) {
                JSONObject p = (JSONObject) e;
                Double lat = p.containsKey("lat") ? p.getDouble("lat") : p.getDouble("latitude");
                Double lng = p.containsKey("lng") ? p.getDouble("lng") : p.getDouble("longitude");
                Long t = p.containsKey("addTime") ? p.getLong("addTime") : p.getLong("time");
                if (lat != null && lng != null) list.add(point(lat, lng, 0, 0, t == null ? 0 : t));
            }
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
        return list;
    }

    private static JSONObject point(double lat, double lon, double speed, double bearing, long time) {
        JSONObject p = new JSONObject(true);
        p.put("latitude", String.valueOf(lat));
        p.put("longitude", String.valueOf(lon));
        p.put("speed", (float) speed);
        p.put("bearing", (float) bearing);
        p.put("time", time);
        return p;
    }

    /** 折线长度（公里） */
    private static double length(JSONArray orbit) {
        double sum = 0;
        for (int i = 1; i < orbit.size(); i++) {
            JSONObject a = orbit.getJSONObject(i - 1), b = orbit.getJSONObject(i);
            sum += km(a.getDoubleValue("latitude"), a.getDoubleValue("longitude"),
                    b.getDoubleValue("latitude"), b.getDoubleValue("longitude"));
        }
        return round2(sum);
    }

    /** 两点直线距离（公里） */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static int minutesSince(String time) {
        if (time == null) return 0;
        return (int) Math.max(0, Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()).toMinutes());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static double num(String s, String msg) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(msg);
        }
    }

    private static double numOr(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long time(String ms) {
        try {
            return Long.parseLong(ms);
        } catch (RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<JSONObject> list(JSONObject d, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = d.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }
}
