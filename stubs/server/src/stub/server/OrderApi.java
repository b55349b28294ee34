/*
 * Serves the cart, coupon, order and evaluation routes, working on the shared lists from Store and
 * keyed by the requesting user's userId. A cart line is found by user, merchant, nrId and type:
 * type 2 is a suit, and any other value is treated as type 1, a drug checked against the shop's
 * stock. register must run to bind the handlers. build prices an order without changing any state,
 * and only commit takes its lines out of the cart, subtracts stock, adds sales and appends the
 * order; submitOrder1 builds every order before committing any, so one failing shop leaves nothing
 * stored. Every later status change goes through setStatus, which prepends a logistics entry and
 * adds a user message, and detail copies an order into the view the order routes return.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.KkmyServer.ApiError;
import static stub.server.KkmyServer.Req;
import static stub.server.KkmyServer.route;
import static stub.server.Store.*;

/**
 * Cart and order area of the backend stand-in {@link KkmyServer}. An order is built from the
 * user's cart lines with the chosen address, coupon and delivery type, priced here, and moves
 * through its states: 0 submitted, 1 accepted, 5 signed for, 2 received (to comment), 3 commented,
 * 4 closed (cancelled, with its reason). Orders stay unpaid: only the test-only admin path
 * /stub/setOrderPaid marks one paid.
 */
class OrderApi {

    static final int TYPE_ZITI = 3;

    static void register() {
        // ------------------------------------------------ cart
        route("/shopCart/synSingleShopCart1.do", r -> { // num is the change: lists add 1, the cart screen sends new count - old count
            JSONObject u = r.user();
            int type = r.i("type", 1) == 2 ? 2 : 1;
            JSONObject line = line(u, r.str("merchantId"), r.str("nrId"), type);
            put(u, r.str("merchantId"), r.str("nrId"), type, (line == null ? 0 : line.getIntValue("num")) + r.i("num", 1));
            return cartTotals(u);
        });
        route("/shopCart/synSingleShopCart.do", OrderApi::setLine);
        route("/shopCart/synShopCart.do", r -> {
            JSONObject u = r.user();
            JSONArray lines = new JSONArray();
            for (Object o : r.arr("shopCart")) { // shops {merchantId, drugData:[{nrId,num,type}]} or flat lines
                JSONObject shop = (JSONObject) o;
                if (shop.getJSONArray("drugData") == null) lines.add(shop);
                else for (Object d : shop.getJSONArray("drugData")) {
                    JSONObject x = copy((JSONObject) d);
                    x.put("merchantId", shop.get("merchantId"));
                    lines.add(x);
                }
            }
            for (Object o : lines) {
                JSONObject x = (JSONObject) o;
                JSONObject line = line(u, x.get("merchantId"), x.getOrDefault("nrId", x.get("drugId")), x.getIntValue("type") == 2 ? 2 : 1);
                int num = (line == null ? 0 : line.getIntValue("num")) + Math.max(1, x.getIntValue("num"));
                put(u, x.getString("merchantId"), String.valueOf(x.getOrDefault("nrId", x.get("drugId"))), x.getIntValue("type") == 2 ? 2 : 1, num);
            }
            return cartTotals(u);
        });
        route("/shopCart/getShopCartList2.do", r -> cartView(r, null));
        route("/shopCart/getShopCartList.do", r -> cartView(r, r.str("merchantId")));
        route("/shopCart/delUserShopCart.do", r -> {
            JSONObject u = r.user();
            for (Object o : r.arr("shopCartArray")) {
                JSONObject x = (JSONObject) o;
                cart.removeIf(c -> eq(c.get("userId"), u.get("userId")) && eq(c.get("merchantId"), x.get("merchantId"))
                        && eq(c.get("nrId"), x.get("nrId")) && c.getIntValue("type") == Math.max(1, x.getIntValue("type")));
            }
            return cartTotals(u);
        });
        route("/shopCart/delShopCart.do", r -> {
            JSONObject u = r.user();
            cart.removeIf(c -> eq(c.get("userId"), u.get("userId"))
                    && (r.str("merchantId") == null || eq(c.get("merchantId"), r.str("merchantId")))
                    && (r.str("nrId") == null || eq(c.get("nrId"), r.str("nrId"))));
            return cartTotals(u);
        });

        // ------------------------------------------------ coupons and activities for a cart
        route("/order/getActivitiesAndCouponsInfo.do", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            for (Object o : r.arr("merchantDrugData")) {
                JSONObject x = (JSONObject) o;
                Object mid = x.get("merchantId");
                double total = 0;
                JSONArray ids = new JSONArray();
                for (Object dd : x.getJSONArray("drugData") == null ? new JSONArray() : x.getJSONArray("drugData")) {
                    JSONObject d = (JSONObject) dd;
                    Object id = drugIdOf(d);
                    JSONObject line = line(u, mid, id, d.getIntValue("type") == 2 ? 2 : 1);
                    if (line != null) total += linePrice(line) * line.getIntValue("num");
                    ids.add(id);
                }
                out.add(obj("merchantId", mid, "merchantCouponsList", couponsFor(u, mid, total, ids),
                        "merchantActivityList", activitiesFor(mid, ids, total), "totalPrice", total));
            }
            return obj("dataList", out);
        });

