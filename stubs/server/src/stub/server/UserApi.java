package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static stub.server.KkmyServer.ApiError;
import static stub.server.KkmyServer.Req;
import static stub.server.KkmyServer.route;
import static stub.server.Store.*;

/**
 * User area of the backend stand-in {@link KkmyServer}: SMS codes, login/register/logout and the
 * session, user centre and settings, delivery addresses, favourite shops, find-drug records,
 * system messages, feedback, WeChat binding, medicine kits.
 */
class UserApi {

    static void register() {
        // ------------------------------------------------ SMS code, login, session
        route("/sms/smsSend.do", UserApi::sendCode);
        route("/user/reqVerify.do", UserApi::sendCode);
        route("/user/quickLogin.do", r -> login(r, true));
        route("/user/login.do", r -> login(r, false));
        route("/user/onlyLogin.do", r -> {
            // the single-login check: code "0" when the account's last login came from another device (push channel)
            JSONObject u = find(users, "userTel", r.str("tel"));
            if (u != null && u.getString("channelId") != null && !eq(u.get("channelId"), r.str("channelId")))
                throw new ApiError("0", "您的账号已在其他设备登录");
            return null;
        });
        route("/user/register.do", r -> {
            String tel = r.str("userTel");
            checkCode(tel, r.str("verifyCode"));
            if (find(users, "userTel", tel) != null) throw new ApiError("000006", "该手机号已注册");
            JSONObject u = newUser(tel);
            u.put("userPwd", r.str("userPwd"));
            u.put("online", true);
            return view(u);
        });
        route("/user/updatePassword.do", r -> {
            checkCode(r.str("userTel"), r.str("verifyCode"));
            JSONObject u = need(users, "userTel", r.str("userTel"), "用户");
            u.put("userPwd", r.str("userPwd"));
            return view(u);
        });
        route("/user/logout.do", r -> {
            JSONObject u = find(users, "userId", r.str("userId"));
            if (u == null) u = find(users, "userTel", r.str("tel"));
            if (u == null) u = find(users, "onlineId", r.str("onlineId"));
            if (u != null) u.put("online", false);
            return null;
        });
        route("/user/heartBeat.do", r -> {
            JSONObject u = r.user();
            if (u.getString("onlineId") == null) u.put("onlineId", String.valueOf(id()));
            u.put("lastBeat", System.currentTimeMillis());
            return u.get("onlineId");
        });
        route("/user/bindOwnServer.do", r -> {
            JSONObject u = r.userOpt();
            if (u != null) {
                u.put("appId", r.str("appid"));
                u.put("channelId", r.str("channelid"));
            }
            return null;
        });
        route("/user/firstActive.do", r -> obj("cityCode", r.str("cityCode"), "activeTime", System.currentTimeMillis()));
        route("/user/syncUserData.do", r -> userData(r.user()));
        route("/user/updateUserInfo.do", r -> {
            JSONObject u = r.user();
            for (String k : new String[]{"userName", "userSex", "birthday", "healthState"})
                if (r.p.containsKey(k)) u.put(k, r.str(k));
            return view(u);
        });
        route("/user/uploadPicture.do", r -> {
            JSONObject u = r.user();
            byte[] data = r.files.isEmpty() ? decode(r.str("fileData")) : r.files.values().iterator().next();
            if (data == null || data.length == 0) throw new ApiError("000001", "图片为空");
            String path = Files.keep("user", data, ".jpg");
            u.put("userPic", path);
            return path; // the picture's address, as MineFragment reads body.result
        });

        // ------------------------------------------------ user centre, settings
        route("/user/userCenter.do", r -> userCenter(r.user()));
        route("/user/userCenterChange.do", r -> userCenter(r.user()));
        route("/user/getUserCenter.do", r -> userCenter(r.user()));
        route("/user/userCenterRead.do", r -> {
            markRead(r.user(), null);
            return null;
        });
        route("/user/getUnReadNum.do", r -> obj("unReadNum", unread(r.user())));
        route("/user/pharmacistNewRead.do", r -> {
            r.user().put("pharmacistNewCnt", 0);
            return null;
        });
        route("/user/saveUserSetting.do", r -> {
            JSONObject s = settings(r.user());
            for (String k : new String[]{"activityRemind", "replyRemind", "restNoRemind", "wifiShowImage", "createShortcut",
                    "inStatusbar", "discountRemind"})
                if (r.p.containsKey(k)) s.put(k, r.str(k));
            return s;
        });
        route("/user/getUserSetting.do", r -> settings(r.user()));
        route("/user/bindWechat.do", r -> {
            JSONObject u = r.user();
            u.put("openId", r.str("openId"));
            u.put("unionId", r.str("unionId"));
            u.put("isBindWechat", 1);
            return view(u);
        });
        route("/user/unBindWechat.do", r -> {
            JSONObject u = r.user();
            u.remove("openId");
            u.remove("unionId");
            u.put("isBindWechat", 0);
            return view(u);
        });
        route("/user/userRecommendInfo.do", r -> {
            JSONObject u = r.user();
            return obj("userId", u.get("userId"), "recommendCode", u.get("recommendCode"), "userTel", u.get("userTel"),
                    "qrCodeUrl", "/kkmy2.0/qrcode/" + u.get("recommendCode") + ".png", "recommendNum",
                    where(users, o -> eq(o.get("referrer"), u.get("recommendCode"))).size(), "account", u.get("userTel"), "count",
                    where(users, o -> eq(o.get("referrer"), u.get("recommendCode"))).size(), "pic", u.get("userPic"));
        });
        route("/user/getExperienceDetail.do", r -> {
            JSONObject u = need(users, "userTel", r.str("userTel"), "用户");
            List<JSONObject> l = where(orders, o -> eq(o.get("userId"), u.get("userId")) && o.getIntValue("status") >= 2
                    && o.getIntValue("status") != 4);
            // one row per finished order (10 points); type 0 lists today's rows, 1 all of them
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
            for (JSONObject o : newest(l)) {
                long t = o.getLongValue("signTime") > 0 ? o.getLongValue("signTime") : o.getLongValue("updatedate");
                if (r.i("type", 1) != 0 || t >= today)
                    rows.add(obj("operTime", t, "operExperience", 10, "operDesc", "订单" + o.get("orderno") + "完成"));
            }
            JSONObject page = r.page(rows);
            page.put("experience", l.size() * 10);
            return page;
        });

        // ------------------------------------------------ delivery addresses
        route("/user/getUserAddresses.do", r -> {
            JSONObject u = r.user();
            List<JSONObject> l = where(addresses, a -> eq(a.get("userId"), u.get("userId")));
            l.sort((a, b) -> b.getIntValue("status") - a.getIntValue("status"));
            return r.page(l);
        });
        route("/user/getUserDefaultRecive.do", r -> {
            JSONObject u = r.user();
            List<JSONObject> l = where(addresses, a -> eq(a.get("userId"), u.get("userId")));
            for (JSONObject a : l) if (a.getIntValue("status") == 1) return a;
            return l.isEmpty() ? null : l.get(0);
        });
        route("/user/insOrUpdUserRecive.do", r -> {
            JSONObject u = r.user();
            JSONObject a;
            if ("U".equals(r.str("insOrUpd"))) {
                a = need(addresses, "deliveryAddressId", r.str("deliveryAddressId"), "收货地址");
                if (!eq(a.get("userId"), u.get("userId"))) throw new ApiError("000003", "无权修改");
            } else {
                int id = id();
                a = obj("id", id, "deliveryAddressId", id, "userId", u.get("userId"), "createTime", System.currentTimeMillis());
                addresses.add(a);
            }
            for (String k : new String[]{"name", "phone", "address", "provinceCode", "cityCode", "areaCode", "provinceName",
                    "cityName", "areaName", "addressLongitude", "addressLatitude", "addressName"})
                if (r.p.containsKey(k)) a.put(k, r.p.get(k));
            boolean first = where(addresses, o -> eq(o.get("userId"), u.get("userId"))).size() == 1;
            int status = r.i("status", first ? 1 : a.getIntValue("status"));
            if (status == 1)
                for (JSONObject o : addresses) if (eq(o.get("userId"), u.get("userId"))) o.put("status", 0);
            a.put("status", status);
            return a;
        });
        route("/user/delUserRecive.do", r -> {
            JSONObject a = need(addresses, "deliveryAddressId", r.str("deliveryAddressId"), "收货地址");
            addresses.remove(a);
            return null;
        });

        // ------------------------------------------------ favourite shops
        // a scanned shop code (the shop's recommandCode, or a pharmacist's inviteCode) opens the shop; signed in, it is kept too
        route("/user/collectMerchant.do", r -> {
            JSONObject u = r.str("recommandCode") != null ? r.userOpt() : r.user();
            String mid = r.str("merchantId");
            if (mid == null && r.str("recommandCode") != null) {
                JSONObject shop = find(merchants, "recommandCode", r.str("recommandCode"));
                mid = shop != null ? shop.getString("merchantId")
                        : need(pharmacists, "inviteCode", r.str("recommandCode"), "推荐码").getString("merchantId");
            }
            JSONObject m = need(merchants, "merchantId", mid, "商家");
            if (u != null && favourite(u, m) == null)
                favMerchants.add(obj("id", id(), "userId", u.get("userId"), "merchantId", m.get("merchantId"), "createTime",
                        System.currentTimeMillis()));
            return ShopApi.merchantView(m, r);
        });
        route("/user/delFavoriteMerchant.do", r -> {
            JSONObject f = favourite(r.user(), need(merchants, "merchantId", r.str("merchantId"), "商家"));
            if (f != null) favMerchants.remove(f);
            return null;
        });
        route("/user/getFavoriteMerchants.do", r -> r.page(favouriteShops(r.user(), r)));
        route("/user/getLateMerchantFavorites.do", r -> {
            List<JSONObject> l = favouriteShops(r.user(), r);
            return obj("dataList", l.subList(0, Math.min(3, l.size())), "total", l.size());
        });
        // The older list of followed shops: {total, merchants} paged by pageNo from 0 and pageCount, stars out of 10.
        route("/user/getUserAttention.do", r -> {
            List<JSONObject> l = favouriteShops(r.user(), r);
            int size = Math.max(1, r.i("pageCount", 8)), from = Math.min(l.size(), Math.max(0, r.i("pageNo", 0)) * size);
            List<JSONObject> out = new java.util.ArrayList<JSONObject>();
            for (JSONObject v : l.subList(from, Math.min(l.size(), from + size))) {
                v.put("reviewStar", String.valueOf(v.getDoubleValue("evaluateStar") * 2));
                out.add(v);
            }
            return obj("total", String.valueOf(l.size()), "merchants", out);
        });
        // the older collection list: each shop's consultations so far and whether it delivers to the user's position (5 km)
        route("/user/getAttentionList.do", r -> {
            JSONObject page = r.page(favouriteShops(r.user(), r));
            for (Object o : page.getJSONArray("dataList")) {
                JSONObject v = (JSONObject) o;
                v.put("serviceCount", String.valueOf(where(dialogs, d -> eq(d.get("merchantId"), v.get("merchantId"))).size()));
                v.put("sendDistanceFlag", String.valueOf(v.getIntValue("sendType") == 1 && v.getDoubleValue("distance") <= 5000));
            }
            return page;
        });
        route("/coupon/getMyDiscount.do", r -> {
            JSONObject u = r.user();
            // each coupon with its shop's distance in km from the user's last position, else the location stand-in's default fix
            double lat = u.containsKey("lastLatitude") ? u.getDoubleValue("lastLatitude") : Double.parseDouble(System.getProperty("stub.location.lat", "39.9087")),
                    lon = u.containsKey("lastLongitude") ? u.getDoubleValue("lastLongitude") : Double.parseDouble(System.getProperty("stub.location.lon", "116.3975"));
            List<JSONObject> l = new java.util.ArrayList<JSONObject>();
            for (JSONObject c : newest(where(userCoupons, c -> eq(c.get("userId"), u.get("userId"))))) {
                JSONObject v = copy(c), m = merchant(c.get("merchantId"));
                v.put("distance", distance(lat, lon, m.getDoubleValue("merchantLatitude"), m.getDoubleValue("merchantLongitude")) / 1000);
                l.add(v);
            }
            return r.page(l);
        });

        // ------------------------------------------------ find-drug records
        route("/user/insertUserFindDrug.do", r -> {
            JSONObject u = r.user();
            int id = id();
            JSONObject f = obj("id", id, "findDrugId", id, "userId", u.get("userId"), "nrName", r.str("nrName"), "drugName", r.str("nrName"), "createTime",
                    System.currentTimeMillis(), "status", 0);
            findDrugs.add(f);
            return f;
        });
        route("/user/getUserFindDrug.do", r -> {
            JSONObject u = r.user();
            return r.page(newest(where(findDrugs, f -> eq(f.get("userId"), u.get("userId")))));
        });
        route("/user/deleteUserFindDrug.do", r -> {
            findDrugs.remove(need(findDrugs, "findDrugId", r.str("findDrugId"), "找药记录"));
            return null;
        });

        // ------------------------------------------------ system messages (msgType 1 order, 2 activity, 3 notice, 4 shop)
        // the older list knows order and activity messages only
        route("/user/getMsgList.do", r -> {
            JSONObject u = r.user();
            return r.page(msgViews(where(messages, m -> eq(m.get("userId"), u.get("userId")) && m.getIntValue("msgType") <= 2)));
        });
        route("/messageCenter/getMessageCenterList.do", r -> {
            JSONObject u = r.user();
            return r.page(msgViews(where(messages, m -> eq(m.get("userId"), u.get("userId"))
                    && (r.str("msgType") == null || eq(m.get("msgType"), r.str("msgType"))))));
        });
        route("/user/msgRead.do", r -> {
            JSONObject u = r.user();
            for (JSONObject m : messages)
                if (eq(m.get("userId"), u.get("userId")) && eq(m.get("targetId"), r.str("targetId"))
                        && (r.str("targetType") == null || eq(m.get("targetType"), r.str("targetType"))))
                    m.put("readStatus", 1);
            return obj("unReadNum", unread(u));
        });
        // a tap on what a push or the message center showed (type 3 activity, 4 drug, 5 shop), counted
        route("/messageCenter/msgClickCount.do", r -> {
            JSONObject c = obj("id", id(), "userId", r.str("userId"), "type", r.i("type", 0), "activityId", r.i("activityId", 0), "drugId",
                    r.i("drugId", 0), "merchantId", r.i("merchantId", 0), "userMessageId", r.i("userMessageId", 0), "createTime",
                    System.currentTimeMillis());
            clicks.add(c);
            return obj("clickCount", where(clicks, x -> x.getIntValue("type") == c.getIntValue("type")
                    && eq(x.get("activityId"), c.get("activityId"))).size());
        });
        route("/messageCenter/clearUserMsg.do", r -> {
            JSONObject u = r.user();
            messages.removeIf(m -> eq(m.get("userId"), u.get("userId"))
                    && (r.i("isClearAll", 1) == 1 || m.getIntValue("readStatus") == 1));
            return null;
        });

        // ------------------------------------------------ feedback
        route("/feedback/userFeedBack.do", r -> {
            if (r.str("feedbackContent", "").trim().isEmpty()) throw new ApiError("000001", "反馈内容不能为空");
            JSONObject u = r.userOpt();
            JSONObject f = obj("id", id(), "userId", u == null ? null : u.get("userId"), "feedbackContent",
                    r.str("feedbackContent"), "telephone", r.str("telephone"), "bak1", r.str("bak1"), "createTime",
                    System.currentTimeMillis());
            feedback.add(f);
            return f;
        });

        // ------------------------------------------------ medicine kits (family medicine chests)
        route("/familyMedicineChest/addMedicineChest.do", r -> addChest(r));
        route("/familyMedicineChest/addMedicalChest.do", r -> addChest(r));
        route("/familyMedicineChest/updateMedicineChest.do", r -> {
            JSONObject c = myChest(r, r.str("id", r.str("medicineChestId")));
            String name = r.str("name", c.getString("name"));
            if (!name.equals(c.getString("name")) && chestNamed(r.user(), name) != null)
                throw new ApiError("101200", "名称已存在");
            c.put("name", name);
            c.put("age", r.str("age", c.getString("age")));
            c.put("gender", r.str("gender", c.getString("gender")));
            return chestView(c, null);
        });
        route("/familyMedicineChest/deleteMedicineChest.do", r -> {
            JSONObject c = myChest(r, r.str("medicineChestId"));
            chests.remove(c);
            chestDrugs.removeIf(d -> eq(d.get("medicineChestId"), c.get("medicineChestId")));
            return null;
        });
        route("/familyMedicineChest/getMedicineChestList.do", r -> {
            JSONObject u = r.user();
            JSONObject own = defaultChest(u);
            List<JSONObject> l = where(chests, c -> eq(c.get("userId"), u.get("userId")));
            JSONArray out = new JSONArray();
            for (JSONObject c : l) out.add(chestView(c, r.str("drugId")));
            return r.v2 ? out : obj("dataList", out, "total", out.size(), "favoriteDrugTotal", chestDrugList(own).size());
        });
        route("/familyMedicineChest/getMedicineChestDetailList.do", r -> {
            JSONObject u = r.user();
            JSONArray out = new JSONArray();
            for (JSONObject c : where(chests, c -> eq(c.get("userId"), u.get("userId")))) {
                JSONObject v = chestView(c, null);
                v.put("drugList", chestDrugList(c));
                out.add(v);
            }
            return out;
        });
        route("/familyMedicineChest/addMedicineToChest.do", r -> { // the chests name their owner (the app may send no userId)
            JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品");
            int n = 0;
            for (Object cid : ids(r.str("medicineChests"))) {
                JSONObject c = myChest(r, String.valueOf(cid));
                if (where(chestDrugs, x -> eq(x.get("medicineChestId"), c.get("medicineChestId"))
                        && eq(x.get("drugId"), d.get("nrId"))).isEmpty()) {
                    chestDrugs.add(obj("id", id(), "medicineChestId", c.get("medicineChestId"), "drugId", d.get("nrId"),
                            "userId", c.get("userId"), "createTime", System.currentTimeMillis()));
                    n++;
                }
            }
            return obj("addCount", n);
        });
        route("/familyMedicineChest/deleteMedicineToChest.do", r -> {
            JSONObject c = myChest(r, r.str("medicineChestId"));
            for (Object id : ids(r.str("drugId")))
                chestDrugs.removeIf(x -> eq(x.get("medicineChestId"), c.get("medicineChestId")) && eq(x.get("drugId"), id));
            return chestView(c, null);
        });
        route("/familyMedicineChest/getDrugList.do", r -> {
            JSONObject c = need(chests, "medicineChestId", r.str("medicineChestId"), "药箱");
            return chestDrugList(c);
        });
        route("/familyMedicineChest/getDefaultDrugs.do", r -> {
            JSONArray out = chestDrugList(defaultChest(r.user()));
            return obj("dataList", out, "total", out.size());
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Object sendCode(Req r) {
        String tel = r.str("userTel");
        if (tel == null || !tel.matches("1\\d{10}")) throw new ApiError("000001", "手机号格式不正确");
        String type = r.str("verifyType", "0");
        if ("1".equals(type) && find(users, "userTel", tel) != null) throw new ApiError("000006", "该手机号已注册");
        if ("2".equals(type) && find(users, "userTel", tel) == null) throw new ApiError("000007", "该手机号未注册");
        // The code is only generated and kept in smsCodes for checkCode and the lastSmsCode admin
        // path to read; no text message goes out, unlike the real SMS service, which delivers the
        // code to the phone.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        return obj("userTel", tel, "verifyType", type);
    }

    private static void checkCode(String tel, String code) {
        if (tel == null || code == null || !code.equals(smsCodes.get(tel))) throw new ApiError("000004", "验证码错误");
        smsCodes.remove(tel);
    }

    private static Object login(Req r, boolean bySms) {
        String tel = r.str("userTel");
        JSONObject u = find(users, "userTel", tel);
        if (bySms) {
            checkCode(tel, r.str("passwordTemp"));
            if (u == null) {
                u = newUser(tel);
                if (r.str("recommendCode") != null) u.put("referrer", r.str("recommendCode"));
            }
        } else {
            if (u == null) throw new ApiError("000007", "该手机号未注册");
            // the stored password, or the temporary password sent by SMS (verifyType 5), used once
            if (u.getString("userPwd") == null || !u.getString("userPwd").equals(r.str("userPwd"))) {
                if (r.str("userPwd") == null || !r.str("userPwd").equals(smsCodes.get(tel))) throw new ApiError("000005", "密码错误");
                smsCodes.remove(tel);
            }
        }
        u.put("online", true);
        u.put("onlineId", String.valueOf(id()));
        u.put("appId", r.str("appid"));
        u.put("channelId", r.str("channelid"));
        if (r.str("cityCode") != null) u.put("cityCode", r.str("cityCode"));
        return view(u);
    }

    private static JSONObject newUser(String tel) {
        int id = id();
        JSONObject u = obj("userId", String.valueOf(id), "id", id, "userTel", tel, "userName", "用户" + tel.substring(7), "bak1",
                "用户" + tel.substring(7), "userPic", "", "isBindWechat", 0, "recommendCode", "U" + id, "cardNum", 0,
                "pharmacistNewCnt", 0, "createTime", System.currentTimeMillis());
        users.add(u);
        messages.add(obj("id", id(), "userId", u.get("userId"), "msgType", 3, "title", "欢迎", "content", "欢迎使用，注册成功。",
                "targetId", id, "targetType", 3, "readStatus", 0, "linkAddress", "", "createTime", System.currentTimeMillis()));
        return u;
    }

    /** The user as the login answers carry it. */
    static JSONObject view(JSONObject u) {
        JSONObject v = copy(u);
        v.remove("online");
        v.put("userGroups", where(joins, j -> eq(j.get("userId"), u.get("userId"))));
        return v;
    }

    private static JSONObject userData(JSONObject u) {
        List<JSONObject> c = where(cart, x -> eq(x.get("userId"), u.get("userId")));
        int num = 0;
        double price = 0;
        for (JSONObject x : c) {
            num += x.getIntValue("num");
            price += OrderApi.linePrice(x) * x.getIntValue("num");
        }
        return obj("userId", u.get("userId"), "shopCartNum", num, "shopCartTotalPrice", Math.round(price * 100) / 100.0,
                "unReadMsgNum", unread(u));
    }

    private static JSONObject userCenter(JSONObject u) {
        List<JSONObject> mine = where(orders, o -> eq(o.get("userId"), u.get("userId")) && !o.getBooleanValue("deleted"));
        JSONObject v = view(u);
        v.put("unSendOrderNum", where(mine, o -> o.getIntValue("status") == 0).size());
        v.put("sendingOrderNum", where(mine, o -> o.getIntValue("status") == 1 || o.getIntValue("status") == 5).size());
        v.put("unEveOrderNum", where(mine, o -> o.getIntValue("status") == 2).size());
        v.put("unReadMsgNum", unread(u));
        v.put("userNotReadMsgNum", unread(u));
        v.put("medPrescribeCount", where(services, s -> eq(s.get("userId"), u.get("userId"))).size());
        v.put("bookSerNum", where(services, s -> eq(s.get("userId"), u.get("userId")) && s.getIntValue("serviceType") == 2).size());
        v.put("immedSerNum", where(services, s -> eq(s.get("userId"), u.get("userId")) && s.getIntValue("serviceType") != 2).size());
        v.put("merchantNum", where(favMerchants, f -> eq(f.get("userId"), u.get("userId"))).size());
        v.put("reviewNum", u.getJSONArray("reviews") == null ? 0 : u.getJSONArray("reviews").size()); // the shops' reviews of the user
        v.put("useAppVersion", String.valueOf(version.get("versionCode"))); // the newest app version's code
        JSONObject referrer = u.get("referrer") == null ? null : find(users, "recommendCode", u.getString("referrer"));
        v.put("referrerTel", referrer == null ? null : referrer.get("userTel")); // the phone of the user whose recommend code this user gave
        v.put("couponNum", where(userCoupons, c -> eq(c.get("userId"), u.get("userId"))).size());
        JSONObject city = cityOf(u.getString("cityCode"));
        v.put("cityName", city == null ? null : city.get("cityName"));
        return v;
    }

    /**
     * Messages newest first as the lists read them: createTime as a database timestamp text (whole seconds), the message
     * center's msg* fields and, for its kind, where a tap goes (adPgCode, a screen, and its
     * parameters adPageParam; a url opens the page).
     */
    private static List<JSONObject> msgViews(List<JSONObject> l) {
        List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        for (JSONObject m : newest(l)) {
            JSONObject v = copy(m);
            long t = m.getLongValue("createTime");
            int type = m.getIntValue("msgType");
            Object target = m.get("targetId");
            String link = m.getString("linkAddress");
            v.putAll(obj("createTime", new java.sql.Timestamp(t / 1000 * 1000).toString(), "msgTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(t), "msgTitle", m.get("title"), "msgContent", m.get("content"), "msgImg", m.get("iconUrl"), "userMerssageId",
                    m.get("id"), "activityId", type == 2 ? target : 0));
            JSONObject to = type == 1 ? obj("adPgCode", "OrderInfoActivity", "adPageParam", obj("orderId", target).toJSONString(), "orderId", target)
                    : type == 4 ? obj("adPgCode", "DrugShopInfoActivity", "adPageParam", obj("merchantId", String.valueOf(target)).toJSONString())
                    : obj("adPgCode", "", "adPageParam", link == null || link.isEmpty() ? "" : obj("url", link, "activityId", target).toJSONString(),
                    "activityState", 0);
            v.put(new String[]{"", "orderMsgVo", "activityMsgVo", "noticeMsgVo", "merchantMsgVo"}[Math.max(0, Math.min(4, type))], to);
            out.add(v);
        }
        return out;
    }

    static int unread(JSONObject u) {
        return where(messages, m -> eq(m.get("userId"), u.get("userId")) && m.getIntValue("readStatus") == 0).size();
    }

    private static void markRead(JSONObject u, String type) {
        for (JSONObject m : messages)
            if (eq(m.get("userId"), u.get("userId")) && (type == null || eq(m.get("msgType"), type))) m.put("readStatus", 1);
    }

    private static JSONObject settings(JSONObject u) {
        JSONObject s = u.getJSONObject("settings");
        if (s == null) {
            // "y"/"n" as the app sends and reads them
            s = obj("userId", u.get("userId"), "activityRemind", "y", "replyRemind", "y", "restNoRemind", "n", "wifiShowImage",
                    "n", "createShortcut", "y", "inStatusbar", "y", "discountRemind", "y");
            u.put("settings", s);
        }
        return s;
    }

    /** A user's phone number as a review shows it (the app masks it). */
    static String telOf(Object userId) {
        JSONObject u = find(users, "userId", userId);
        return u == null ? null : u.getString("userTel");
    }

    static JSONObject favourite(JSONObject u, JSONObject m) {
        for (JSONObject f : favMerchants)
            if (eq(f.get("userId"), u.get("userId")) && eq(f.get("merchantId"), m.get("merchantId"))) return f;
        return null;
    }

    private static List<JSONObject> favouriteShops(JSONObject u, Req r) {
        List<JSONObject> l = newest(where(favMerchants, f -> eq(f.get("userId"), u.get("userId"))));
        List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        for (JSONObject f : l) {
            JSONObject v = ShopApi.merchantView(merchant(f.get("merchantId")), r);
            v.put("id", f.get("id"));
            out.add(v);
        }
        return out;
    }

    private static byte[] decode(String s) {
        if (s == null) return null;
        try {
            return java.util.Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return s.getBytes();
        }
    }

    /** Ids sent as a JSON array, a comma list or a single value. */
    static JSONArray ids(String s) {
        JSONArray a = new JSONArray();
        if (s == null) return a;
        s = s.trim();
        if (s.startsWith("[")) {
            for (Object o : com.alibaba.fastjson.JSON.parseArray(s))
                a.add(o instanceof JSONObject ? ((JSONObject) o).getOrDefault("medicineChestId", ((JSONObject) o).get("id")) : o);
        } else for (String x : s.split(",")) if (!x.trim().isEmpty()) a.add(x.trim());
        return a;
    }

    private static Object addChest(Req r) {
        JSONObject u = r.user();
        String name = r.str("name", "药箱" + (where(chests, c -> eq(c.get("userId"), u.get("userId"))).size() + 1));
        if (chestNamed(u, name) != null) throw new ApiError("101200", "名称已存在");
        JSONObject c = newChest(u, name, r.str("age", ""), r.str("gender", ""));
        chests.add(c);
        return chestView(c, null);
    }

    private static JSONObject newChest(JSONObject u, String name, String age, String gender) {
        int id = id();
        return obj("id", id, "medicineChestId", id, "userId", u.get("userId"), "name", name, "age", age, "gender", gender,
                "isDefault", "0", "createTime", System.currentTimeMillis());
    }

    /** The user's own chest (made on first use): the drugs a user collects without naming a member's chest. */
    private static JSONObject defaultChest(JSONObject u) {
        for (JSONObject c : chests) if (eq(c.get("userId"), u.get("userId")) && "1".equals(c.getString("isDefault"))) return c;
        JSONObject c = newChest(u, "我", "", "");
        c.put("isDefault", "1");
        chests.add(c);
        return c;
    }

    private static JSONObject chestNamed(JSONObject u, String name) {
        for (JSONObject c : chests) if (eq(c.get("userId"), u.get("userId")) && eq(c.get("name"), name)) return c;
        return null;
    }

    /** A chest of the user; the delete calls name the chest alone, so its owner must be signed in. */
    private static JSONObject myChest(Req r, String id) {
        JSONObject c = need(chests, "medicineChestId", id, "药箱");
        JSONObject u = r.userOpt() != null ? r.userOpt() : find(users, "userId", c.get("userId"));
        if (u == null || !u.getBooleanValue("online")) throw new ApiError("000002", "请先登录");
        if (!eq(c.get("userId"), u.get("userId"))) throw new ApiError("000003", "无权操作");
        return c;
    }

    private static JSONObject chestView(JSONObject c, String drugId) {
        JSONObject v = copy(c);
        List<JSONObject> in = where(chestDrugs, x -> eq(x.get("medicineChestId"), c.get("medicineChestId")));
        v.put("drugNum", in.size());
        v.put("drugCount", in.size());
        v.put("isHave", drugId != null && !where(in, x -> eq(x.get("drugId"), drugId)).isEmpty() ? 1 : 0);
        v.put("hasAdd", v.getIntValue("isHave") == 1 ? "y" : "n");
        v.put("name", c.getString("name") + "的药箱");
        return v;
    }

    private static JSONArray chestDrugList(JSONObject c) {
        JSONArray out = new JSONArray();
        for (JSONObject x : where(chestDrugs, x -> eq(x.get("medicineChestId"), c.get("medicineChestId")))) {
            JSONObject v = ShopApi.drugView(drug(x.get("drugId")), null);
            v.put("medicineChestId", c.get("medicineChestId"));
            out.add(v);
        }
        return out;
    }
}
