/*
 * Keeps all server data in static in-memory lists. load reads the seed tables from a JSON file
 * (the stub.server.data property, else the first of three relative paths that exists), sets
 * activity start times and drug and merchant picture paths, and empties every run-time table, so
 * the reset admin path restores the seed state and drops everything the app added. Ids come from
 * one counter that starts after 100 and is not rewound by load, so ids keep rising across resets.
 * Lookups compare values as strings, so 5 and "5" match. admin plays the shop, pharmacist and
 * back-office sides by writing straight into these tables.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * In-memory store of the backend stand-in (see {@link KkmyServer}): seed tables from
 * stubs/server/data.json plus the tables the app fills at run time. Callers hold the class lock.
 */
class Store {

    static JSONObject seed;
    static List<JSONObject> cities, sorts, producers, drugs, merchants, stock, suits, coupons, activities, pharmacists,
            guideSorts, channels, groups, ads;
    static JSONObject version;

    // run-time tables
    static final List<JSONObject> users = new ArrayList<JSONObject>(), addresses = new ArrayList<JSONObject>(),
            cart = new ArrayList<JSONObject>(), favMerchants = new ArrayList<JSONObject>(),
            chests = new ArrayList<JSONObject>(), chestDrugs = new ArrayList<JSONObject>(),
            drugEvaluates = new ArrayList<JSONObject>(), merchantEvaluates = new ArrayList<JSONObject>(),
            feedback = new ArrayList<JSONObject>(), findDrugs = new ArrayList<JSONObject>(),
            messages = new ArrayList<JSONObject>(), orders = new ArrayList<JSONObject>(),
            services = new ArrayList<JSONObject>(), dialogs = new ArrayList<JSONObject>(),
            dialogMessages = new ArrayList<JSONObject>(), follows = new ArrayList<JSONObject>(),
            userCoupons = new ArrayList<JSONObject>(), joins = new ArrayList<JSONObject>(),
            comments = new ArrayList<JSONObject>(), shares = new ArrayList<JSONObject>(),
            useful = new ArrayList<JSONObject>(), prescribes = new ArrayList<JSONObject>(), clicks = new ArrayList<JSONObject>();
    static final Map<String, String> smsCodes = new HashMap<String, String>();
    static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    static final Random random = new Random();
    private static int nextId = 100;
    private static String loadedFrom;

    static synchronized void load(String file) throws IOException {
        if (file == null) file = System.getProperty("stub.server.data", findData());
        loadedFrom = file;
        seed = JSON.parseObject(new String(java.nio.file.Files.readAllBytes(Paths.get(file)), "UTF-8"));
        cities = list("cities");
        sorts = list("sorts");
        producers = list("producers");
        drugs = list("drugs");
        merchants = list("merchants");
        stock = list("stock");
        suits = list("suits");
        coupons = list("coupons");
        activities = list("activities");
        pharmacists = list("pharmacists");
        guideSorts = list("guideSorts");
        channels = list("channels");
        groups = list("groups");
        ads = list("ads");
        version = seed.getJSONObject("version");
        // activities are seeded as started some days before the server starts (lists leave out ones over six months old)
        for (JSONObject a : activities)
            if (a.containsKey("startDaysAgo")) a.put("startTime", System.currentTimeMillis() - a.getLongValue("startDaysAgo") * 86400000L);
        for (JSONObject d : drugs) {
            d.put("drugId", d.get("nrId"));
            d.put("defaultPic", "/pic/drug/" + d.get("nrId") + ".png");
            d.put("pic", d.get("defaultPic"));
        }
        for (JSONObject m : merchants) m.put("merchantPic", "/pic/merchant/" + m.get("merchantId") + ".png");
        for (List<JSONObject> t : new List[]{users, addresses, cart, favMerchants, chests, chestDrugs, drugEvaluates,
                merchantEvaluates, feedback, findDrugs, messages, orders, services, dialogs, dialogMessages, follows,
                userCoupons, joins, comments, shares, useful, prescribes, clicks})
            t.clear();
        smsCodes.clear();
        uploads.clear();
    }

    private static String findData() {
        for (String f : new String[]{"stubs/server/data.json", "../stubs/server/data.json", "data.json"})
            if (new File(f).isFile()) return f;
        return "stubs/server/data.json";
    }

    private static List<JSONObject> list(String key) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = seed.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static synchronized int id() {
        return ++nextId;
    }

    static JSONObject find(Collection<JSONObject> t, String key, Object v) {
        if (v == null) return null;
        for (JSONObject o : t) if (String.valueOf(v).equals(o.getString(key))) return o;
        return null;
    }

    static JSONObject need(Collection<JSONObject> t, String key, Object v, String what) {
        JSONObject o = find(t, key, v);
        if (o == null) throw new KkmyServer.ApiError("000404", what + "不存在");
        return o;
    }

    static List<JSONObject> where(Collection<JSONObject> t, Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : t) if (f.test(o)) l.add(o);
        return l;
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A shallow copy (fastjson's JSONObject(Map) shares the map it is given). */
    static JSONObject copy(JSONObject o) {
        return new JSONObject(new java.util.LinkedHashMap<String, Object>(o));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    static List<JSONObject> newest(List<JSONObject> l) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed()
                .thenComparing(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed()));
        return l;
    }

    /** Distance in metres between two points. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLon = (lon2 - lon1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static JSONObject drug(Object nrId) {
        return find(drugs, "nrId", nrId);
    }

    static JSONObject merchant(Object merchantId) {
        return find(merchants, "merchantId", merchantId);
    }

    static JSONObject stockOf(Object merchantId, Object nrId) {
        for (JSONObject s : stock) if (eq(s.get("merchantId"), merchantId) && eq(s.get("nrId"), nrId)) return s;
        return null;
    }

    /** Price a shop sells a drug at now (the special price when it has one). */
    static double currentPrice(JSONObject s) {
        return s.getIntValue("isTe") == 1 && s.getDoubleValue("salePrice") > 0 ? s.getDoubleValue("salePrice") : s.getDoubleValue("price");
    }

