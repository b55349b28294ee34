package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.KkmyServer.ApiError;
import static stub.server.KkmyServer.Req;
import static stub.server.KkmyServer.route;
import static stub.server.Store.*;

/**
 * Catalogue area of the backend stand-in {@link KkmyServer}: drugs, categories, search, shops and
 * their stock, activities and coupons, evaluations, brands, the home page and medicine guides.
 * Lists are filtered, sorted and paged from the seed data.
 */
class ShopApi {

    static void register() {
        // ------------------------------------------------ drugs
        route("/drug/getDrugDetail.do", r -> drugDetail(need(drugs, "nrId", r.str("drugId"), "药品"), r));
        route("/drug/getMerchantDrugDetail.do", r -> {
            JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品");
            JSONObject s = stockOf(r.str("merchantId"), d.get("nrId"));
            if (s == null) throw new ApiError("000404", "该药房没有此药品");
            JSONObject v = drugDetail(d, r);
            v.put("kkmyMerchantBean", merchantView(merchant(s.get("merchantId")), r));
            for (JSONObject suit : suits)
                if (eq(suit.get("merchantId"), s.get("merchantId")) && suit.getJSONArray("drugs").contains(d.getIntValue("nrId")))
                    v.put("merchantSultBean", suitView(suit));
            return v;
        });
        route("/drug/getMutiDrugDetail.do", r -> {
            JSONArray out = new JSONArray();
            for (Object id : UserApi.ids(r.str("drugIds"))) {
                JSONObject d = drug(id);
                JSONObject s = stockOf(r.str("merchantId"), id);
                if (d != null && s != null) out.add(drugView(d, s));
            }
            return obj("dataList", out, "total", out.size());
        });
        route("/drug/getHotSellDrugs.do", r -> r.page(shopDrugs(r.str("merchantId"), null, "sales")));
        route("/merchant/getMerchantHotDrug.do", r -> {
            List<JSONObject> l = shopDrugs(r.str("merchantId"), null, "1".equals(r.str("searchType")) ? "new" : "sales");
            return obj("dataList", l.subList(0, Math.min(10, l.size())), "total", l.size());
        });
        route("/merchant/getVagueDrugList.do", r -> r.page(where(shopDrugs(r.str("merchantId"), r.str("drugName"), "sales"),
                d -> inSort(d, r.str("gcId2")))));
        route("/merchant/searchInStore.do", r -> r.page(where(shopDrugs(r.str("merchantId"), r.str("keyWord", r.str("drugName")),
                "2".equals(r.str("searchType")) ? "price" : "sales"), d -> inSort(d, r.str("gcId2")))));
        route("/drug/getDrugSuitList.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject suit : suits)
                if ((r.str("merchantId") == null || eq(suit.get("merchantId"), r.str("merchantId")))
                        && suit.getJSONArray("drugs").contains(r.i("drugId", 0)))
                    out.add(suitView(suit));
            return obj("dataList", out, "total", out.size());
        });
        route("/drug/getFastMedicineRoot.do", r -> obj("dataList", sortTree(0), "total", sortTree(0).size()));
        route("/drug/getAllArugSort.do", r -> obj("dataList", sortTree(0), "total", sortTree(0).size()));
        route("/drug/getSubTypes.do", r -> obj("dataList", sortTree(r.i("sortId", 0))));
        route("/drug/searchFastDrug.do", r -> drugPage(r, where(drugs, d -> inSort(d, r.str("sortTwo", r.str("sortId"))))));
        route("/drug/searchCommonDrug.do", r -> drugPage(r, where(drugs, d -> d.getIntValue("isCommon") == 1)));
        route("/homePage/getCommonDrugs.do", r -> drugPage(r, where(drugs, d -> d.getIntValue("isCommon") == 1)));
        route("/drug/getMerchantAllArugSort.do", r -> merchantSorts(r.str("merchantId")));
        route("/drug/getMerchantAllArugSort2.do", r -> merchantSorts(r.str("merchantId")));
        route("/drug/getMerchantChooseSort.do", r -> obj("dataList", sortTree(0), "sortList", sortList()));
        route("/drug/getNewDrugNearMerchantList.do", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : nearby(r))
                if (stockOf(m.get("merchantId"), r.str("drugId")) != null) {
                    JSONObject s = stockOf(m.get("merchantId"), r.str("drugId"));
                    m.putAll(priceOf(s));
                    m.put("isSell", s.getIntValue("stock") > 0 ? 1 : 0);
                    l.add(m);
                }
            return r.page(l);
        });
        route("/normdrug/getByCode.do", r -> {
            JSONObject d = find(drugs, "nrId", r.str("code"));
            if (d == null) d = find(drugs, "nrName", r.str("code"));
            if (d == null) throw new ApiError("000404", "无效的二维码");
            return drugView(d, null);
        });
        route("/drug/getNormDrug.do", r -> {
            JSONObject v = drugDetail(need(drugs, "nrId", r.str("drugId"), "药品"), r);
            v.put("merchantList", r.page(where(nearby(r), m -> stockOf(m.get("merchantId"), r.str("drugId")) != null)).get("dataList"));
            return v;
        });

        // ------------------------------------------------ search
        route("/search/getDrugs.do", r -> {
            List<JSONObject> l = where(drugs, d -> matches(d, r.str("keyWord")) && inSort(d, r.str("genreId")) && screened(d, r));
            return drugPage(r, l);
        });
        route("/search/getIndexes.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : drugs)
                if (matches(d, r.str("keyWord")) && r.str("keyWord", "").length() > 0)
                    out.add(obj("nrId", d.get("nrId"), "nrName", d.get("nrName"), "locationCityCode", r.str("cityCode")));
            return obj("dataList", out, "total", out.size());
        });
        route("/search/getSearchDrugCategory.do", r -> {
            Map<Object, JSONObject> cats = new LinkedHashMap<Object, JSONObject>();
            for (JSONObject d : drugs)
                if (matches(d, r.str("keyWord"))) {
                    JSONObject s = find(sorts, "sortId", d.get("sortId"));
                    JSONObject c = cats.computeIfAbsent(s.get("sortId"), k -> sortNode(s));
                    c.put("drugNum", c.getIntValue("drugNum") + 1);
                }
            return obj("categoryList", new ArrayList<Object>(cats.values()), "dataList", new ArrayList<Object>(cats.values()),
                    "sortTypeList", sortList());
        });
        route("/search/getSieveChooseList.do", r -> {
            Map<Object, JSONObject> prd = new LinkedHashMap<Object, JSONObject>();
            for (JSONObject d : where(drugs, d -> matches(d, r.str("keyWord")) && inSort(d, r.str("genreId"))))
                prd.putIfAbsent(d.get("nrProduceUnit"), obj("id", d.get("prdId"), "name", d.get("nrProduceUnit"), "type", "producer"));
            JSONArray groups = new JSONArray();
            groups.add(obj("title", "生产厂家", "type", "producer", "chooseList", new ArrayList<Object>(prd.values())));
            groups.add(obj("title", "药品类型", "type", "otc", "chooseList", new JSONArray(java.util.Arrays.asList(
                    obj("id", 1, "name", "甲类OTC", "type", "otc"), obj("id", 2, "name", "乙类OTC", "type", "otc")))));
            groups.add(obj("title", "医保", "type", "yb", "chooseList", new JSONArray(java.util.Arrays.asList(
                    obj("id", 1, "name", "医保", "type", "yb")))));
            return obj("dataList", groups);
        });

        // ------------------------------------------------ shops
        route("/merchant/getMerchantDetail.do", r -> merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r));
        route("/merchant/getMerchantDetails.do", r -> {
            JSONObject v = merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r);
            v.put("drugList", shopDrugs(r.str("merchantId"), null, "sales"));
            return v;
        });
        route("/merchant/getMerchantDrugPromotions.do", r -> {
            JSONObject v = merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r);
            v.put("dataList", where(shopDrugs(r.str("merchantId"), null, "sales"), d -> d.getIntValue("isTe") == 1));
            return v;
        });
        route("/merchant/getDiscountActivities.do", r -> {
            JSONObject v = merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r);
            v.put("dataList", v.get("activityList"));
            return v;
        });
        route("/merchant/getNearMerchantList.do", r -> r.page(where(nearby(r), m -> sortFilter(m, r.str("sorts")))));
        route("/merchant/getMerchantListByPoint.do", r -> r.page(where(nearby(r),
                m -> r.str("merchantAttr") == null || eq(m.get("merchantAttrs"), r.str("merchantAttr")))));
        route("/merchant/getUserNearMerchantList.do", r -> r.page(where(nearby(r), m -> {
            String k = r.str("keyWord", "");
            if (m.getString("merchantName").contains(k) || m.getString("merchantAddr").contains(k)) return true;
            for (JSONObject s : stock)
                if (eq(s.get("merchantId"), m.get("merchantId")) && matches(drug(s.get("nrId")), k)) return true;
            return false;
        })));
        route("/merchant/getNearDiscountMerchants.do", r -> r.page(discountShops(r)));
        route("/merchant/getLocalDiscountMerchants.do", r -> r.page(discountShops(r)));
        route("/merchant/getActivityMerchantDetails.do", r -> {
            List<JSONObject> l = discountShops(r);
            if (r.str("activityId") != null)
                l = where(l, m -> !where(activities, a -> eq(a.get("activityId"), r.str("activityId"))
                        && eq(a.get("merchantId"), m.get("merchantId"))).isEmpty());
            return r.page(l);
        });
        route("/merchant/getDiscountActivityDetail.do", r -> activityView(need(activities, "activityId", r.str("activityId"), "活动"), r));
        route("/merchant/getDiscountActivityDurgDetail.do", r -> r.page(activityDrugs(need(activities, "activityId", r.str("activityId"), "活动"))));
        route("/merchant/getActivityDrugDetails.do", r -> r.page(activityDrugs(need(activities, "activityId", r.str("activityId"), "活动"))));
        route("/merchant/getGiftDetail.do", r -> {
            JSONObject a = need(activities, "activityId", r.str("activityGoodId"), "赠品");
            JSONObject v = activityView(a, r);
            JSONObject gift = drug(a.get("giftNrId"));
            v.put("gift", gift == null ? null : drugView(gift, stockOf(a.get("merchantId"), gift.get("nrId"))));
            return v;
        });
        route("/merchant/getMerhantEvaluates.do", r -> {
            List<JSONObject> l = newest(where(merchantEvaluates, e -> eq(e.get("merchantId"), r.str("merchantId"))));
            JSONObject page = r.page(l);
            page.put("evaluateStar", star(l));
            return page;
        });
        route("/merchant/plusMerchantUseful.do", r -> plusUseful(r, merchantEvaluates, "merchant"));
        route("/merchant/getMerchantCouponList.do", r -> r.page(where(coupons, c -> eq(c.get("merchantId"), r.str("merchantId")))));
        route("/coupon/getAroundCouponList.do", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : nearby(r))
                for (JSONObject c : coupons)
                    if (eq(c.get("merchantId"), m.get("merchantId"))) {
                        JSONObject v = copy(c);
                        v.putAll(obj("couponId", c.get("id"), "merchantName", m.get("merchantName"), "distance", m.get("distance"),
                                "picture", "/pic/coupon/" + c.get("id") + ".png", "isCommon", 0, "suitType", 1));
                        l.add(v);
                    }
            return r.page(l);
        });
        route("/evaluate/getEvaluateDimensions.do", r -> obj("dataList", new JSONArray(java.util.Arrays.asList(
                obj("id", 1, "name", "服务态度"), obj("id", 2, "name", "送药速度"), obj("id", 3, "name", "药品质量")))));

        // ------------------------------------------------ drug evaluations
        route("/drugEvaluate/getDrugEvaluates.do", r -> {
            List<JSONObject> l = newest(where(drugEvaluates, e -> eq(e.get("drugId"), r.str("drugId"))));
            JSONObject page = r.page(l);
            page.put("avgStar", star(l));
            return page;
        });
        route("/drugEvaluate/evaluateDrug.do", r -> {
            JSONObject u = r.user();
            JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品");
            int star = r.i("evalPoint", 5);
            if (star < 1 || star > 5) throw new ApiError("000001", "评分无效");
            JSONObject e = obj("id", id(), "evaluateId", 0, "drugId", d.get("nrId"), "userId", u.get("userId"), "userTel",
                    mask(u.getString("userTel")), "userPic", u.get("userPic"), "content", r.str("evalMsg"), "star", star,
                    "indicate", r.str("indicate"), "effectiveNum", 0, "createTime", System.currentTimeMillis());
            e.put("evaluateId", e.get("id"));
            drugEvaluates.add(e);
            return e;
        });
        route("/drugEvaluate/plusDrugUseful.do", r -> plusUseful(r, drugEvaluates, "drug"));

        // ------------------------------------------------ home page, cities, ads
        route("/homePage/getHomePageData.do", r -> {
            List<JSONObject> near = nearby(r);
            return obj("bannerList", bannerList(r), "nearMerchantList", near.subList(0, Math.min(3, near.size())),
                    "commonDrugList", drugPage(r, where(drugs, d -> d.getIntValue("isCommon") == 1)).get("dataList"),
                    "activityList", activities, "sortList", sortTree(0), "cityCode", r.str("cityCode"),
                    "medGuideCount", guideCount());
        });
        route("/homePage/getStartAd.do", r -> {
            for (JSONObject a : ads) if (r.str("cityCode") == null || eq(a.get("cityCode"), r.str("cityCode"))) return a;
            return null;
        });
        route("/homePage/getBanner.do", r -> obj("dataList", bannerList(r)));
        route("/homePage/getHotCity.do", r -> obj("dataList", where(cities, c -> c.getIntValue("isHot") == 1)));
        route("/homePage/getInquiryCity.do", r -> obj("dataList", cities));

        // ------------------------------------------------ brands
        route("/homePage/getProducerList.do", r -> r.page(producerViews(r)));
        route("/producer/getProducerData.do", r -> {
            List<JSONObject> l = producerViews(r);
            if ("1".equals(r.str("orderType"))) l.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("followNum")));
            JSONObject page = r.page(l);
            if ("1".equals(r.str("isReturnBanner"))) page.put("bannerList", bannerList(r));
            return page;
        });
        route("/producer/getProducerDetail.do", r -> {
            JSONObject p = producerView(need(producers, "prdId", r.str("producerId"), "品牌"), r);
            p.put("drugList", drugPage(r, where(drugs, d -> eq(d.get("prdId"), p.get("prdId")))).get("dataList"));
            return p;
        });
        route("/producer/followProducer.do", r -> {
            JSONObject u = r.user();
            JSONObject p = need(producers, "prdId", r.str("prdId"), "品牌");
            follows.removeIf(f -> eq(f.get("userId"), u.get("userId")) && eq(f.get("prdId"), p.get("prdId")));
            if (r.i("type", 1) == 1) follows.add(obj("id", id(), "userId", u.get("userId"), "prdId", p.get("prdId"), "createTime",
                    System.currentTimeMillis()));
            return obj("status", r.i("type", 1) == 1 ? 1 : 0, "prdId", p.get("prdId"));
        });
        route("/producer/getUserFollowProducer.do", r -> {
            JSONObject u = r.user();
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject f : newest(where(follows, f -> eq(f.get("userId"), u.get("userId")) && f.containsKey("prdId"))))
                l.add(producerView(producer(f.get("prdId")), r));
            return r.page(l);
        });

        // ------------------------------------------------ medicine guides
        route("/medicineGuide/getAllGuideSort.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject g : guideSorts) out.add(obj("sortId", g.get("sortId"), "id", g.get("sortId"), "name", g.get("sortName"),
                    "sortName", g.get("sortName"), "classList", g.get("classes")));
            return obj("dataList", out);
        });
        route("/medicineGuide/getMedicineClassBySort.do", r -> r.page(guideClasses(r.str("sortId"))));
        route("/medicineGuide/getRecommendMedGuide.do", r -> r.page(guideClasses(null)));
        route("/medicineGuide/getMedicineClassDetail.do", r -> {
            for (JSONObject c : guideClasses(null)) if (eq(c.get("medicineClassId"), r.str("medicineClassId"))) return c;
            throw new ApiError("000404", "用药指南不存在");
        });
        route("/medicineGuide/medGuideCount.do", r -> {
            for (JSONObject g : guideSorts)
                if (r.str("sortId") == null || eq(g.get("sortId"), r.str("sortId")))
                    g.put("readCount", g.getIntValue("readCount") + ("1".equals(r.str("operateType", "1")) ? 1 : 0));
            return obj("count", guideCount());
        });

        // ------------------------------------------------ activities
        route("/activityInfo/getActivityList.do", r -> r.page(activityViews(r)));
        route("/activity/getActivityList.do", r -> r.page(activityViews(r)));
        route("/activityInfo/getActivityInfo.do", r -> activityView(need(activities, "activityId", r.str("activityId"), "活动"), r));
        route("/activity/getActivityDetail.do", r -> activityView(need(activities, "activityId", r.str("activityId"), "活动"), r));
        route("/activity/enterActivity.do", r -> {
            JSONObject a = need(activities, "activityId", r.str("activityId"), "活动");
            a.put("viewNum", a.getIntValue("viewNum") + 1);
            return activityView(a, r);
        });
        route("/activity/getActivityShare.do", r -> {
            JSONObject a = need(activities, "activityId", r.str("activityId"), "活动");
            return obj("title", a.get("activityTitle"), "content", a.get("activityNotice"), "pic", a.get("activityPic"), "url",
                    "http://img.pharmacy.example/kkmy2.0/share/coupon.html?activityId=" + a.get("activityId"));
        });
        route("/activity/getLatestUnread.do", r -> {
            List<JSONObject> l = where(activities, a -> a.getIntValue("activityId") > r.i("lastActivityId", 0));
            return obj("count", l.size(), "dataList", l);
        });
    }

    // ---------------------------------------------------------------- views

    /** A drug as lists carry it; with a shop's stock line the shop's price and stock. */
    static JSONObject drugView(JSONObject d, JSONObject s) {
        JSONObject v = copy(d);
        v.put("isOtc", String.valueOf(d.get("nrOtc")));
        v.put("isCf", d.getIntValue("nrOtc") == 0 ? "1" : "0");
        v.put("price", d.get("guidePrice"));
        v.put("drugupdown", 1);
        v.put("drugUpDown", 1);
        v.put("picUrl", d.get("defaultPic"));
        if (s != null) v.putAll(priceOf(s));
        return v;
    }

    static JSONObject priceOf(JSONObject s) {
        return obj("merchantId", s.get("merchantId"), "price", s.get("price"), "salePrice", s.get("salePrice"), "isTe", s.get("isTe"),
                "currentPrice", currentPrice(s), "stock", s.get("stock"), "buyNum", s.get("buyNum"), "sales", s.get("sales"));
    }

    private static JSONObject drugDetail(JSONObject d, Req r) {
        JSONObject v = drugView(d, r.str("merchantId") == null ? null : stockOf(r.str("merchantId"), d.get("nrId")));
        double min = Double.MAX_VALUE, max = 0;
        for (JSONObject s : stock)
            if (eq(s.get("nrId"), d.get("nrId"))) {
                min = Math.min(min, currentPrice(s));
                max = Math.max(max, currentPrice(s));
            }
        v.put("minPrice", min == Double.MAX_VALUE ? d.get("guidePrice") : min);
        v.put("maxPrice", max == 0 ? d.get("guidePrice") : max);
        v.put("detail", d.get("indication"));
        v.put("nrPic", new JSONArray(java.util.Arrays.asList(obj("picUrl", d.get("defaultPic")),
                obj("picUrl", "/pic/drug/" + d.get("nrId") + "_2.png"))));
        v.put("introducJson", new JSONArray(java.util.Arrays.asList(obj("label", "适应症", "value", d.get("indication")),
                obj("label", "用法用量", "value", d.get("usage")), obj("label", "规格", "value", d.get("nrSpecifications")),
                obj("label", "生产厂家", "value", d.get("nrProduceUnit")))));
        v.put("giftList", giftsFor(d, r.str("merchantId")));
        v.put("evaluateNum", where(drugEvaluates, e -> eq(e.get("drugId"), d.get("nrId"))).size());
        JSONObject m = r.str("merchantId") == null ? null : merchant(r.str("merchantId"));
        if (m != null) for (String k : new String[]{"merchantName", "payMoney", "limitMoney", "sendType", "freeSendMoney", "isFreeLimit"})
            v.put(k, m.get(k));
        return v;
    }

    private static JSONArray giftsFor(JSONObject d, String merchantId) {
        JSONArray out = new JSONArray();
        for (JSONObject a : activities)
            if (a.get("giftNrId") != null && a.getJSONArray("drugs").contains(d.getIntValue("nrId"))
                    && (merchantId == null || eq(a.get("merchantId"), merchantId))) {
                JSONObject g = drug(a.get("giftNrId"));
                out.add(obj("activityGoodId", a.get("activityId"), "giftId", g.get("nrId"), "giftName", g.get("nrName"), "nrName",
                        g.get("nrName"), "giftNum", 1, "giftPic", g.get("defaultPic")));
            }
        return out;
    }

    /** A shop as lists and details carry it, with the distance from the position sent. */
    static JSONObject merchantView(JSONObject m, Req r) {
        JSONObject v = copy(m);
        v.put("merchantmobile", m.get("merchantMobile"));
        v.put("businessTimeStartEnd", m.get("openHour"));
        v.put("isOff", 0);
        double lat = r.d("userLatitude", r.d("myLatitude", r.d("latitude", r.d("addressLatitude", 0)))),
                lon = r.d("userLongitude", r.d("myLongitude", r.d("longitude", r.d("addressLongitude", 0))));
        v.put("distance", lat == 0 && lon == 0 ? 0 : distance(lat, lon, m.getDoubleValue("merchantLatitude"), m.getDoubleValue("merchantLongitude")));
        List<JSONObject> ev = where(merchantEvaluates, e -> eq(e.get("merchantId"), m.get("merchantId")));
        v.put("evaluateStar", star(ev));
        v.put("evaluateNum", ev.size());
        v.put("orderNum", where(orders, o -> eq(o.get("merchantId"), m.get("merchantId"))).size());
        JSONObject u = r.userOpt();
        v.put("isCollect", u != null && UserApi.favourite(u, m) != null ? 1 : 0);
        v.put("favoriteCount", where(favMerchants, f -> eq(f.get("merchantId"), m.get("merchantId"))).size());
        List<JSONObject> acts = new ArrayList<JSONObject>();
        StringBuilder tags = new StringBuilder();
        for (JSONObject a : activities)
            if (eq(a.get("merchantId"), m.get("merchantId"))) {
                acts.add(a);
                tags.append(tags.length() == 0 ? "" : ",").append(a.get("activityType"));
            }
        v.put("activityList", acts);
        v.put("discountActivityList", acts);
        v.put("isJoinActivity", acts.isEmpty() ? 0 : 1);
        v.put("activityTags", tags.toString());
        List<JSONObject> cps = where(coupons, c -> eq(c.get("merchantId"), m.get("merchantId")));
        v.put("couponText", cps.isEmpty() ? "" : cps.get(0).get("content"));
        v.put("isExclusive", cps.isEmpty() ? 0 : 2);
        v.put("isMember", 0);
        v.put("isSendArea", "1");
        v.put("merchantPhoto", new JSONArray(java.util.Arrays.asList(obj("picUrl", m.get("merchantPic"), "pic", m.get("merchantPic")))));
        v.put("merchantQualification", new JSONArray(java.util.Arrays.asList(obj("picUrl", "/pic/merchant/license_" + m.get("merchantId")
                + ".png"))));
        return v;
    }

    /** Shops near the position sent (or in the city sent), nearest first. */
    static List<JSONObject> nearby(Req r) {
        String city = r.str("cityCode");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject m : merchants)
            if (city == null || eq(m.get("cityCode"), city) || cityOf(city) == null) l.add(merchantView(m, r));
        if ("2".equals(r.str("orderByClause", r.str("sorts")))) l.sort(Comparator.comparingDouble(m -> -m.getDoubleValue("evaluateStar")));
        else l.sort(Comparator.comparingDouble(m -> m.getDoubleValue("distance")));
        return l;
    }

    private static boolean sortFilter(JSONObject m, String sorts) {
        if (sorts == null || sorts.isEmpty() || "0".equals(sorts)) return true;
        for (Object s : UserApi.ids(sorts))
            for (JSONObject st : stock)
                if (eq(st.get("merchantId"), m.get("merchantId")) && inSort(drug(st.get("nrId")), String.valueOf(s))) return true;
        return false;
    }

    private static List<JSONObject> discountShops(Req r) {
        return where(nearby(r), m -> m.getIntValue("isJoinActivity") == 1 || !m.getString("couponText").isEmpty());
    }

    static List<JSONObject> shopDrugs(String merchantId, String keyword, String order) {
        need(merchants, "merchantId", merchantId, "商家");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : stock)
            if (eq(s.get("merchantId"), merchantId) && matches(drug(s.get("nrId")), keyword)) l.add(drugView(drug(s.get("nrId")), s));
        if ("sales".equals(order)) l.sort(Comparator.comparingInt(d -> -d.getIntValue("sales")));
        else if ("price".equals(order)) l.sort(Comparator.comparingDouble(d -> d.getDoubleValue("currentPrice")));
        else if ("new".equals(order)) l.sort(Comparator.comparingInt(d -> -d.getIntValue("nrId")));
        return l;
    }

    static JSONObject suitView(JSONObject suit) {
        JSONObject v = copy(suit);
        JSONArray list = new JSONArray();
        double orig = 0;
        for (Object id : suit.getJSONArray("drugs")) {
            JSONObject s = stockOf(suit.get("merchantId"), id);
            list.add(drugView(drug(id), s));
            orig += s == null ? 0 : s.getDoubleValue("price");
        }
        v.put("suitDrugList", list);
        v.put("suitOriginalPrice", orig);
        v.put("suitPic", "/pic/suit/" + suit.get("suitId") + ".png");
        v.put("suitUpDown", 1);
        return v;
    }

    private static JSONObject activityView(JSONObject a, Req r) {
        JSONObject v = copy(a);
        JSONObject m = merchant(a.get("merchantId"));
        v.put("merchant", merchantView(m, r));
        v.put("merchantName", m.get("merchantName"));
        v.put("activityDesc", a.get("activityNotice"));
        v.put("activityIconUrl", a.get("activityLogo"));
        long now = System.currentTimeMillis();
        v.put("activityStatus", now < a.getLongValue("startTime") ? 0 : now > a.getLongValue("endTime") ? 2 : 1);
        v.put("drugList", activityDrugs(a));
        return v;
    }

    private static List<JSONObject> activityDrugs(JSONObject a) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object id : a.getJSONArray("drugs")) l.add(drugView(drug(id), stockOf(a.get("merchantId"), id)));
        return l;
    }

    private static List<JSONObject> activityViews(Req r) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject a : activities)
            if (r.str("isRecommend") == null || !"1".equals(r.str("isRecommend")) || a.getIntValue("isRecommend") == 1)
                l.add(activityView(a, r));
        return l;
    }

    private static List<JSONObject> bannerList(Req r) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject a : activities)
            l.add(obj("id", a.get("activityId"), "activityId", a.get("activityId"), "pic", a.get("activityPic"), "bannerPic",
                    a.get("activityPic"), "title", a.get("activityTitle"), "type", 1));
        return l;
    }

    static double star(List<JSONObject> l) {
        if (l.isEmpty()) return 5;
        double sum = 0;
        for (JSONObject e : l) sum += e.getDoubleValue(e.containsKey("star") ? "star" : "evaluateStar");
        return Math.round(sum / l.size() * 10) / 10.0;
    }

    private static Object plusUseful(Req r, List<JSONObject> table, String kind) {
        JSONObject u = r.user();
        JSONObject e = need(table, "id", r.str("evaluateId", r.str("id")), "评价");
        if (!where(useful, x -> eq(x.get("userId"), u.get("userId")) && eq(x.get("id"), e.get("id")) && eq(x.get("kind"), kind)).isEmpty())
            throw new ApiError("000997", "已经点过了");
        useful.add(obj("userId", u.get("userId"), "id", e.get("id"), "kind", kind));
        e.put("effectiveNum", e.getIntValue("effectiveNum") + 1);
        return e;
    }

    static String mask(String tel) {
        return tel == null || tel.length() < 11 ? tel : tel.substring(0, 3) + "****" + tel.substring(7);
    }

    // ---------------------------------------------------------------- drugs, sorts, search

    private static boolean matches(JSONObject d, String k) {
        return d != null && (k == null || k.isEmpty() || d.getString("nrName").contains(k) || d.getString("nrProduceUnit").contains(k)
                || d.getString("indication").contains(k) || String.valueOf(find(sorts, "sortId", d.get("sortId")).get("sortName")).contains(k));
    }

    /** True when the drug's category is the sort given or one of its children. */
    private static boolean inSort(JSONObject d, String sortId) {
        if (sortId == null || sortId.isEmpty() || "0".equals(sortId)) return true;
        JSONObject s = find(sorts, "sortId", d.get("sortId"));
        return eq(s.get("sortId"), sortId) || eq(s.get("parentId"), sortId);
    }

    /** screenTypes: a JSON array or comma list of "producer:id", "otc:n", "yb:1". */
    private static boolean screened(JSONObject d, Req r) {
        for (Object o : UserApi.ids(r.str("screenTypes"))) {
            String[] kv = String.valueOf(o).split(":");
            if (kv.length < 2) continue;
            if ("producer".equals(kv[0]) && !eq(d.get("prdId"), kv[1])) return false;
            if ("otc".equals(kv[0]) && !eq(d.get("nrOtc"), kv[1])) return false;
            if ("yb".equals(kv[0]) && !eq(d.get("isYb"), kv[1])) return false;
        }
        return true;
    }

    /** Pages drugs in the order sortType asks: 1 price up, 2 price down, 3 most sold, else catalogue order. */
    private static JSONObject drugPage(Req r, List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : l) {
            JSONObject v = drugView(d, null);
            int sales = 0;
            for (JSONObject s : stock) if (eq(s.get("nrId"), d.get("nrId"))) sales += s.getIntValue("sales");
            v.put("sales", sales);
            out.add(v);
        }
        String st = r.str("sortType", "0");
        if ("1".equals(st)) out.sort(Comparator.comparingDouble(d -> d.getDoubleValue("guidePrice")));
        else if ("2".equals(st)) out.sort(Comparator.comparingDouble(d -> -d.getDoubleValue("guidePrice")));
        else if ("3".equals(st)) out.sort(Comparator.comparingInt(d -> -d.getIntValue("sales")));
        return r.page(out);
    }

    private static JSONObject sortNode(JSONObject s) {
        return obj("sortId", s.get("sortId"), "id", s.get("sortId"), "sortName", s.get("sortName"), "name", s.get("sortName"),
                "gcId", s.get("sortId"), "gcName", s.get("sortName"), "parentId", s.get("parentId"), "sortPic", s.get("sortPic"));
    }

    static List<JSONObject> sortTree(int parent) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject s : sorts)
            if (s.getIntValue("parentId") == parent) {
                JSONObject n = sortNode(s);
                List<JSONObject> kids = parent == 0 ? sortTree(s.getIntValue("sortId")) : new ArrayList<JSONObject>();
                n.put("childList", kids);
                n.put("subList", kids);
                l.add(n);
            }
        return l;
    }

    private static JSONArray sortList() {
        return new JSONArray(java.util.Arrays.asList(obj("sortType", 0, "name", "默认"), obj("sortType", 1, "name", "价格从低到高"),
                obj("sortType", 2, "name", "价格从高到低"), obj("sortType", 3, "name", "销量")));
    }

    private static Object merchantSorts(String merchantId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject top : sortTree(0)) {
            List<JSONObject> kids = new ArrayList<JSONObject>();
            for (JSONObject k : (List<JSONObject>) top.get("childList")) {
                int n = 0;
                for (JSONObject s : stock)
                    if (eq(s.get("merchantId"), merchantId) && eq(drug(s.get("nrId")).get("sortId"), k.get("sortId"))) n++;
                if (n > 0) {
                    k.put("drugNum", n);
                    kids.add(k);
                }
            }
            if (!kids.isEmpty()) {
                top.put("childList", kids);
                top.put("subList", kids);
                l.add(top);
            }
        }
        return obj("dataList", l, "total", l.size());
    }

    // ---------------------------------------------------------------- brands, guides

    static JSONObject producer(Object id) {
        return find(producers, "prdId", id);
    }

    private static JSONObject producerView(JSONObject p, Req r) {
        JSONObject v = copy(p);
        v.put("displayName", p.get("prdName"));
        v.put("prdLogo", p.get("prdPic"));
        v.put("slogan", p.get("prdIntroduce"));
        v.put("followNum", where(follows, f -> eq(f.get("prdId"), p.get("prdId"))).size());
        JSONObject u = r.userOpt();
        v.put("status", u != null && !where(follows, f -> eq(f.get("prdId"), p.get("prdId")) && eq(f.get("userId"), u.get("userId"))).isEmpty() ? 1 : 0);
        v.put("isFollow", v.get("status"));
        v.put("drugNum", where(drugs, d -> eq(d.get("prdId"), p.get("prdId"))).size());
        return v;
    }

    private static List<JSONObject> producerViews(Req r) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject p : producers) l.add(producerView(p, r));
        return l;
    }

    private static List<JSONObject> guideClasses(String sortId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject g : guideSorts)
            if (sortId == null || eq(g.get("sortId"), sortId))
                for (Object c : g.getJSONArray("classes")) {
                    JSONObject v = copy((JSONObject) c);
                    v.put("sortId", g.get("sortId"));
                    v.put("name", v.get("className"));
                    l.add(v);
                }
        return l;
    }

    private static int guideCount() {
        int n = 0;
        for (JSONObject g : guideSorts) n += g.getIntValue("readCount");
        return n;
    }
}