        // ------------------------------------------------ orders
        route("/order/submitOrder1.do", r -> {
            JSONObject u = r.user();
            JSONArray arr = r.arr("orderArray");
            if (arr.isEmpty()) throw new ApiError("000001", "没有要提交的商品");
            List<JSONObject> made = new ArrayList<JSONObject>();
            for (Object o : arr) made.add(build(u, (JSONObject) o, r.str("addressId")));
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject ord : made) {
                commit(u, ord);
                out.add(detail(ord));
            }
            return obj("dataList", out, "total", out.size());
        });
        route("/order/submitOrder.do", r -> {
            JSONObject u = r.user();
            JSONObject x = obj("merchantId", r.str("merchantId"), "sendType", r.i("sendType", 1), "drugData", r.arr("drugData"),
                    "message", r.str("message"), "couponIds", r.str("couponIds"));
            JSONObject ord = build(u, x, r.str("addressId"));
            commit(u, ord);
            JSONObject v = ShopApi.merchantView(merchant(ord.get("merchantId")), r);
            v.putAll(obj("orderId", ord.get("orderId"), "orderno", ord.get("orderno"), "finalPrice", ord.get("finalPrice"),
                    "kkmyInte", 0, "merchantInte", 0, "shareGold", 0, "merchantTel", merchant(ord.get("merchantId")).get("merchantMobile"),
                    "isCollect", String.valueOf(v.getIntValue("isCollect") == 1))); // this answer's reader takes isCollect as "true"/"false"
            return v;
        });
        route("/order/getOrderList.do", r -> {
            List<JSONObject> l = myOrders(r);
            for (JSONObject v : l) oldView(v);
            return r.page(l);
        });
        route("/order/getNowOrderList.do", r -> r.page(myOrders(r)));
        route("/order/getOrderDetail.do", r -> oldView(detail(myOrder(r))));
        route("/order/getNewOrderDetail.do", r -> detail(myOrder(r)));
        route("/order/updOrderStatus.do", r -> {
            JSONObject o = myOrder(r);
            if (r.i("status", 0) == 2) {
                if (o.getIntValue("status") == 0 || o.getIntValue("status") == 1 || o.getIntValue("status") == 5)
                    throw new ApiError("000001", "进行中的订单不能删除");
                o.put("deleted", true);
            } else {
                if (o.getIntValue("status") != 0 && o.getIntValue("status") != 1)
                    throw new ApiError("000001", "订单当前状态不能取消");
                String reason = r.str("cancelReason", "") + (r.str("specificReason", "").isEmpty() ? "" : "：" + r.str("specificReason"));
                o.put("cancelReason", r.str("cancelReason"));
                o.put("specificReason", r.str("specificReason"));
                o.put("closeReason", reason.isEmpty() ? "用户取消" : reason);
                for (Object it : o.getJSONArray("orderDetail")) {
                    JSONObject item = (JSONObject) it;
                    JSONObject s = item.getIntValue("type") == 1 ? stockOf(o.get("merchantId"), item.get("nrId")) : null;
                    if (s != null) s.put("stock", s.getIntValue("stock") + item.getIntValue("num"));
                }
                setStatus(o, 4, "用户");
            }
            return detail(o);
        });
        route("/order/reciveSubmit.do", r -> {
            JSONObject o = myOrder(r);
            if (o.getIntValue("status") != 0 && o.getIntValue("status") != 1 && o.getIntValue("status") != 5)
                throw new ApiError("000001", "订单当前状态不能确认收货");
            setStatus(o, 2, "用户");
            return detail(o);
        });
        route("/order/extendDeliveryTime.do", r -> {
            JSONObject o = myOrder(r);
            if (o.getIntValue("hasExtend") == 1) throw new ApiError("000001", "只能延长一次");
            o.put("hasExtend", 1);
            o.put("deadline", o.getLongValue("deadline") + 3 * 24 * 3600 * 1000L);
            return detail(o);
        });
        route("/order/getDeliverDetail.do", r -> {
            JSONObject o = myOrder(r);
            return obj("companyName", o.getIntValue("sendType") == TYPE_ZITI ? "到店自提" : "商家配送", "pickGoodNo", o.get("pickGoodNo"),
                    "merchantName", o.get("merchantName"), "status", o.get("status"), "dataList", o.get("logistics"));
        });
        route("/user/eveluateMerchant.do", r -> evaluate(r));
        route("/evaluate/evaluateMerchant.do", r -> evaluate(r));
    }

    // ---------------------------------------------------------------- cart

    private static Object setLine(Req r) {
        JSONObject u = r.user();
        put(u, r.str("merchantId"), r.str("nrId"), r.i("type", 1) == 2 ? 2 : 1, r.i("num", 1));
        return cartTotals(u);
    }

    private static void put(JSONObject u, String merchantId, String nrId, int type, int num) {
        need(merchants, "merchantId", merchantId, "商家");
        if (type == 1) {
            JSONObject s = stockOf(merchantId, nrId);
            if (s == null) throw new ApiError("000404", "该药房没有此药品");
            if (num > s.getIntValue("stock")) throw new ApiError("000010", "库存不足");
            if (s.getIntValue("buyNum") > 0 && num > s.getIntValue("buyNum")) throw new ApiError("000011", "超出限购数量");
        } else need(suits, "suitId", nrId, "套餐");
        JSONObject line = line(u, merchantId, nrId, type);
        if (num <= 0) {
            if (line != null) cart.remove(line);
        } else if (line == null) {
            cart.add(obj("id", id(), "userId", u.get("userId"), "merchantId", Integer.valueOf(merchantId), "nrId", Integer.valueOf(nrId),
                    "type", type, "num", num, "createTime", System.currentTimeMillis()));
        } else line.put("num", num);
    }

    private static JSONObject line(JSONObject u, Object merchantId, Object nrId, int type) {
        for (JSONObject c : cart)
            if (eq(c.get("userId"), u.get("userId")) && eq(c.get("merchantId"), merchantId) && eq(c.get("nrId"), nrId)
                    && c.getIntValue("type") == type)
                return c;
        return null;
    }

    /** Unit price of a cart line: the shop's current drug price or the suit price. */
    static double linePrice(JSONObject c) {
        if (c.getIntValue("type") == 2) return find(suits, "suitId", c.get("nrId")).getDoubleValue("suitPrice");
        JSONObject s = stockOf(c.get("merchantId"), c.get("nrId"));
        return s == null ? 0 : currentPrice(s);
    }

    private static JSONObject cartTotals(JSONObject u) {
        int num = 0;
        double price = 0;
        for (JSONObject c : cart)
            if (eq(c.get("userId"), u.get("userId"))) {
                num += c.getIntValue("num");
                price += linePrice(c) * c.getIntValue("num");
            }
        return obj("shopCartNum", num, "shopCartTotalPrice", round(price), "userId", u.get("userId"));
    }

    private static Object cartView(Req r, String merchantId) {
        JSONObject u = r.str("userId", null) == null ? new JSONObject() : r.user(); // a guest has no cart here: an empty one
        Map<Object, JSONObject> shops = new LinkedHashMap<Object, JSONObject>();
        JSONArray flat = new JSONArray();
        for (JSONObject c : cart) {
            if (!eq(c.get("userId"), u.get("userId")) || (merchantId != null && !eq(c.get("merchantId"), merchantId))) continue;
            JSONObject shop = shops.computeIfAbsent(c.get("merchantId"), k -> obj("merchantObj", ShopApi.merchantView(merchant(k), r),
                    "drugList", new JSONArray(), "merchantId", k, "merchantName", merchant(k).get("merchantName"), "drugData", new JSONArray()));
            JSONObject item = obj("type", c.get("type"), "id", c.get("id"));
            if (c.getIntValue("type") == 2) {
                JSONObject suit = ShopApi.suitView(find(suits, "suitId", c.get("nrId")));
                suit.put("suitNum", c.get("num"));
                item.put("suitObj", suit);
            } else {
                JSONObject d = ShopApi.drugView(drug(c.get("nrId")), stockOf(c.get("merchantId"), c.get("nrId")));
                d.put("num", c.get("num"));
                item.put("drugObj", d);
                flat.add(d);
                shop.getJSONArray("drugData").add(copy(d));
            }
            shop.getJSONArray("drugList").add(item);
        }
        JSONObject out = cartTotals(u);
        for (JSONObject shop : shops.values()) ShopApi.soldAt(shop.getJSONArray("drugData"));
        out.put("dataList", new ArrayList<Object>(shops.values()));
        out.put("drugList", flat);
        return out;
    }

    // ---------------------------------------------------------------- coupons, activities

    /** The shop's coupons the user can use on this cart; a shop coupon covers every drug of the cart (couponsDrugList). */
    private static JSONArray couponsFor(JSONObject u, Object merchantId, double total, JSONArray drugIds) {
        JSONArray out = new JSONArray();
        for (JSONObject c : coupons)
            if (eq(c.get("merchantId"), merchantId) && total >= c.getDoubleValue("couponsCondition") && !used(u, c)) {
                JSONObject v = copy(c);
                v.put("couponsDrugList", drugIds);
                out.add(v);
            }
        return out;
    }

    private static boolean used(JSONObject u, JSONObject coupon) {
        for (JSONObject o : orders)
            if (eq(o.get("userId"), u.get("userId")) && eq(o.get("couponId"), coupon.get("id")) && o.getIntValue("status") != 4) return true;
        return false;
    }

    private static JSONArray activitiesFor(Object merchantId, JSONArray drugIds, double total) {
        JSONArray out = new JSONArray();
        for (JSONObject a : activities)
            if (eq(a.get("merchantId"), merchantId) && a.getDoubleValue("discount") > 0 && total >= a.getDoubleValue("condition")) {
                JSONArray in = new JSONArray();
                for (Object id : a.getJSONArray("drugs")) if (drugIds.contains(id) || drugIds.contains(String.valueOf(id))) in.add(id);
                out.add(obj("activityId", a.get("activityId"), "activityTitle", a.get("activityTitle"), "activityType", a.get("activityType"),
                        "couponMoney", a.get("discount"), "offPercent", 0, "activityDrugList", a.get("drugs"), "coupon", false));
            }
        return out;
    }

    // ---------------------------------------------------------------- orders

    private static Object drugIdOf(JSONObject d) {
        for (String k : new String[]{"nrId", "drugId", "id", "suitId"}) if (d.get(k) != null) return d.get(k);
        return null;
    }

    /** Builds one shop's order from the user's cart lines named in drugData; nothing is stored yet. */
    private static JSONObject build(JSONObject u, JSONObject x, String addressId) {
        JSONObject m = need(merchants, "merchantId", x.get("merchantId"), "商家");
        int sendType = x.getIntValue("sendType") == 0 ? m.getIntValue("sendType") : x.getIntValue("sendType");
        if (sendType != TYPE_ZITI && m.getIntValue("sendType") == TYPE_ZITI) throw new ApiError("000012", m.get("merchantName") + "仅支持自提");
        JSONObject addr = null;
        if (sendType != TYPE_ZITI) {
            addr = find(addresses, "deliveryAddressId", addressId);
            if (addr == null || !eq(addr.get("userId"), u.get("userId"))) throw new ApiError("000013", "请选择收货地址");
        }
        JSONArray items = new JSONArray();
        List<JSONObject> lines = new ArrayList<JSONObject>();
        double total = 0;
        JSONArray ids = new JSONArray();
        Object data = x.get("drugData");
        JSONArray dd = data instanceof JSONArray ? (JSONArray) data : com.alibaba.fastjson.JSON.parseArray(String.valueOf(data));
        for (Object o : dd) {
            JSONObject d = (JSONObject) o;
            int type = d.getIntValue("type") == 2 ? 2 : 1;
            JSONObject line = line(u, m.get("merchantId"), drugIdOf(d), type);
            if (line == null) throw new ApiError("000014", "购物车中没有该商品");
            int num = line.getIntValue("num");
            if (type == 1 && stockOf(m.get("merchantId"), line.get("nrId")).getIntValue("stock") < num)
                throw new ApiError("000010", drug(line.get("nrId")).get("nrName") + "库存不足");
            double price = linePrice(line);
            JSONObject item = type == 2 ? ShopApi.suitView(find(suits, "suitId", line.get("nrId")))
                    : ShopApi.drugView(drug(line.get("nrId")), stockOf(m.get("merchantId"), line.get("nrId")));
            item.putAll(obj("type", type, "num", num, "price", price, "nrId", line.get("nrId")));
            if (type == 2) item.put("nrName", item.get("suitName"));
            item.put("name", item.get("nrName"));
            items.add(item);
            lines.add(line);
            ids.add(line.get("nrId"));
            total += price * num;
        }
        if (items.isEmpty()) throw new ApiError("000001", "没有要提交的商品");
        if (sendType != TYPE_ZITI && total < m.getDoubleValue("limitMoney"))
            throw new ApiError("000015", "未达到起送金额" + m.get("limitMoney") + "元");
        double send = sendType == TYPE_ZITI ? 0 : m.getDoubleValue("payMoney");
        if ("y".equals(m.getString("isFreeLimit")) && total >= m.getDoubleValue("freeSendMoney")) send = 0;
        double discount = 0;
        JSONArray acts = activitiesFor(m.get("merchantId"), ids, total);
        for (Object a : acts) discount += ((JSONObject) a).getDoubleValue("couponMoney");
        JSONArray usedCoupons = new JSONArray();
        Object couponId = x.get("couponIds");
        if (couponId != null && !String.valueOf(couponId).isEmpty() && !"0".equals(String.valueOf(couponId))) {
            JSONObject c = need(coupons, "id", couponId, "优惠券");
            if (!eq(c.get("merchantId"), m.get("merchantId")) || used(u, c) || total < c.getDoubleValue("couponsCondition"))
                throw new ApiError("000016", "优惠券不可用");
            discount += c.getDoubleValue("discountAmount");
            usedCoupons.add(c);
        }
        discount = Math.min(discount, total);
        long now = System.currentTimeMillis();
        int id = id();
        JSONObject ord = obj("orderId", id, "id", id, "orderno", String.format("KM%1$tY%1$tm%1$td%2$06d", now, id), "userId", u.get("userId"),
                "merchantId", m.get("merchantId"), "merchantName", m.get("merchantName"), "sendType", sendType, "status", 0,
                "payType", x.getIntValue("payType"), "payStatus", 0, "isPay", 0, "totalPrice", round(total), "sendMoney", round(send), "couponPrice", round(discount),
                "payMoney", round(total - discount), "finalPrice", round(total + send - discount), "remarks", x.get("message"),
                "message", x.get("message"), "couponId", usedCoupons.isEmpty() ? null : usedCoupons.getJSONObject(0).get("id"),
                "couponDataList", usedCoupons, "orderActivityList", acts, "orderDetail", items, "drugList", items,
                "createdate", now, "createTime", now, "updatedate", now, "deadline", now + 24 * 3600 * 1000L,
                "pickGoodNo", sendType == TYPE_ZITI ? String.format("%06d", random.nextInt(1000000)) : "", "logistics", new JSONArray(),
                "hasExtend", 0, "signTime", 0, "ticketPrice", 0, "bannerUrl", "", "platformCouponsList", new JSONArray());
        if (addr != null)
            for (String k : new String[]{"name", "phone", "address", "provinceName", "cityName", "areaName", "addressName"}) ord.put(k, addr.get(k));
        ord.put("addressId", addr == null ? null : addr.get("deliveryAddressId"));
        ord.put("lines", lines);
        return ord;
    }

    /** Stores a built order: takes its lines out of the cart and the stock, tells the user. */
    private static void commit(JSONObject u, JSONObject ord) {
        for (Object o : (List<?>) ord.remove("lines")) {
            JSONObject line = (JSONObject) o;
            cart.remove(line);
            if (line.getIntValue("type") == 1) {
                JSONObject s = stockOf(line.get("merchantId"), line.get("nrId"));
                s.put("stock", s.getIntValue("stock") - line.getIntValue("num"));
                s.put("sales", s.getIntValue("sales") + line.getIntValue("num"));
            }
        }
        orders.add(ord);
        setStatus(ord, 0, "用户");
    }

    static void setStatus(JSONObject o, int status, String who) {
        String[] names = {"订单已提交", "商家已受理", "已确认收货", "已评价", "订单已关闭", "已签收"};
        long now = System.currentTimeMillis();
        o.put("status", status);
        o.put("updatedate", now);
        if ((status == 5 || status == 2) && o.getLongValue("signTime") == 0) o.put("signTime", now);
        o.getJSONArray("logistics").add(0, obj("logisticsInfoId", id(), "orderStatusDescr", names[status], "changeDate", now,
                "changePeople", who, "receivePersonTel", o.get("phone")));
        messages.add(obj("id", id(), "userId", o.get("userId"), "msgType", 1, "title", "订单消息", "content",
                "订单" + o.get("orderno") + names[status], "targetId", o.get("orderId"), "targetType", 1, "readStatus", 0,
                "linkAddress", "", "createTime", now));
    }

    private static List<JSONObject> myOrders(Req r) {
        JSONObject u = r.user();
        int tab = r.i("status", 0);
        List<JSONObject> l = newest(where(orders, o -> eq(o.get("userId"), u.get("userId")) && !o.getBooleanValue("deleted")
                && (tab <= 0 || (tab == 1 && o.getIntValue("status") == 0)
                || (tab == 2 && (o.getIntValue("status") == 1 || o.getIntValue("status") == 5))
                || (tab == 3 && o.getIntValue("status") == 2) || (tab == 4 && o.getIntValue("status") == 0)
                || (tab == 5 && o.getIntValue("status") == 0 && o.getIntValue("payType") == 1 && o.getIntValue("payStatus") == 0))));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : l) out.add(detail(o));
        return out;
    }

    private static JSONObject myOrder(Req r) {
        JSONObject o = need(orders, "orderId", r.str("orderId"), "订单");
        JSONObject u = r.userOpt();
        if (u == null) u = find(users, "userId", o.get("userId"));
        if (u == null || !u.getBooleanValue("online") || !eq(o.get("userId"), u.get("userId")) || o.getBooleanValue("deleted"))
            throw new ApiError("000002", "请先登录");
        return o;
    }

    static JSONObject detail(JSONObject o) {
        JSONObject v = copy(o);
        JSONObject m = merchant(o.get("merchantId"));
        JSONObject mv = copy(m);
        mv.put("merchantmobile", m.get("merchantMobile"));
        mv.put("businessTimeStartEnd", m.get("openHour"));
        v.put("merchantObj", mv);
        for (String k : new String[]{"merchantAddr", "merchantMobile", "merchantPic", "merchantLatitude", "merchantLongitude", "openHour",
                "limitMoney", "freeSendMoney", "isFreeLimit", "tags", "merchantAttrs", "isFranchise"})
            v.put(k, m.get(k));
        JSONObject u = find(users, "userId", o.get("userId"));
        v.put("isCollect", u != null && UserApi.favourite(u, m) != null ? 1 : 0);
        v.put("leftTime", Math.max(0, o.getLongValue("deadline") - System.currentTimeMillis()));
        JSONArray items = new JSONArray();
        int num = 0;
        for (Object it : o.getJSONArray("orderDetail")) {
            JSONObject i = copy((JSONObject) it);
            num += i.getIntValue("num");
            if (i.getIntValue("type") == 2) i.put("suitNum", i.get("num"));
            items.add(obj("type", i.get("type"), i.getIntValue("type") == 2 ? "suitObj" : "drugObj", i));
        }
        v.put("merchantDrugNum", num);
        v.put("orderDetail1", items);
        v.put("companyName", o.getIntValue("sendType") == TYPE_ZITI ? "到店自提" : "商家配送");
        v.remove("logistics");
        return v;
    }

    /** The first order screens (getOrderList/getOrderDetail) read payMoney as the delivery fee. */
    private static JSONObject oldView(JSONObject v) {
        v.put("payMoney", v.get("sendMoney"));
        return v;
    }

    private static Object evaluate(Req r) {
        JSONObject u = r.user();
        JSONObject m = need(merchants, "merchantId", r.str("merchantId"), "商家");
        JSONObject o = r.str("orderId") == null ? null : need(orders, "orderId", r.str("orderId"), "订单");
        if (o != null) {
            if (!eq(o.get("userId"), u.get("userId"))) throw new ApiError("000003", "无权评价");
            if (o.getIntValue("status") == 3) throw new ApiError("000997", "已经评价过");
            if (o.getIntValue("status") != 2) throw new ApiError("000001", "确认收货后才能评价");
        }
        int star = r.i("evaluateStar", 5);
        if (star < 1 || star > 5) throw new ApiError("000001", "评分无效");
        int id = id();
        JSONObject e = obj("id", id, "merchantId", m.get("merchantId"), "orderId", r.str("orderId"), "userId", u.get("userId"),
                "userTel", ShopApi.mask(u.getString("userTel")), "userPic", u.get("userPic"), "evaluateContent", r.str("evaluateContent"),
                "evaluateStar", star, "effectiveNum", 0, "evaluateTime", System.currentTimeMillis(), "createTime", System.currentTimeMillis());
        merchantEvaluates.add(e);
        if (o != null) setStatus(o, 3, "用户");
        return e;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