    static JSONObject cityOf(String code) {
        for (JSONObject c : cities) {
            if (eq(c.get("cityCode"), code) || eq(c.get("provinceCode"), code)) return c;
            for (Object a : c.getJSONArray("areas")) if (eq(((JSONObject) a).get("areaCode"), code)) return c;
        }
        return null;
    }

    /** Test-only admin paths under /stub/ (documented in {@link KkmyServer}). */
    static Object admin(String what, KkmyServer.Req r) throws IOException {
        switch (what) {
            case "reset":
                load(loadedFrom);
                return obj("ok", true);
            case "setOrderPaid": {
                JSONObject o = need(orders, "orderId", r.str("orderId"), "订单");
                o.put("payStatus", 1);
                o.put("isPay", 1);
                return o;
            }
            case "setOrderStatus": {
                JSONObject o = need(orders, "orderId", r.str("orderId"), "订单");
                OrderApi.setStatus(o, r.i("status", o.getIntValue("status")), "商家");
                return o;
            }
            case "prescribe": {
                // What a pharmacist's side does: a drug order (dosage and care) for a user.
                JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品");
                int id = id();
                JSONObject p = obj("id", id, "userPrescribeId", id, "prescribeId", id, "userId", r.str("userId"), "drugId", d.get("nrId"),
                        "drugCommonName", d.get("nrName"), "produceUnit", d.get("nrProduceUnit"), "drugSpecifications",
                        d.get("nrSpecifications"), "indications", d.get("indication"), "drugDosage", r.str("drugDosage", d.getString("usage")),
                        "precaution", r.str("precaution", ""), "createTime", System.currentTimeMillis());
                prescribes.add(p);
                return p;
            }
            case "reply": {
                // What a shop's pharmacist does: a message (text, or contentType 3 voice) into a dialog.
                JSONObject d = need(dialogs, "dialogId", r.str("dialogId"), "对话");
                long now = System.currentTimeMillis();
                JSONObject m = obj("id", id(), "dialogId", d.get("dialogId"), "serviceId", d.get("serviceId"), "fromType", "Merchant",
                        "fromUserId", d.get("merchantStaffId"), "contentType", r.i("contentType", 1), "msgType", 1, "msgContent", r.str("content"),
                        "messageContent", r.str("content"), "voiceTime", r.str("voiceTime", "0"), "sendTime", now, "createTime", now,
                        "readStatus", 0, "isSendSuccess", 1, "isKkhelp", 0);
                m.put("msgId", m.get("id"));
                dialogMessages.add(m);
                d.put("lastTime", now);
                return m;
            }
            case "giveCoupon": {
                // What a shop's side does: hands a user one of its coupons, with a code to show in the shop.
                JSONObject c = need(coupons, "id", r.str("couponId"), "优惠券"), m = find(merchants, "merchantId", c.get("merchantId"));
                int id = id();
                JSONObject g = obj("id", id, "receiveId", id, "userId", r.str("userId"), "couponId", c.get("id"), "merchantId",
                        c.get("merchantId"), "merchantName", m.get("merchantName"), "content", c.get("content"), "picture",
                        "/pic/coupon/" + c.get("id") + ".png", "verifyCode", String.valueOf(100000000L + random.nextInt(900000000)),
                        "suitType", 1, "isCommon", "n", "remainDays", (c.getLongValue("endTime") - System.currentTimeMillis()) / 86400000L,
                        "createTime", System.currentTimeMillis());
                userCoupons.add(g);
                return g;
            }
            case "reviewUser": {
                // What a shop does after serving a user: a review of the user.
                JSONObject u = need(users, "userId", r.str("userId"), "用户");
                JSONObject m = need(merchants, "merchantId", r.str("merchantId"), "商家");
                JSONObject v = obj("criticsId", m.get("merchantId"), "criticsName", m.get("merchantName"), "criticsPic", m.get("merchantPic"),
                        "reviewStar", r.str("star", "10"), "reviewContent", r.str("content"), "reviewTime", System.currentTimeMillis());
                if (u.getJSONArray("reviews") == null) u.put("reviews", new JSONArray());
                u.getJSONArray("reviews").add(v);
                return v;
            }
            case "feedback":
                // What the back office reads: the users' feedback.
                return feedback;
            case "sendMessage": {
                // What the operators or a shop send a user: msgType 1 order, 2 activity (targetId the activity, a link
                // to its page), 3 notice, 4 shop (targetId the shop).
                int type = r.i("msgType", 3);
                JSONObject a = type == 2 ? need(activities, "activityId", r.str("targetId"), "活动") : null;
                JSONObject m = obj("id", id(), "userId", r.str("userId"), "msgType", type, "title", r.str("title", a == null ? "" : a.getString("activityTitle")),
                        "content", r.str("content", a == null ? "" : a.getString("activityNotice")), "targetId", r.i("targetId", 0), "targetType", type,
                        "readStatus", 0, "iconUrl", a == null ? "" : a.get("activityLogo"), "linkAddress", a == null ? ""
                        : "http://img.pharmacy.example/kkmy2.0/activity/detail.html?activityId=" + a.get("activityId"), "createTime", System.currentTimeMillis());
                messages.add(m);
                return m;
            }
            case "lastSmsCode":
                return obj("userTel", r.str("userTel"), "code", smsCodes.get(r.str("userTel")));
            default:
                return obj("error", "unknown admin path " + what);
        }
    }
}
