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
            JSONArray shopSuits = new JSONArray();
            double maxDiscount = 0;
            for (JSONObject suit : suits)
                if (eq(suit.get("merchantId"), s.get("merchantId")) && suit.getJSONArray("drugs").contains(d.getIntValue("nrId"))) {
                    JSONObject view = suitView(suit);
                    shopSuits.add(view);
                    maxDiscount = Math.max(maxDiscount, view.getDoubleValue("freeMoney"));
                }
            if (!shopSuits.isEmpty()) v.put("merchantSultBean", obj("suitList", shopSuits, "maxDiscount", maxDiscount));
            return v;
        });
        route("/drug/getMutiDrugDetail.do", r -> {
            JSONArray out = new JSONArray();
            for (Object id : UserApi.ids(r.str("drugIds"))) {
                JSONObject d = drug(id);
                JSONObject s = stockOf(r.str("merchantId"), id);
                if (d != null && s != null) out.add(drugView(d, s));
            }
            return obj("dataList", soldAt(out), "total", out.size());
        });
        route("/drug/getHotSellDrugs.do", r -> r.page(soldAt(shopDrugs(r.str("merchantId"), null, "sales"))));
        route("/merchant/getMerchantHotDrug.do", r -> {
            List<JSONObject> l = shopDrugs(r.str("merchantId"), null, "1".equals(r.str("searchType")) ? "new" : "sales");
            return obj("dataList", l.subList(0, Math.min(10, l.size())), "drugList", l.subList(0, Math.min(10, l.size())), "total", l.size());
        });
        route("/merchant/getVagueDrugList.do", r -> r.page(soldAt(where(shopDrugs(r.str("merchantId"), r.str("drugName"), "sales"),
                d -> inSort(d, r.str("gcId2"))))));
        route("/merchant/searchInStore.do", r -> {
            List<JSONObject> l = where(shopDrugs(r.str("merchantId"), r.str("keyword", r.str("keyWord", r.str("drugName"))),
                    "2".equals(r.str("orderType")) ? "price" : "3".equals(r.str("orderType")) ? "new" : "sales"),
                    d -> inSort(d, r.str("gcId2")) && promoted(d, r.str("merchantId"), r.i("searchType", 0)));
            if ("2".equals(r.str("orderType")) && "2".equals(r.str("sortType"))) java.util.Collections.reverse(l);
            return r.page(l);
        });
        route("/drug/getDrugSuitList.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject suit : suits)
                if ((r.str("merchantId") == null || eq(suit.get("merchantId"), r.str("merchantId")))
                        && suit.getJSONArray("drugs").contains(r.i("drugId", 0)))
                    out.add(suitView(suit));
            return obj("dataList", out, "total", out.size());
        });
        route("/drug/getFastMedicineRoot.do", r -> {
            List<JSONObject> l = sortTree(0);
            for (JSONObject n : l) { // sortName: the category, setTypeName: its symptom filter
                n.put("tagId", n.get("sortId"));
                n.put("setTypeName", "症状");
            }
            return obj("dataList", l, "total", l.size());
        });
        route("/drug/getAllArugSort.do", r -> obj("dataList", sortTree(0), "total", sortTree(0).size()));
        // dataList: the symptoms of a quick-buy category (ids sortId*100+n), dataTwoList: all of it, then its sub-categories.
        route("/drug/getSubTypes.do", r -> {
            List<JSONObject> symptoms = new ArrayList<JSONObject>(), kids = new ArrayList<JSONObject>();
            JSONArray names = need(sorts, "sortId", r.str("sortId"), "分类").getJSONArray("symptoms");
            for (int i = 0; names != null && i < names.size(); i++) symptoms.add(obj("id", r.i("sortId", 0) * 100 + i + 1, "name", names.get(i)));
            kids.add(obj("id", r.i("sortId", 0), "name", "全部")); // the first, chosen at the start: the whole category
            for (JSONObject k : sortTree(r.i("sortId", 0))) kids.add(obj("id", k.get("sortId"), "name", k.get("sortName")));
            return obj("dataList", symptoms, "dataTwoList", kids);
        });
        // sorts: chosen symptom ids (a drug whose indication names any of them), sortTwo: a sub-category.
        route("/drug/searchFastDrug.do", r -> drugPage(r, where(drugs, d -> inSort(d, r.str("sortTwo", r.str("sortId")))
                && hasSymptom(d, r.str("sorts")))));
        route("/drug/searchCommonDrug.do", r -> { // its sortType: 1 none, 2 price up, 3 price down
            r.p.put("sortType", r.i("sortType", 1) - 1);
            return drugPage(r, where(drugs, d -> d.getIntValue("isCommon") == 1));
        });
        route("/homePage/getCommonDrugs.do", r -> drugPage(r, where(drugs, d -> d.getIntValue("isCommon") == 1)));
        route("/drug/getMerchantAllArugSort.do", r -> merchantSorts(r.str("merchantId")));
        route("/drug/getMerchantAllArugSort2.do", r -> merchantSorts(r.str("merchantId")));
        // Shop filters: send type, distance (metres) and promotions; getNearMerchantList takes their codes back as sorts.
        route("/drug/getMerchantChooseSort.do", r -> obj("dataList", java.util.Arrays.asList(
                obj("id", 1, "name", "配送方式", "childs", choices("SENDTYPE_", "NO_LIMIT", "不限", "SEND", "送药上门", "ZITI", "到店自提")),
                obj("id", 2, "name", "距离", "childs", choices("DISTANCE_", "NO_LIMIT", "不限", "1000", "1千米", "3000", "3千米", "5000", "5千米")),
                obj("id", 3, "name", "促销活动", "childs", choices("ACTIVITY_", "NO_LIMIT", "不限", "1", "满减", "2", "赠品"))),
                "sortList", sortList()));
        route("/drug/getNewDrugNearMerchantList.do", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : nearby(r))
                if (stockOf(m.get("merchantId"), r.str("drugId")) != null) {
                    JSONObject s = stockOf(m.get("merchantId"), r.str("drugId"));
                    m.putAll(priceOf(s));
                    m.put("isSell", s.getIntValue("stock") > 0 ? 1 : 0);
                    l.add(m);
                }
            // sortType 3 by the shop's price, isAsc 1 lowest first; else nearest first
            if ("3".equals(r.str("sortType")))
                l.sort(Comparator.comparingDouble(m -> ("1".equals(r.str("isAsc")) ? 1 : -1) * m.getDoubleValue("currentPrice")));
            return r.page(l);
        });
        // the drugs whose bar code was scanned, by their 2.0 names (none: an empty list)
        route("/normdrug/getByCode.do", r -> {
            JSONArray l = new JSONArray();
            for (JSONObject d : where(drugs, d -> eq(d.get("barCode"), r.str("code"))))
                l.add(obj("ndId", d.get("nrId"), "ndName", d.get("nrName"), "ndManufacturer", d.get("nrProduceUnit")));
            return l;
        });
        route("/drug/getNormDrug.do", r -> {
            JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品"), v = drugDetail(d, r);
            v.put("merchantList", r.page(where(nearby(r), m -> stockOf(m.get("merchantId"), r.str("drugId")) != null)).get("dataList"));
            // the 2.0 names (RexiaoDrug): nd*, the price at the merchant, whether it sends it, pictures as JSON text
            JSONObject s = r.str("merchantId") == null ? null : stockOf(r.str("merchantId"), d.get("nrId"));
            for (String[] k : new String[][]{{"ndName", "nrName"}, {"ndIndications", "indication"}, {"ndSpecifitions", "nrSpecifications"},
                    {"ndUsageDosage", "usage"}, {"ndManufacturer", "nrProduceUnit"}})
                v.put(k[0], d.get(k[1]));
            v.put("myPrice", s == null ? null : String.valueOf(currentPrice(s)));
            v.put("isSend", s == null ? "0" : "1");
            JSONArray pics = new JSONArray();
            for (Object p : v.getJSONArray("nrPic")) pics.add(obj("dpPic", ((JSONObject) p).get("picUrl")));
            v.put("pictures", pics.toJSONString());
            return v;
        });

        // ------------------------------------------------ search
        route("/search/getDrugs.do", r -> {
            List<JSONObject> l = where(drugs, d -> hit(d, r) && inSort(d, r.str("genreId")) && screened(d, r));
            return drugPage(r, l);
        });
        route("/search/getIndexes.do", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject d : drugs)
                if (matches(d, r.str("keyWord")) && r.str("keyWord", "").length() > 0)
                    out.add(obj("nrId", d.get("nrId"), "nrName", d.get("nrName"), "locationCityCode", r.str("cityCode")));
            return obj("dataList", out, "total", out.size());
        });
        // dataList: the first-level categories of the matching drugs, each with its second-level childs; dataTwoList: the sort types.
        route("/search/getSearchDrugCategory.do", r -> {
            Map<Object, JSONObject> tops = new LinkedHashMap<Object, JSONObject>();
            for (JSONObject d : drugs)
                if (hit(d, r)) {
                    JSONObject s = find(sorts, "sortId", d.get("sortId"));
                    JSONObject p = s.getIntValue("parentId") == 0 ? s : find(sorts, "sortId", s.get("parentId"));
                    JSONArray kids = tops.computeIfAbsent(p.get("sortId"), k -> obj("id", p.get("sortId"), "name", p.get("sortName"),
                            "childs", new JSONArray())).getJSONArray("childs");
                    JSONObject c = null;
                    for (Object o : kids) if (eq(((JSONObject) o).get("sortId"), s.get("sortId"))) c = (JSONObject) o;
                    if (c == null) kids.add(c = sortNode(s));
                    c.put("drugNum", c.getIntValue("drugNum") + 1);
                }
            return obj("dataList", new ArrayList<Object>(tops.values()), "dataTwoList", sortList());
        });
        // Filter groups as the app reads them: {id, name, childs:[{id, name, code}]}; the brand group is "品牌",
        // the drug type group "类型". A code is kind:value, as screenTypes / drugType send it back.
        route("/search/getSieveChooseList.do", r -> {
            Map<Object, JSONObject> brands = new LinkedHashMap<Object, JSONObject>(), types = new LinkedHashMap<Object, JSONObject>();
            for (JSONObject d : where(drugs, d -> hit(d, r) && inSort(d, r.str("genreId")))) {
                brands.putIfAbsent(d.get("prdId"), obj("id", d.getString("prdId"), "name", d.get("nrProduceUnit"), "code", "producer:" + d.get("prdId")));
                types.putIfAbsent(d.get("nrOtc"), obj("id", d.getString("nrOtc"), "name", d.getIntValue("nrOtc") == 1 ? "甲类OTC" : "乙类OTC",
                        "code", "otc:" + d.get("nrOtc")));
            }
            JSONArray groups = new JSONArray();
            groups.add(obj("id", 1, "name", "品牌", "childs", new ArrayList<Object>(brands.values())));
            groups.add(obj("id", 2, "name", "类型", "childs", new ArrayList<Object>(types.values())));
            groups.add(obj("id", 3, "name", "医保", "childs", new JSONArray(java.util.Arrays.asList(obj("id", "1", "name", "医保", "code", "yb:1")))));
            return obj("dataList", groups);
        });

        // ------------------------------------------------ shops
        route("/merchant/getMerchantDetail.do", r -> merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r));
        // The older shop card: counts as text, stars out of 10, reviews paged by pageNo from 0 and pageCount.
        route("/merchant/getMerchantDetails.do", r -> {
            JSONObject m = need(merchants, "merchantId", r.str("merchantId"), "商家"), v = merchantView(m, r);
            v.put("drugList", shopDrugs(r.str("merchantId"), null, "sales"));
            List<JSONObject> ev = newest(where(merchantEvaluates, e -> eq(e.get("merchantId"), m.get("merchantId"))));
            int size = Math.max(1, r.i("pageCount", 8)), from = Math.min(ev.size(), Math.max(0, r.i("pageNo", 0)) * size);
            List<JSONObject> reviews = new ArrayList<JSONObject>();
            for (JSONObject e : ev.subList(from, Math.min(ev.size(), from + size)))
                reviews.add(obj("criticsName", UserApi.telOf(e.get("userId")), "reviewStar", String.valueOf(e.getIntValue("evaluateStar") * 2),
                        "reviewContent", e.get("evaluateContent"), "reviewTime", e.get("evaluateTime")));
            long since = m.getLongValue("openTime") == 0 ? 1420041600000L : m.getLongValue("openTime");
            v.putAll(obj("merchantAddress", m.get("merchantAddr"), "merchantServiceCount", String.valueOf(v.get("orderNum")),
                    "merchantServiceTime", String.valueOf((System.currentTimeMillis() - since) / 60000),
                    "merchantAttentionCount", String.valueOf(v.get("favoriteCount")), "reviewStar", String.valueOf(v.getDoubleValue("evaluateStar") * 2),
                    "reviewPeople", String.valueOf(ev.size()), "reviewCount", String.valueOf(ev.size()),
                    "attioned", String.valueOf(v.getIntValue("isCollect") == 1), "reviews", reviews));
            return v;
        });
        route("/merchant/getMerchantDrugPromotions.do", r -> {
            JSONObject v = merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r);
            v.put("dataList", where(shopDrugs(r.str("merchantId"), null, "sales"), d -> d.getIntValue("isTe") == 1));
            v.put("specialDrugList", v.get("dataList"));
            v.put("giftDrugList", where(shopDrugs(r.str("merchantId"), null, "sales"), d -> promoted(d, r.str("merchantId"), 3)));
            v.put("type", 0);
            v.put("goodOrNewDrugList", shopDrugs(r.str("merchantId"), null, "new"));
            List<JSONObject> suitList = new ArrayList<JSONObject>();
            for (JSONObject suit : suits)
                if (eq(suit.get("merchantId"), r.str("merchantId")))
                    suitList.add(obj("nrId", suit.getJSONArray("drugs").get(0), "suitId", suit.get("suitId"), "nrName", suit.get("suitName"),
                            "price", suit.get("suitPrice"), "defaultPic", "/pic/suit/" + suit.get("suitId") + ".png"));
            v.put("suitDrugList", suitList);
            return v;
        });
        route("/merchant/getDiscountActivities.do", r -> {
            JSONObject v = merchantView(need(merchants, "merchantId", r.str("merchantId"), "商家"), r);
            v.put("dataList", v.get("activityList"));
            return v;
        });
        route("/merchant/getNearMerchantList.do", r -> r.page(where(nearby(r), m -> sortFilter(m, r.str("sorts")))));
        // The older map's shops: merchantAttrs as its tags (1 open all day, 2 medical insurance, 3 coupons, 4 full
        // reduction), filtered by one of them (merchantAttr, 0 or blank for all); ischain Y/N; the list under "merchants".
        route("/merchant/getMerchantListByPoint.do", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : nearby(r)) {
                List<String> tags = new ArrayList<String>();
                if (m.getIntValue("isAllDay") == 1) tags.add("1");
                if (java.util.Arrays.asList(m.getString("merchantAttrs").split(",")).contains("2")) tags.add("2");
                if (!m.getString("couponText").isEmpty()) tags.add("3");
                if (java.util.Arrays.asList(m.getString("activityTags").split(",")).contains("1")) tags.add("4");
                if (!"0".equals(r.str("merchantAttr", "0")) && !tags.contains(r.str("merchantAttr"))) continue;
                m.putAll(obj("merchantAttrs", String.join(",", tags), "ischain", m.getIntValue("isFranchise") == 1 ? "Y" : "N", "merchantType", "1",
                        "currentCouponCount", String.valueOf(where(coupons, c -> eq(c.get("merchantId"), m.get("merchantId"))).size())));
                l.add(m);
            }
            JSONObject page = r.page(l);
            page.put("merchants", page.get("dataList"));
            return page;
        });
        route("/merchant/getUserNearMerchantList.do", r -> r.page(where(nearby(r), m -> {
            String k = r.str("keyWord", "");
            if (!shopCodes(m, r.str("sorts", "") + "," + r.str("filterCodes", "") + "," + r.str("activityCodes", ""))) return false;
            if (m.getString("merchantName").contains(k) || m.getString("merchantAddr").contains(k)) return true;
            for (JSONObject s : stock)
                if (eq(s.get("merchantId"), m.get("merchantId")) && matches(drug(s.get("nrId")), k)) return true;
            return false;
        })));
        // one row per activity of the shops near the position sent, nearest first
        route("/merchant/getNearDiscountMerchants.do", r -> {
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject m : nearby(r))
                for (JSONObject a : where(activities, a -> eq(a.get("merchantId"), m.get("merchantId")))) l.add(discountRow(a, m));
            return r.page(l);
        });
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
            if (gift == null) throw new ApiError("000404", "赠品不存在");
            v.put("gift", drugView(gift, stockOf(a.get("merchantId"), gift.get("nrId"))));
            v.putAll(obj("goodName", gift.get("nrName"), "producerName", gift.get("nrProduceUnit"), "specifications",
                    gift.get("nrSpecifications"), "price", gift.get("guidePrice"), "goodIntro", gift.get("indication"), "goodPicList",
                    new JSONArray(java.util.Arrays.asList(obj("goodPic", gift.get("defaultPic"))))));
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
            JSONObject u = "n".equals(r.str("isLogin")) ? new JSONObject() : r.user(); // isLogin n: a guest's comment
            JSONObject d = need(drugs, "nrId", r.str("drugId"), "药品");
            int star = r.i("evalPoint", 5);
            if (star < 1 || star > 5) throw new ApiError("000001", "评分无效");
            JSONObject e = obj("id", id(), "evaluateId", 0, "drugId", d.get("nrId"), "userId", u.get("userId"), "userTel",
                    mask(u.getString("userTel")), "userPic", u.get("userPic"), "content", r.str("evalMsg"), "star", star,
                    "indicate", r.str("indicate"), "effectiveNum", 0, "createTime", System.currentTimeMillis());
            e.put("evaluateId", e.get("id"));
            e.put("evaluationId", e.get("id")); // the name the drug comment lists read
            drugEvaluates.add(e);
            return e;
        });
        route("/drugEvaluate/plusDrugUseful.do", r -> plusUseful(r, drugEvaluates, "drug"));

        // ------------------------------------------------ home page, cities, ads
        route("/homePage/getHomePageData.do", r -> {
            List<JSONObject> near = nearby(r);
            // activityList: showLocation 1 is the banner (recommended activities), 2 the list below it;
            // commonDrugList: the top categories (targetId is a sortId); peripheryList: the shops' activities.
            List<JSONObject> acts = new ArrayList<JSONObject>(), common = new ArrayList<JSONObject>(), periphery = new ArrayList<JSONObject>(),
                    icons = new ArrayList<JSONObject>();
            for (JSONObject m : near)
                for (JSONObject a : where(activities, a -> eq(a.get("merchantId"), m.get("merchantId")))) periphery.add(discountRow(a, m));
            for (JSONObject a : activities)
                acts.add(obj("id", a.get("activityId"), "title", a.get("activityTitle"), "listImageUrl", url(a.get("activityPic")),
                        "contentUrl", activityPage(a),
                        "showLocation", a.getIntValue("isRecommend") == 1 ? 1 : 2));
            for (JSONObject s : sorts)
                if (s.getIntValue("parentId") == 0 && common.size() < 6)
                    common.add(obj("targetId", s.get("sortId"), "title", s.get("sortName"), "pic", url(s.get("sortPic"))));
            for (Object o : seed.getJSONArray("homeIcons")) {
                JSONObject i = copy((JSONObject) o);
                i.put("iconUrl", url(i.get("iconUrl")));
                icons.add(i);
            }
            return obj("bannerList", bannerList(r), "nearMerchantList", near.subList(0, Math.min(3, near.size())),
                    "commonDrugList", common, "peripheryList", periphery, "peripheryCounts", periphery.size(), "iconList", icons,
                    "activityList", acts, "sortList", sortTree(0), "cityCode", r.str("cityCode"),
                    "medGuideCount", guideCount());
        });
        route("/homePage/getStartAd.do", r -> {
            // 4.0 (HomeFragment): all the city's start pictures as full addresses; 2.0 (StartPageManager): one, with its path.
            List<JSONObject> l = where(ads, a -> r.str("cityCode") == null || eq(a.get("cityCode"), r.str("cityCode")));
            if (r.v2) {
                if (l.isEmpty()) return null;
                JSONObject a = copy(l.get(0));
                a.put("pic", a.get("adPic"));
                return a;
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject a : l) out.add(obj("imgUrl", url(a.get("adPic")), "adUrl", a.get("adUrl")));
            return obj("dataList", out);
        });
        route("/homePage/getBanner.do", r -> obj(r.v2 ? "activities" : "dataList", bannerList(r))); // 2.0 BannerAsyn reads activities
        route("/homePage/getHotCity.do", r -> obj("dataList", where(cities, c -> c.getIntValue("isHot") == 1)));
        route("/homePage/getInquiryCity.do", r -> obj("dataList", cities));

        // ------------------------------------------------ brands
        route("/homePage/getProducerList.do", r -> r.page(producerViews(r)));
        route("/producer/getProducerData.do", r -> {
            List<JSONObject> l = producerViews(r);
            if ("1".equals(r.str("orderType"))) l.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("followNum")));
            JSONObject page = r.page(l); // the brand gallery reads the page as producerPage {totalCount, list}
            JSONObject v = obj("producerPage", obj("totalCount", page.get("totalCount"), "list", page.get("dataList")));
            if ("1".equals(r.str("isReturnBanner"))) v.put("bannerList", bannerList(r));
            return v;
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
        // the guide's groups, each with its sorts as childs {id, name}
        route("/medicineGuide/getAllGuideSort.do", r -> {
            Map<Object, JSONObject> groups = new LinkedHashMap<Object, JSONObject>();
            for (JSONObject g : guideSorts)
                groups.computeIfAbsent(g.get("group"), k -> obj("name", k, "childs", new JSONArray()))
                        .getJSONArray("childs").add(obj("id", g.get("sortId"), "name", g.get("sortName")));
            return new ArrayList<Object>(groups.values());
        });
        route("/medicineGuide/getMedicineClassBySort.do", r -> {
            JSONObject page = r.page(guideClasses(r.str("sortId")));
            JSONObject g = find(guideSorts, "sortId", r.str("sortId"));
            page.put("descrip", g == null ? null : g.get("descrip"));
            return page;
        });
        // the home page's guide: the most read sort
        route("/medicineGuide/getRecommendMedGuide.do", r -> {
            JSONObject best = guideSorts.get(0);
            for (JSONObject g : guideSorts) if (g.getIntValue("readCount") > best.getIntValue("readCount")) best = g;
            return obj("guideSortId", best.get("sortId"), "sortName", best.get("sortName"));
        });
        route("/medicineGuide/getMedicineClassDetail.do", r -> {
            for (JSONObject c : guideClasses(null))
                if (eq(c.get("medicineClassId"), r.str("medicineClassId"))) {
                    // related classes: the others of its sort; the guide as the app's MedicationGuide XML
                    JSONArray union = new JSONArray();
                    for (JSONObject o : guideClasses(c.getString("sortId")))
                        if (!eq(o.get("medicineClassId"), c.get("medicineClassId")))
                            union.add(obj("className", o.get("className"), "medicineClassId", o.get("medicineClassId")));
                    c.put("unionDrugList", union);
                    StringBuilder xml = new StringBuilder("<MedicationGuide>");
                    for (Object t : c.getJSONArray("guide") == null ? new JSONArray() : c.getJSONArray("guide")) {
                        xml.append("<tag><title>").append(((JSONObject) t).getString("title")).append("</title><body>");
                        for (Object p : ((JSONObject) t).getJSONArray("body")) xml.append("<p>").append(p).append("</p>");
                        xml.append("</body></tag>");
                    }
                    c.put("medicineGuide", xml.append("</MedicationGuide>").toString());
                    return c;
                }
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
        v.put("isOtc", d.getIntValue("nrOtc") > 0 ? "y" : "n"); // the app shows OTC for "y"
        v.put("isCf", d.getIntValue("nrOtc") == 0 ? "1" : "0");
        v.put("price", d.get("guidePrice"));
        v.put("drugupdown", 0);
        v.put("drugUpDown", 0);
        v.put("picUrl", d.get("defaultPic"));
        if (s != null) v.putAll(priceOf(s));
        return v;
    }

    /** The shop page's drugs (its bean reads one price): each one's price is the one an order of it charges. */
    static <L extends List<?>> L soldAt(L drugs) {
        for (Object d : drugs) ((JSONObject) d).put("price", ((JSONObject) d).get("currentPrice"));
        return drugs;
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
        v.put("nrPic", new JSONArray(java.util.Arrays.asList(obj("picUrl", url(d.get("defaultPic"))),
                obj("picUrl", url("/pic/drug/" + d.get("nrId") + "_2.png")))));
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
        v.put("isOff", open(m) ? 1 : 0);
        double lat = r.lat(), lon = r.lon();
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
                JSONObject av = copy(a);
                av.putAll(activityState(a));
                acts.add(av);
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

    /** Open now by the shop's hours ("08:00-22:00"); isOff 1 is open, 0 closed, as the shop screens read it. */
    static boolean open(JSONObject m) {
        String[] h = String.valueOf(m.get("openHour")).split("-");
        if (m.getIntValue("isAllDay") == 1 || h.length != 2) return true;
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        return now.compareTo(h[0].trim()) >= 0 && now.compareTo(h[1].trim()) < 0;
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
        // blank parts (a filter group left unpicked, e.g. " , " after 清空) filter nothing
        if (sorts == null || sorts.replace(",", "").trim().isEmpty() || "0".equals(sorts)) return true;
        if (sorts.matches(".*[A-Z].*")) return shopCodes(m, sorts);
        for (Object s : UserApi.ids(sorts))
            for (JSONObject st : stock)
                if (eq(st.get("merchantId"), m.get("merchantId")) && inSort(drug(st.get("nrId")), String.valueOf(s))) return true;
        return false;
    }

    /** The filter codes of getMerchantChooseSort, comma-joined (a blank is no choice): every one must hold. */
    static boolean shopCodes(JSONObject m, String codes) {
        for (String c : codes.split(",")) {
            c = c.trim();
            if (c.isEmpty() || c.endsWith("NO_LIMIT")) continue;
            String v = c.substring(c.lastIndexOf('_') + 1);
            if (c.startsWith("SENDTYPE_SEND") && m.getIntValue("sendType") != 1) return false;
            if (c.startsWith("DISTANCE_") && m.getDoubleValue("distance") > Double.parseDouble(v)) return false;
            if (c.startsWith("ACTIVITY_") && !String.valueOf(m.get("activityTags")).contains(v)) return false;
        }
        return true;
    }

    private static List<JSONObject> choices(String prefix, String... codeNames) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i + 1 < codeNames.length; i += 2)
            l.add(obj("id", i / 2, "code", prefix + codeNames[i], "name", codeNames[i + 1]));
        return l;
    }

    /** A shop's drug under a promotion: 1 any, 2 special price, 3 with a gift, 4 in a suit; 0 or less no filter. */
    private static boolean promoted(JSONObject d, String merchantId, int type) {
        boolean te = d.getIntValue("isTe") == 1, gift = !giftsFor(d, merchantId).isEmpty(), suit = false;
        for (JSONObject s : suits)
            suit |= eq(s.get("merchantId"), merchantId) && s.getJSONArray("drugs").contains(d.getIntValue("nrId"));
        return type <= 0 || type == 1 && (te || gift || suit) || type == 2 && te || type == 3 && gift || type == 4 && suit;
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
            JSONObject d = drugView(drug(id), s);
            d.put("num", 1); // each drug once per suit
            list.add(d);
            orig += s == null ? 0 : s.getDoubleValue("price");
        }
        v.put("suitDrugList", list);
        v.put("originalPrice", orig);
        v.put("freeMoney", orig - suit.getDoubleValue("suitPrice"));
        v.put("suitPic", "/pic/suit/" + suit.get("suitId") + ".png");
        v.put("suitUpDown", 0);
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
        v.putAll(activityState(a));
        // as the 2.0 activity list reads it; indexIconUrl "2": a recommended one with its own icon, "1": the bundled icon
        v.putAll(obj("id", String.valueOf(a.get("activityId")), "title", a.get("activityTitle"), "columnName", m.get("merchantName"),
                "startTime", String.valueOf(a.get("startTime")), "listImageUrl", url(a.get("activityPic")), "indexIconUrl",
                a.getIntValue("isRecommend") == 1 ? "2" : "1", "specialIconUrl", url(a.get("activityLogo")), "isTimeOut",
                now > a.getLongValue("endTime") ? "1" : "0", "isRead", "0"));
        v.put("contentUrl", activityPage(a));
        v.put("drugList", activityDrugs(a));
        return v;
    }

    /**
     * An activity's state as shops' activity lists carry it: activityStatus 1 to start, 2 running,
     * 3 ended; the cycle as yyyy.MM.dd-yyyy.MM.dd; the description; its gift (goodId is the
     * activity's id, which the gift detail takes as activityGoodId).
     */
    static JSONObject activityState(JSONObject a) {
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy.MM.dd");
        JSONObject g = drug(a.get("giftNrId"));
        JSONArray gifts = new JSONArray();
        if (g != null) gifts.add(obj("goodId", a.get("activityId"), "goodName", g.get("nrName"), "goodPic", g.get("defaultPic"), "giveNum", 1));
        return obj("activityStatus", now < a.getLongValue("startTime") ? 1 : now > a.getLongValue("endTime") ? 3 : 2, "activityCycle",
                day.format(a.getLongValue("startTime")) + "-" + day.format(a.getLongValue("endTime")), "activityDesc",
                a.get("activityNotice"), "giftList", gifts);
    }

    /** One activity of a nearby shop (m: the shop's view) as the nearby-discount lists carry it. */
    private static JSONObject discountRow(JSONObject a, JSONObject m) {
        JSONObject v = activityState(a);
        JSONArray buyGive = new JSONArray();
        for (Object id : a.getJSONArray("drugs"))
            if (!v.getJSONArray("giftList").isEmpty()) buyGive.add(obj("nrName", drug(id).get("nrName"), "nrNum", 1, "giftList", v.get("giftList")));
        v.putAll(obj("activityId", a.get("activityId"), "merchantId", m.get("merchantId"), "merchantName", m.get("merchantName"),
                "activityType", a.get("activityType"), "activityTitle", a.get("activityTitle"), "activityIconUrl",
                a.get("activityLogo"), "distance", m.get("distance"), "buyGiveList", buyGive, "specialDrugList", activityDrugs(a),
                "suitList", new JSONArray()));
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

    /** The activity's web page on the file host. */
    private static String activityPage(JSONObject a) {
        return url("/kkmy/upload/activity/detail" + a.get("activityId") + ".html");
    }

    /** A picture or page path of the file host as a full address, as the home page carries them. */
    private static String url(Object path) {
        return "http://img.pharmacy.example" + path;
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
        JSONObject u = r.userOpt() != null ? r.userOpt() : obj("userId", r.str("userId", r.str("userid")));
        if (u.get("userId") == null) r.user();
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

    /** True when no symptom is chosen or the drug's indication names one of those chosen (ids sortId*100+n). */
    private static boolean hasSymptom(JSONObject d, String ids) {
        JSONArray chosen = UserApi.ids(ids);
        for (Object id : chosen) {
            int n = Integer.parseInt(id.toString());
            JSONObject s = find(sorts, "sortId", n / 100);
            if (s != null && d.getString("indication").contains(s.getJSONArray("symptoms").getString(n % 100 - 1))) return true;
        }
        return chosen.isEmpty();
    }

    /** A drug found by a search: serchType 2 names a category by its id, else keyWord is text. */
    private static boolean hit(JSONObject d, Req r) {
        return "2".equals(r.str("serchType")) ? inSort(d, r.str("keyWord")) : matches(d, r.str("keyWord")) || eq(d.get("barCode"), r.str("keyWord"));
    }

    /** True when the drug's category is the sort given or one of its children. */
    private static boolean inSort(JSONObject d, String sortId) {
        if (sortId == null || sortId.isEmpty() || "0".equals(sortId)) return true;
        JSONObject s = find(sorts, "sortId", d.get("sortId"));
        return eq(s.get("sortId"), sortId) || eq(s.get("parentId"), sortId);
    }

    /** screenTypes: a JSON array or comma list of "producer:id", "otc:n", "yb:1". */
    private static boolean screened(JSONObject d, Req r) {
        // screenTypes: groups split by ';', codes of one group by ',' (any of them); drugType one code;
        // brand: producer names split by ','. A blank stands for no choice.
        List<String> groups = new ArrayList<String>(java.util.Arrays.asList(r.str("screenTypes", "").split(";")));
        groups.add(r.str("drugType", ""));
        for (String g : groups) {
            if (g.trim().isEmpty()) continue;
            boolean any = false;
            for (String code : g.split(",")) {
                String[] kv = code.trim().split(":");
                any |= kv.length == 2 && eq(d.get("producer".equals(kv[0]) ? "prdId" : "otc".equals(kv[0]) ? "nrOtc" : "isYb"), kv[1]);
            }
            if (!any) return false;
        }
        String brand = r.str("brand", "").trim();
        return brand.isEmpty() || java.util.Arrays.asList(brand.split(",")).contains(d.getString("nrProduceUnit"));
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
                n.put("childs", kids);
                l.add(n);
            }
        return l;
    }

    private static JSONArray sortList() {
        return new JSONArray(java.util.Arrays.asList(obj("sortType", 0, "id", 0, "name", "默认"), obj("sortType", 1, "id", 1, "name", "价格从低到高"),
                obj("sortType", 2, "id", 2, "name", "价格从高到低"), obj("sortType", 3, "id", 3, "name", "销量")));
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
                top.put("childs", kids);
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
        v.put("id", p.get("prdId"));
        v.put("displayName", p.get("prdName"));
        v.put("prdLogo", p.get("prdPic"));
        v.put("slogan", p.get("prdIntroduce"));
        v.put("introduction", p.get("prdIntroduce"));
        JSONArray news = new JSONArray();
        for (Object n : p.getJSONArray("bignews") == null ? new JSONArray() : p.getJSONArray("bignews")) news.add(obj("bignews", n));
        v.put("bignewsList", news);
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
