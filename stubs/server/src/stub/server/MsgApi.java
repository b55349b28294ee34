package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.KkmyServer.ApiError;
import static stub.server.KkmyServer.Req;
import static stub.server.KkmyServer.route;
import static stub.server.Store.*;

/**
 * Inquiry and message area of the backend stand-in {@link KkmyServer}: published inquiries
 * (services), the dialogs between a user and a shop's pharmacist and their messages, pharmacists,
 * uploads, the version check, and the 2.0 health-information channels, circles and sharing.
 */
class MsgApi {

    static void register() {
        // ------------------------------------------------ inquiries (services)
        route("/service/publishService.do", MsgApi::publish);
        route("/service/sendService.do", MsgApi::publish);
        route("/service/quickPublishService.do", MsgApi::publish);
        route("/service/acceptMerchant.do", r -> {
            JSONObject d = myDialog(r);
            JSONObject s = find(services, "serviceId", d.get("serviceId"));
            if (s != null) {
                if (s.getIntValue("status") >= 2) throw new ApiError("000001", "问诊已结束");
                s.put("status", 1);
                s.put("merchantId", d.get("merchantId"));
            }
            d.put("status", 1);
            return dialogView(d);
        });
        route("/service/callMerchant.do", r -> dialogView(dialogFor(r.user(), need(services, "serviceId", r.str("userServiceId"), "问诊"),
                r.str("merchantId"))));
        route("/service/getServiceResponse.do", r -> {
            JSONObject s = need(services, "serviceId", r.str("userServiceId"), "问诊");
            List<JSONObject> l = where(dialogs, d -> eq(d.get("serviceId"), s.get("serviceId"))
                    && (r.str("merchantId") == null || eq(d.get("merchantId"), r.str("merchantId"))));
            return obj("service", s, "dataList", dialogViews(l));
        });
        route("/service/cancelService.do", r -> {
            JSONObject s = need(services, "serviceId", r.str("serviceId"), "问诊");
            if (s.getIntValue("status") >= 2) throw new ApiError("000001", "问诊已结束");
            s.put("status", 4);
            s.put("cancelReason", r.str("cancelReason"));
            s.put("cancelParty", r.str("cancelParty"));
            return s;
        });
        route("/service/sureDelivery.do", r -> {
            JSONObject s = need(services, "serviceId", r.str("serviceId"), "问诊");
            s.put("status", r.i("status", 5));
            return s;
        });
        route("/service/getServiceList.do", r -> r.page(myServices(r)));
        route("/service/getMyServiceList.do", r -> r.page(myServices(r)));
        route("/user/getInquiryListbyUser.do", r -> r.page(myServices(r)));
        route("/user/getHistoryInquiry.do", r -> r.page(myServices(r)));
        route("/user/getMyMedicinePrescribes.do", r -> r.page(myServices(r)));
        route("/user/getMedicinePrescribeDeatil.do", r -> serviceView(need(services, "serviceId", r.str("prescribeId"), "问诊")));
        route("/user/deleteMyMedicinePrescribe.do", r -> deleteService(r, r.str("userPrescribeId")));
        route("/user/delHistoryInquiry.do", r -> deleteService(r, r.str("serviceId")));
        route("/user/delInquiry.do", r -> {
            if (r.str("dialogId") != null) dialogs.removeIf(d -> eq(d.get("dialogId"), r.str("dialogId")));
            else if (r.str("serviceId") != null) deleteService(r, r.str("serviceId"));
            return null;
        });

        // ------------------------------------------------ dialogs and messages
        route("/message/sendMessage.do", r -> {
            JSONObject u = r.user();
            JSONObject d = r.str("dialogId") == null ? null : find(dialogs, "dialogId", r.str("dialogId"));
            if (d == null && r.str("serviceId") != null) d = dialogFor(u, need(services, "serviceId", r.str("serviceId"), "问诊"), null);
            if (d == null) throw new ApiError("000404", "对话不存在");
            if (!eq(d.get("userId"), u.get("userId"))) throw new ApiError("000003", "无权发送");
            String pic = r.files.isEmpty() ? r.str("pic") : Files.keep("msg", r.files.values().iterator().next(),
                    "2".equals(r.str("contentType")) ? ".amr" : ".jpg");
            long now = System.currentTimeMillis();
            JSONObject m = obj("id", id(), "dialogId", d.get("dialogId"), "serviceId", d.get("serviceId"), "fromType", 1, "fromUserId",
                    u.get("userId"), "fromUserPic", u.get("userPic"), "contentType", r.i("contentType", 0), "msgType", r.i("contentType", 0),
                    "msgContent", r.str("messageContent", pic), "messageContent", r.str("messageContent", pic), "pic", pic,
                    "voiceTime", r.str("voiceTime"), "sendTime", now, "createTime", now, "readStatus", 0, "isSendSuccess", 1, "isKkhelp", 0);
            dialogMessages.add(m);
            d.put("lastTime", now);
            return m;
        });
        route("/message/getDialogMessageList.do", r -> {
            JSONObject d = myDialog(r);
            long from = r.d("fromSendTime", 0) > 0 ? (long) r.d("fromSendTime", 0) : 0;
            List<JSONObject> l = where(dialogMessages, m -> eq(m.get("dialogId"), d.get("dialogId")) && m.getLongValue("sendTime") > from);
            JSONObject page = r.page(l);
            page.put("dialog", dialogView(d));
            return page;
        });
        route("/message/readDialogMessage.do", r -> {
            JSONObject d = myDialog(r);
            long end = r.d("endtimestamp", 0) > 0 ? (long) r.d("endtimestamp", 0) : Long.MAX_VALUE;
            int n = 0;
            for (JSONObject m : dialogMessages)
                if (eq(m.get("dialogId"), d.get("dialogId")) && m.getIntValue("fromType") != 1 && m.getLongValue("sendTime") <= end
                        && m.getIntValue("readStatus") == 0) {
                    m.put("readStatus", 1);
                    n++;
                }
            return obj("readCount", n, "dialogId", d.get("dialogId"));
        });
        route("/message/getMessageList.do", r -> {
            JSONObject u = r.user();
            List<JSONObject> l = where(dialogs, d -> eq(d.get("userId"), u.get("userId")));
            List<JSONObject> out = dialogViews(l);
            if ("0".equals(r.str("readStatus"))) out = where(out, d -> d.getIntValue("msgCountUnread") > 0);
            return r.page(out);
        });
        route("/message/getUserServiceDialogList.do", r -> {
            JSONObject u = r.user();
            return r.page(dialogViews(where(dialogs, d -> eq(d.get("userId"), u.get("userId"))
                    && (r.str("serviceId") == null || eq(d.get("serviceId"), r.str("serviceId"))))));
        });
        route("/message/getServiceMessageList.do", r -> r.page(where(dialogMessages, m -> eq(m.get("serviceId"), r.str("serviceId")))));

        // ------------------------------------------------ pharmacists
        route("/homePage/getChemistList.do", r -> {
            JSONObject u = r.userOpt();
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject p : pharmacists) l.add(staffView(p, u));
            return r.page(l);
        });
        route("/merchantStaff/getMerchantStaffInfo.do", r -> staffView(need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师"), r.userOpt()));
        route("/merchantStaff/getStaffInfo.do", r -> staffView(need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师"), r.userOpt()));
        route("/merchantStaff/getStaffByCode.do", r -> staffView(need(pharmacists, "inviteCode", r.str("inviteCode"), "邀请码"), r.userOpt()));
        route("/merchantStaff/getMyPharmacist.do", r -> {
            JSONObject u = r.user();
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject f : where(follows, f -> eq(f.get("userId"), u.get("userId")) && f.containsKey("merchantStaffId")))
                l.add(staffView(find(pharmacists, "merchantStaffId", f.get("merchantStaffId")), u));
            return r.page(l);
        });
        route("/merchantStaff/follow.do", MsgApi::follow);
        route("/merchantStaff/scanFollow.do", MsgApi::follow);
        route("/merchantStaff/saveEvaluation.do", r -> {
            JSONObject u = r.user();
            JSONObject p = need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师");
            if (!where(merchantEvaluates, e -> eq(e.get("dialogId"), r.str("dialogId")) && r.str("dialogId") != null).isEmpty())
                throw new ApiError("000997", "已经评价过");
            JSONObject e = obj("id", id(), "merchantId", p.get("merchantId"), "merchantStaffId", p.get("merchantStaffId"), "dialogId",
                    r.str("dialogId"), "userId", u.get("userId"), "userTel", ShopApi.mask(u.getString("userTel")), "evaluateContent",
                    r.str("content"), "evaluateStar", r.i("satisfiedLevel", 5), "effectiveNum", 0, "evaluateTime", System.currentTimeMillis());
            merchantEvaluates.add(e);
            return e;
        });
        route("/service/evaluateMerchant.do", r -> {
            JSONObject u = r.user();
            JSONObject e = obj("id", id(), "merchantId", r.str("merchantId"), "dialogId", r.str("dialogId"), "serviceId", r.str("serviceId"),
                    "userId", u.get("userId"), "userTel", ShopApi.mask(u.getString("userTel")), "evaluateContent", r.str("evaluateContent"),
                    "evaluateStar", r.i("evaluateStar", 5), "effectiveNum", 0, "evaluateTime", System.currentTimeMillis());
            merchantEvaluates.add(e);
            JSONObject s = find(services, "serviceId", r.str("serviceId"));
            if (s != null) s.put("status", 3);
            return e;
        });
        route("/service/quickBuy.do", r -> {
            JSONObject d = myDialog(r);
            d.put("quickBuy", 1);
            JSONObject s = find(services, "serviceId", d.get("serviceId"));
            if (s != null && s.getIntValue("status") < 2) s.put("status", 2);
            return dialogView(d);
        });
        route("/user/getReview.do", r -> {
            JSONObject u = r.user();
            return r.page(newest(where(merchantEvaluates, e -> eq(e.get("userId"), u.get("userId")))));
        });

        // ------------------------------------------------ uploads
        route("/fileUpload/uploadFile.do", r -> {
            byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (data == null && r.str("fileData") != null) data = java.util.Base64.getMimeDecoder().decode(r.str("fileData"));
            if (data == null || data.length == 0) throw new ApiError("000001", "文件为空");
            String path = Files.keep("inquiry", data, ".jpg");
            return obj("filePath", path, "url", path, "fileName", path.substring(path.lastIndexOf('/') + 1));
        });

        // ------------------------------------------------ version check
        route("/version/checkUpdate.do", MsgApi::checkUpdate);
        route("/version/forceUpdate.do", MsgApi::checkUpdate);

        // ------------------------------------------------ 2.0 health information: channels, contents, circles
        route("/channel/getChannelList.do", r -> {
            JSONObject u = r.userOpt();
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : channels) {
                JSONObject v = copy(c);
                v.remove("contents");
                v.put("isOrder", u != null && u.getJSONArray("channelIds") != null && u.getJSONArray("channelIds").contains(c.get("channelId")) ? 1 : 0);
                l.add(v);
            }
            return r.page(l);
        });
        route("/channel/saveUserOrderChannel.do", r -> {
            JSONObject u = r.user();
            u.put("channelIds", UserApi.ids(r.str("channelIds")).stream().map(x -> Integer.valueOf(String.valueOf(x)))
                    .collect(java.util.stream.Collectors.toCollection(JSONArray::new)));
            return obj("channelIds", u.get("channelIds"));
        });
        route("/content/getContentList.do", r -> r.page(contents(r.str("channelId"))));
        route("/content/getRecommendInfo.do", r -> r.page(contents(null)));
        route("/content/getContentByAggregateId.do", r -> r.page(contents(r.str("aggregateId"))));
        route("/content/getLatestArticleReleaseDate.do", r -> obj("releaseDate", System.currentTimeMillis()));
        route("/content/getContentDetails.do", r -> {
            for (JSONObject c : contents(null))
                if (eq(c.get("contentId"), r.str("contentId"))) {
                    c.put("commentList", where(comments, x -> eq(x.get("contentId"), c.get("contentId"))));
                    return c;
                }
            throw new ApiError("000404", "内容不存在");
        });
        route("/content/sendComment.do", r -> {
            JSONObject u = r.user();
            if (r.str("content", "").trim().isEmpty()) throw new ApiError("000001", "评论内容不能为空");
            JSONObject c = obj("id", id(), "contentId", r.str("contentId"), "userId", u.get("userId"), "content", r.str("content"),
                    "createTime", System.currentTimeMillis());
            comments.add(c);
            return c;
        });
        route("/share/saveShareInfo.do", r -> {
            JSONObject s = obj("id", id(), "contentId", r.str("contentId"), "contentType", r.str("contentType"), "platform",
                    r.str("platform"), "userAccount", r.str("userAccount"), "createTime", System.currentTimeMillis());
            shares.add(s);
            return s;
        });
        route("/group/getChannelCircles.do", r -> r.page(groupViews(r, g -> r.str("channelId") == null || eq(g.get("channelId"), r.str("channelId")))));
        route("/group/getRecommendGroups.do", r -> r.page(groupViews(r, g -> true)));
        route("/group/getUserGroup.do", r -> {
            JSONObject u = r.user();
            return r.page(groupViews(r, g -> !where(joins, j -> eq(j.get("userId"), u.get("userId")) && eq(j.get("groupId"), g.get("groupId"))).isEmpty()));
        });
        route("/group/joinCircle.do", r -> {
            JSONObject u = r.user();
            JSONObject g = need(groups, "groupId", r.str("groupId"), "圈子");
            boolean in = joins.removeIf(j -> eq(j.get("userId"), u.get("userId")) && eq(j.get("groupId"), g.get("groupId")));
            if (!in) joins.add(obj("userId", u.get("userId"), "groupId", g.get("groupId"), "groupName", g.get("groupName")));
            return obj("groupId", g.get("groupId"), "isJoin", in ? 0 : 1);
        });
        route("/group/getContentsByGroup.do", r -> {
            JSONObject g = need(groups, "groupId", r.str("groupId"), "圈子");
            return r.page(contents(g.getString("channelId")));
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Object publish(Req r) {
        JSONObject u = r.user();
        if (r.str("serviceText", "").trim().isEmpty() && r.files.isEmpty() && r.str("serviceImages") == null && r.str("pic") == null)
            throw new ApiError("000001", "问诊内容不能为空");
        int id = id();
        long now = System.currentTimeMillis();
        String voice = r.files.isEmpty() ? null : Files.keep("voice", r.files.values().iterator().next(), ".amr");
        JSONObject s = obj("id", id, "serviceId", id, "userServiceId", id, "userPrescribeId", id, "prescribeId", id, "userId",
                u.get("userId"), "serviceText", r.str("serviceText"), "content", r.str("serviceText"), "serviceType", r.i("serviceType", 1),
                "type", r.i("serviceType", 1), "serviceImages", r.str("serviceImages"), "serviceVoice", voice, "serviceVoiceTime",
                r.str("serviceVoiceTime"), "serviceAddress", r.str("serviceAddress"), "serviceLatitude", r.d("serviceLatitude", 0),
                "serviceLongitude", r.d("serviceLongitude", 0), "cityCode", r.str("cityCode"), "status", 0, "publishTime", now,
                "createTime", now);
        services.add(s);
        Req near = new Req();
        near.p.put("latitude", s.get("serviceLatitude"));
        near.p.put("longitude", s.get("serviceLongitude"));
        near.p.put("cityCode", s.get("cityCode"));
        for (JSONObject m : ShopApi.nearby(near))
            if (r.str("merchantId") == null || eq(m.get("merchantId"), r.str("merchantId"))) dialogFor(u, s, m.getString("merchantId"));
        return serviceView(s);
    }

    private static JSONObject dialogFor(JSONObject u, JSONObject s, String merchantId) {
        for (JSONObject d : dialogs)
            if (eq(d.get("serviceId"), s.get("serviceId")) && (merchantId == null || eq(d.get("merchantId"), merchantId))) return d;
        JSONObject m = merchantId == null ? merchants.get(0) : need(merchants, "merchantId", merchantId, "商家");
        JSONObject p = find(pharmacists, "merchantId", m.get("merchantId"));
        int id = id();
        JSONObject d = obj("id", id, "dialogId", id, "serviceId", s.get("serviceId"), "userId", u.get("userId"), "merchantId", m.get("merchantId"),
                "merchantStaffId", p == null ? null : p.get("merchantStaffId"), "status", 0, "lastTime", System.currentTimeMillis());
        dialogs.add(d);
        return d;
    }

    private static JSONObject myDialog(Req r) {
        JSONObject d = need(dialogs, "dialogId", r.str("dialogId"), "对话");
        JSONObject u = r.userOpt();
        if (u == null) u = find(users, "userId", d.get("userId"));
        if (u == null || !u.getBooleanValue("online") || !eq(u.get("userId"), d.get("userId"))) throw new ApiError("000002", "请先登录");
        return d;
    }

    private static JSONObject dialogView(JSONObject d) {
        JSONObject v = copy(d);
        JSONObject m = merchant(d.get("merchantId"));
        JSONObject p = find(pharmacists, "merchantStaffId", d.get("merchantStaffId"));
        List<JSONObject> msgs = where(dialogMessages, x -> eq(x.get("dialogId"), d.get("dialogId")));
        JSONObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        v.putAll(obj("merchantName", m.get("merchantName"), "name", p == null ? m.get("merchantName") : p.get("staffName"), "pic",
                p == null ? m.get("merchantPic") : p.get("staffPic"), "msgContent", last == null ? "" : last.get("msgContent"), "msgType",
                last == null ? 0 : last.get("contentType"), "msgSendTime", last == null ? d.get("lastTime") : last.get("sendTime"),
                "msgCountUnread", where(msgs, x -> x.getIntValue("fromType") != 1 && x.getIntValue("readStatus") == 0).size(),
                "isFocus", p != null && !where(follows, f -> eq(f.get("userId"), d.get("userId")) && eq(f.get("merchantStaffId"),
                        p.get("merchantStaffId"))).isEmpty() ? 1 : 0, "isKKhelper", 0, "default", 0));
        return v;
    }

    private static List<JSONObject> dialogViews(List<JSONObject> l) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : l) out.add(dialogView(d));
        out.sort((a, b) -> Long.compare(b.getLongValue("msgSendTime"), a.getLongValue("msgSendTime")));
        return out;
    }

    private static JSONObject serviceView(JSONObject s) {
        JSONObject v = copy(s);
        v.put("dialogList", dialogViews(where(dialogs, d -> eq(d.get("serviceId"), s.get("serviceId")))));
        v.put("responseNum", ((List<?>) v.get("dialogList")).size());
        return v;
    }

    private static List<JSONObject> myServices(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : newest(where(services, s -> eq(s.get("userId"), u.get("userId"))
                && (r.str("serviceType", r.str("serviceCator")) == null || eq(s.get("serviceType"), r.str("serviceType", r.str("serviceCator")))))))
            out.add(serviceView(s));
        return out;
    }

    private static Object deleteService(Req r, String serviceId) {
        JSONObject u = r.user();
        JSONObject s = need(services, "serviceId", serviceId, "问诊");
        if (!eq(s.get("userId"), u.get("userId"))) throw new ApiError("000003", "无权删除");
        services.remove(s);
        dialogs.removeIf(d -> eq(d.get("serviceId"), serviceId));
        return null;
    }

    private static JSONObject staffView(JSONObject p, JSONObject u) {
        JSONObject v = copy(p);
        JSONObject m = merchant(p.get("merchantId"));
        v.putAll(obj("merchantName", m.get("merchantName"), "merchantStaffName", p.get("staffName"), "merchantStaffPic", p.get("staffPic"),
                "name", p.get("staffName"), "pic", p.get("staffPic"), "merchant", m));
        v.put("followNum", where(follows, f -> eq(f.get("merchantStaffId"), p.get("merchantStaffId"))).size());
        v.put("isFocus", u != null && !where(follows, f -> eq(f.get("userId"), u.get("userId"))
                && eq(f.get("merchantStaffId"), p.get("merchantStaffId"))).isEmpty() ? 1 : 0);
        v.put("isFollow", v.get("isFocus"));
        List<JSONObject> ev = where(merchantEvaluates, e -> eq(e.get("merchantStaffId"), p.get("merchantStaffId")));
        v.put("evaluateStar", ShopApi.star(ev));
        v.put("evaluateList", ev);
        return v;
    }

    private static Object follow(Req r) {
        JSONObject u = r.user();
        JSONObject p = r.str("merchantStaffId") != null ? need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师")
                : need(pharmacists, "inviteCode", r.str("recommandCode", r.str("inviteCode")), "邀请码");
        follows.removeIf(f -> eq(f.get("userId"), u.get("userId")) && eq(f.get("merchantStaffId"), p.get("merchantStaffId")));
        boolean on = r.i("type", 1) == 1;
        if (on) {
            follows.add(obj("id", id(), "userId", u.get("userId"), "merchantStaffId", p.get("merchantStaffId"), "createTime",
                    System.currentTimeMillis()));
            u.put("pharmacistNewCnt", u.getIntValue("pharmacistNewCnt") + 1);
        }
        return staffView(p, u);
    }

    /** Compares the client's version name with the stored one, part by part. */
    private static Object checkUpdate(Req r) {
        String mine = r.str("version", "0");
        String latest = version.getString("versionName");
        int cmp = compare(latest, mine);
        String must = version.getString("minVersion") != null && compare(version.getString("minVersion"), mine) > 0 ? "YES" : "NO";
        String url = "http://img.pharmacy.example/kkmy2.0/download/" + version.getString("apkName");
        return obj("hasNew", cmp > 0 ? "YES" : "NO", "mustUpdate", cmp > 0 ? must : "NO", "version", latest, "size", "12.5M",
                "content", version.get("description"), "name", version.get("apkName"), "downloadUrl", url, "platform", r.str("platform"));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static List<JSONObject> contents(String channelId) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : channels)
            if (channelId == null || eq(c.get("channelId"), channelId))
                for (Object o : c.getJSONArray("contents")) {
                    JSONObject v = copy((JSONObject) o);
                    v.put("channelId", c.get("channelId"));
                    v.put("pic", "/pic/content/" + v.get("contentId") + ".png");
                    v.put("commentNum", where(comments, x -> eq(x.get("contentId"), v.get("contentId"))).size());
                    l.add(v);
                }
        return l;
    }

    private static List<JSONObject> groupViews(Req r, java.util.function.Predicate<JSONObject> f) {
        JSONObject u = r.userOpt();
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject g : where(groups, f)) {
            JSONObject v = copy(g);
            v.put("memberNum", where(joins, j -> eq(j.get("groupId"), g.get("groupId"))).size());
            v.put("isJoin", u != null && !where(joins, j -> eq(j.get("userId"), u.get("userId")) && eq(j.get("groupId"), g.get("groupId"))).isEmpty() ? 1 : 0);
            l.add(v);
        }
        return l;
    }
}
