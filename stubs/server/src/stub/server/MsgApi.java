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
            // the service hall's answer: the shops that replied (with their first reply) and the others it went to
            JSONArray replied = new JSONArray(), others = new JSONArray();
            for (JSONObject d : l) {
                JSONObject m = merchant(d.get("merchantId"));
                JSONObject v = obj("merchantId", m.get("merchantId"), "merchantName", m.get("merchantName"), "merchantPic", m.get("merchantPic"),
                        "merchantMobile", m.get("merchantMobile"), "merStarNum", "8", "distant", "0.50", "dialogId", d.get("dialogId"));
                List<JSONObject> said = where(dialogMessages, x -> eq(x.get("dialogId"), d.get("dialogId")) && !"User".equals(x.getString("fromType")));
                if (said.isEmpty()) others.add(v);
                else {
                    JSONObject first = said.get(0);
                    v.putAll(obj("merResId", first.get("id"), "merResType", "3".equals(first.getString("contentType")) ? "2" : "1", "merResContent",
                            first.get("msgContent"), "merResTime", first.get("sendTime"), "voiceTime", first.getString("voiceTime") == null ? "0"
                                    : first.get("voiceTime")));
                    replied.add(v);
                }
            }
            String text = plainText(s.getString("serviceText"));
            JSONObject out = obj("serviceId", s.get("serviceId"), "serviceStartime", s.get("publishTime"), "serviceAddr", s.get("serviceAddress"),
                    "serviceType", s.getString("serviceVoice") == null ? "1" : "2", "serviceContent", s.getString("serviceVoice") == null
                            ? text : s.get("serviceVoice"), "serviceVoicetime", s.getString("serviceVoiceTime") == null ? "0"
                            : s.get("serviceVoiceTime"), "merchantResponses", replied, "merchants", others);
            out.put("service", s);
            out.put("dataList", dialogViews(l));
            return out;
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
            JSONObject o = r.str("dialogId") == null ? null : orderOf(need(dialogs, "dialogId", r.str("dialogId"), "对话"));
            if (o != null && (o.getIntValue("status") == 1 || o.getIntValue("status") == 5)) OrderApi.setStatus(o, 2, "用户"); // received
            return s;
        });
        route("/service/getServiceList.do", r -> r.page(myServices(r)));
        route("/service/getMyServiceList.do", r -> {
            // the older "my services" list: serviceCator 0 immediate, 1 booked (a begin time set); pages from 0
            JSONObject u = r.user();
            boolean booked = r.i("serviceCator", 0) == 1;
            List<JSONObject> l = newest(where(services, s -> eq(s.get("userId"), u.get("userId"))
                    && (s.getLongValue("serviceBeginTime") > 0) == booked));
            int size = Math.max(1, r.i("pageCount", 8)), from = Math.min(l.size(), Math.max(0, r.i("pageNo", 0)) * size);
            JSONArray rows = new JSONArray();
            for (JSONObject s : l.subList(from, Math.min(l.size(), from + size))) {
                boolean voice = s.getString("serviceVoice") != null;
                // the shops that answered it, each with its latest answer (merResType 1 text, 2 voice)
                JSONArray answers = new JSONArray();
                for (JSONObject d : where(dialogs, d -> eq(d.get("serviceId"), s.get("serviceId")))) {
                    List<JSONObject> said = where(dialogMessages, m -> eq(m.get("dialogId"), d.get("dialogId")) && !"User".equals(m.getString("fromType")));
                    if (said.isEmpty()) continue;
                    JSONObject last = said.get(said.size() - 1), m = merchant(d.get("merchantId"));
                    answers.add(obj("merchantId", m.getString("merchantId"), "merchantName", m.get("merchantName"), "merchantPic", m.get("merchantPic"),
                            "merchantTel", m.get("merchantMobile"), "merchantMobile", m.get("merchantMobile"), "merStarNum", "10", "merchantLongitude",
                            m.get("merchantLongitude"), "merchantLatitude", m.get("merchantLatitude"), "merResType", last.getIntValue("contentType") == 3
                            ? "2" : "1", "merResContent", last.get("msgContent"), "voiceTime", last.get("voiceTime"), "merResTime", last.get("sendTime"),
                            "merResId", last.get("id"), "callCount", "0"));
                }
                rows.add(obj("serviceId", s.get("serviceId"), "serviceType", voice ? "2" : "1", "serviceContent",
                        voice ? s.get("serviceVoice") : plainText(s.getString("serviceText")), "serviceVoiceTime", s.get("serviceVoiceTime"), "serviceAddr",
                        s.get("serviceAddress"), "servicepubtime", s.get("publishTime"), "serviceStartime", s.get("publishTime"), "serviceCator",
                        booked ? "1" : "0", "userId", u.get("userId"), "userTel", u.get("userTel"), "reviewNum", "0", "merchantResponses", answers));
            }
            return obj("total", l.size(), "userServices", rows);
        });
        route("/user/getInquiryListbyUser.do", r -> r.page(myServices(r)));
        route("/user/getHistoryInquiry.do", r -> r.page(myServices(r)));
        route("/user/getMyMedicinePrescribes.do", r -> {
            JSONObject u = r.user();
            return r.page(newest(where(prescribes, p -> eq(p.get("userId"), u.get("userId")))));
        });
        route("/user/getMedicinePrescribeDeatil.do", r -> need(prescribes, "prescribeId", r.str("prescribeId"), "药嘱"));
        route("/user/deleteMyMedicinePrescribe.do", r -> {
            JSONObject p = need(prescribes, "userPrescribeId", r.str("userPrescribeId"), "药嘱");
            prescribes.remove(p);
            return null;
        });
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
            String pic = r.files.isEmpty() ? r.str("pic") : "http://img.pharmacy.example" + Files.keep("msg", r.files.values().iterator().next(),
                    "2".equals(r.str("contentType")) ? ".jpg" : ".amr");
            long now = System.currentTimeMillis();
            JSONObject m = obj("id", id(), "dialogId", d.get("dialogId"), "serviceId", d.get("serviceId"), "fromType", "User", "fromUserId",
                    u.get("userId"), "fromUserPic", u.get("userPic"), "contentType", r.i("contentType", 0), "msgType", 1,
                    "msgContent", r.str("messageContent", pic), "messageContent", r.str("messageContent", pic), "pic", pic,
                    "voiceTime", r.str("voiceTime", "0"), "sendTime", now, "createTime", now, "readStatus", 0, "isSendSuccess", "y", "isKkhelp", 0);
            m.put("msgId", m.get("id"));
            dialogMessages.add(m);
            d.put("lastTime", now);
            JSONObject v = copy(m);
            v.put("messageList", new JSONArray(java.util.Collections.singletonList(m)));
            v.put("dialogInfo", dialogView(d));
            return v;
        });
        route("/message/getDialogMessageList.do", r -> {
            // dialogId 0 (or none): an inquiry no pharmacist has answered yet, shown from its service
            JSONObject d = r.i("dialogId", 0) == 0 ? null : myDialog(r);
            JSONObject s = find(services, "serviceId", d != null ? d.get("serviceId") : r.str("serviceId"));
            if (d == null && s == null) throw new ApiError("000404", "对话不存在");
            long from = r.d("fromSendTime", 0) > 0 ? (long) r.d("fromSendTime", 0) : 0;
            // a dialog begins with the inquiry itself, the user's text and pictures
            List<JSONObject> l = new ArrayList<JSONObject>();
            if (d != null) {
                l.addAll(question(d, s));
                l.addAll(where(dialogMessages, m -> eq(m.get("dialogId"), d.get("dialogId"))));
            }
            l.removeIf(m -> m.getLongValue("sendTime") <= from);
            // a paged history pages back from the newest message; the whole list comes oldest first
            if (r.str("pageNo") != null) java.util.Collections.reverse(l);
            JSONObject page = r.page(l);
            page.put("messageList", page.get("dataList"));
            if (d != null) {
                JSONObject info = dialogView(d);
                page.putAll(obj("dialog", info, "dialogInfo", info, "name", info.get("name"), "tel", merchant(d.get("merchantId")).get("merchantMobile")));
            }
            if (s != null) {
                long now = System.currentTimeMillis(), publish = s.getLongValue("publishTime");
                JSONObject us = copy(s);
                us.putAll(obj("systemTime", now, "timeOutValue", 24, "isTimeOut", now - publish > 24 * 3600 * 1000L ? "y" : "n"));
                page.put("userService", us);
            }
            page.put("isKKhelper", 0);
            page.put("staffStatus", 0);
            return page;
        });
        route("/message/readDialogMessage.do", r -> {
            JSONObject d = myDialog(r);
            long end = r.d("endtimestamp", 0) > 0 ? (long) r.d("endtimestamp", 0) : Long.MAX_VALUE;
            int n = 0;
            for (JSONObject m : dialogMessages)
                if (eq(m.get("dialogId"), d.get("dialogId")) && !"User".equals(m.getString("fromType")) && m.getLongValue("sendTime") <= end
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
            if ("0".equals(r.str("readStatus")) || "n".equals(r.str("readStatus"))) out = where(out, d -> d.getIntValue("msgCountUnread") > 0);
            return r.v2 ? out : r.page(out); // the 2.0 message list takes the dialogs as the result itself
        });
        route("/message/getUserServiceDialogList.do", r -> {
            JSONObject u = r.user();
            return r.page(dialogViews(where(dialogs, d -> eq(d.get("userId"), u.get("userId"))
                    && (r.str("serviceId") == null || eq(d.get("serviceId"), r.str("serviceId"))))));
        });
        route("/message/getServiceMessageList.do", r -> r.page(where(dialogMessages, m -> eq(m.get("serviceId"), r.str("serviceId")))));

        // ------------------------------------------------ pharmacists
        route("/homePage/getChemistList.do", r -> {
            // The user's consultations: dialogs with pharmacists, then inquiries no shop took up yet (dialogId 0).
            JSONObject u = r.userOpt();
            if (u == null) return r.page(new ArrayList<JSONObject>());
            List<JSONObject> l = dialogViews(where(dialogs, d -> eq(d.get("userId"), u.get("userId"))));
            for (JSONObject s : newest(where(services, s -> eq(s.get("userId"), u.get("userId")))))
                if (where(dialogs, d -> eq(d.get("serviceId"), s.get("serviceId"))).isEmpty())
                    l.add(obj("serviceId", s.get("serviceId"), "dialogId", 0, "msgContent", plainText(s.getString("serviceText")), "msgSendTime",
                            s.get("publishTime")));
            return r.page(l);
        });
        route("/merchantStaff/getMerchantStaffInfo.do", r -> staffView(need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师"), r.userOpt()));
        // The staff's card for one consultation (serviceId): the shop's details and whether the user evaluated that
        // consultation ("1"), follows the staff and collected the shop.
        route("/merchantStaff/getStaffInfo.do", r -> {
            JSONObject p = need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师"), u = r.userOpt();
            JSONObject v = staffView(p, u), m = merchant(p.get("merchantId"));
            for (String k : new String[]{"merchantAddr", "openHour", "merchantPic", "merchantMobile"}) v.put(k, m.get(k));
            boolean evaluated = u != null && !where(merchantEvaluates, e -> eq(e.get("userId"), u.get("userId"))
                    && eq(e.get("merchantStaffId"), p.get("merchantStaffId")) && e.get("dialogId") != null
                    && !where(dialogs, d -> eq(d.get("dialogId"), e.get("dialogId")) && eq(d.get("serviceId"), r.str("serviceId"))).isEmpty()).isEmpty();
            v.put("isEvaluate", evaluated ? "1" : "0");
            v.put("isConcern", String.valueOf(v.get("isFocus")));
            v.put("isCollect", u != null && UserApi.favourite(u, m) != null ? "1" : "0");
            return v;
        });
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
            if (r.str("userId") == null) r.p.put("userId", r.str("evaluateUser")); // the rating screen sends its user as evaluateUser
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
            // the reviews shops wrote of the user, pages counted from 0
            JSONObject u = r.user();
            List<JSONObject> all = new ArrayList<JSONObject>();
            if (u.getJSONArray("reviews") != null) for (Object o : u.getJSONArray("reviews")) all.add(0, (JSONObject) o);
            int size = Math.max(1, r.i("pageCount", 10)), from = Math.min(all.size(), Math.max(0, r.i("pageNo", 0)) * size);
            JSONObject a = find(addresses, "userId", u.get("userId"));
            return obj("reviewNum", String.valueOf(all.size()), "userTel", u.get("userTel"), "userAddress", a == null ? null : a.get("address"),
                    "reviews", new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size))));
        });

        // ------------------------------------------------ uploads
        route("/fileUpload/uploadFile.do", r -> {
            byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (data == null && r.str("fileData") != null) data = java.util.Base64.getMimeDecoder().decode(r.str("fileData"));
            if (data == null || data.length == 0) throw new ApiError("000001", "文件为空");
            String path = Files.keep("inquiry", data, ".jpg");
            JSONArray names = new JSONArray();
            names.add(path);
            for (byte[] more : new ArrayList<byte[]>(r.files.values()).subList(Math.min(1, r.files.size()), r.files.size()))
                names.add(Files.keep("inquiry", more, ".jpg"));
            return obj("filePath", path, "url", path, "fileName", path.substring(path.lastIndexOf('/') + 1), "tempFileNames", names);
        });

        // ------------------------------------------------ version check
        route("/version/checkUpdate.do", MsgApi::checkUpdate);
        route("/version/forceUpdate.do", MsgApi::checkUpdate);

        // ------------------------------------------------ 2.0 health information: channels, contents, circles
        route("/channel/getChannelList.do", r -> {
            // for a user, the channels they subscribed to (all of them until they choose)
            JSONObject u = r.userOpt();
            List<JSONObject> l = new ArrayList<JSONObject>();
            for (JSONObject c : channels) {
                if (u != null && u.getJSONArray("channelIds") != null && !u.getJSONArray("channelIds").contains(c.get("channelId"))) continue;
                JSONObject v = copy(c);
                v.remove("contents");
                v.put("isOrder", u != null && u.getJSONArray("channelIds") != null && u.getJSONArray("channelIds").contains(c.get("channelId")) ? 1 : 0);
                v.put("id", c.get("channelId"));
                l.add(v);
            }
            return r.v2 ? l : r.page(l);
        });
        route("/channel/saveUserOrderChannel.do", r -> {
            JSONObject u = r.user();
            u.put("channelIds", UserApi.ids(r.str("channelIds")).stream().map(x -> Integer.valueOf(String.valueOf(x)))
                    .collect(java.util.stream.Collectors.toCollection(JSONArray::new)));
            return obj("channelIds", u.get("channelIds"));
        });
        route("/content/getContentList.do", r -> r.page(contents(r.str("channelId"))));
        route("/content/getRecommendInfo.do", r -> {
            // every channel's articles, and the same articles as the banner (focus type "1": an article by its id)
            JSONObject page = r.page(contents(null));
            JSONArray focus = new JSONArray();
            for (JSONObject c : contents(null))
                focus.add(obj("title", c.get("title"), "image", "http://img.pharmacy.example" + c.get("pic"), "type", "1", "content", c.getString("id")));
            page.put("contentList", page.get("dataList"));
            page.put("focusContentList", focus);
            return page;
        });
        route("/content/getContentByAggregateId.do", r -> {
            // an aggregate for reading together is a channel's articles under the channel's name
            JSONObject c = need(channels, "channelId", r.str("aggregateId"), "同读");
            JSONObject page = r.page(contents(c.getString("channelId")));
            page.put("contentList", page.get("dataList"));
            page.put("aggregate", obj("aggregateName", c.get("channelName"), "aggregateImg", "http://img.pharmacy.example/pic/channel/"
                    + c.get("channelId") + ".png"));
            return page;
        });
        route("/content/getLatestArticleReleaseDate.do", r -> {
            // The newest article of the channels and the newest post of the circles (none: no time).
            long article = 0, post = 0;
            for (JSONObject c : contents(null)) article = Math.max(article, c.getLongValue("releaseDate"));
            for (JSONObject g : groups) for (JSONObject c : subjects(g)) post = Math.max(post, c.getLongValue("createTime"));
            return obj("releaseDate", article, "latestArticleTime", article == 0 ? "" : String.valueOf(article), "latestPostTime",
                    post == 0 ? "" : String.valueOf(post));
        });
        route("/content/getContentDetails.do", r -> {
            // type 1: a channel's article, 2: a circle's post; both are pages of the file host that take comments
            List<JSONObject> all = contents(null);
            for (JSONObject c : all) c.put("type", "1");
            for (JSONObject g : groups)
                for (JSONObject c : subjects(g)) {
                    JSONObject v = copy(c);
                    v.put("type", "2");
                    all.add(v);
                }
            for (JSONObject c : all)
                if (eq(c.get("contentId"), r.str("contentId"))) {
                    c.put("commentList", where(comments, x -> eq(x.get("contentId"), c.get("contentId"))));
                    c.put("canReply", "1");
                    c.put("contentUrl", "http://img.pharmacy.example/kkmy2.0/upload/content/" + c.get("contentId") + ".html");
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
            List<JSONObject> l = newest(subjects(g));
            l.addAll(contents(g.getString("channelId")));
            for (JSONObject c : l) {
                c.putIfAbsent("hasImage", "0");
                c.put("commentCount", where(comments, x -> eq(x.get("contentId"), c.get("id"))).size());
                c.put("serverDate", System.currentTimeMillis());
            }
            JSONObject page = r.page(l);
            page.put("groupBannerUrl", "http://img.pharmacy.example" + g.getString("groupPic"));
            page.put("groupIconUrl", page.get("groupBannerUrl"));
            return page;
        });
        route("/group/createCircle.do", r -> {
            JSONObject u = r.user();
            String subject = r.str("subject", "").trim();
            if (subject.isEmpty()) throw new ApiError("000001", "圈子名称不能为空");
            if (find(groups, "groupName", subject) != null) throw new ApiError("000001", "圈子已存在");
            int id = id();
            JSONObject g = obj("groupId", id, "groupName", subject, "description", r.str("description", ""), "channelId", r.str("channelId"),
                    "groupPic", "/pic/group/" + id + ".png", "creatorId", u.get("userId"), "subjects", new JSONArray());
            groups.add(g);
            joins.add(obj("userId", u.get("userId"), "groupId", id, "groupName", subject));
            return groupViews(r, x -> x == g).get(0);
        });
        route("/group/sendSubject.do", r -> {
            JSONObject u = r.user();
            JSONObject g = need(groups, "groupId", r.str("groupId"), "圈子");
            if (where(joins, j -> eq(j.get("userId"), u.get("userId")) && eq(j.get("groupId"), g.get("groupId"))).isEmpty())
                throw new ApiError("000003", "请先加入圈子");
            if (r.str("title", "").trim().isEmpty() || r.str("content", "").trim().isEmpty()) throw new ApiError("000001", "内容不能为空");
            long now = System.currentTimeMillis();
            int id = id();
            JSONObject c = obj("id", id, "contentId", id, "title", r.str("title"), "content", r.str("content"), "summary", r.str("content"),
                    "author", ShopApi.mask(u.getString("userTel")), "userId",
                    u.get("userId"), "hasImage", "0", "releaseDate", now, "createTime", now);
            subjects(g);
            g.getJSONArray("subjects").add(c);
            return c;
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Object publish(Req r) {
        JSONObject u = r.user();
        // a quick buy at one shop (merchantId) may come without content
        if (r.str("serviceText", "").trim().isEmpty() && r.files.isEmpty() && r.str("serviceImages") == null && r.str("pic") == null
                && r.str("merchantId") == null)
            throw new ApiError("000001", "问诊内容不能为空");
        int id = id();
        long now = System.currentTimeMillis();
        String voice = r.files.isEmpty() ? null : Files.keep("voice", r.files.values().iterator().next(), ".amr");
        JSONObject s = obj("id", id, "serviceId", id, "userServiceId", id, "userPrescribeId", id, "prescribeId", id, "userId",
                u.get("userId"), "serviceText", r.str("serviceText"), "content", r.str("serviceText"), "serviceType", r.i("serviceType", 1),
                "type", r.i("serviceType", 1), "serviceImages", r.str("serviceImages"), "serviceVoice", voice, "serviceVoiceTime",
                r.str("serviceVoiceTime"), "serviceAddress", r.str("serviceAddress"), "serviceLatitude", r.d("serviceLatitude", 0),
                "serviceLongitude", r.d("serviceLongitude", 0), "cityCode", r.str("cityCode"), "userSex", r.str("userSex"), "age", r.i("age", 0), "status", 0, "publishTime", now,
                "createTime", now);
        services.add(s);
        Req near = new Req();
        near.p.put("latitude", s.get("serviceLatitude"));
        near.p.put("longitude", s.get("serviceLongitude"));
        near.p.put("cityCode", s.get("cityCode"));
        JSONArray pushed = new JSONArray();
        for (JSONObject m : ShopApi.nearby(near))
            if (r.str("merchantId") == null || eq(m.get("merchantId"), r.str("merchantId"))) {
                dialogFor(u, s, m.getString("merchantId"));
                pushed.add(m);
            }
        JSONObject v = serviceView(s);
        // a quick service to one shop opens its dialog with that shop at once
        if (r.str("merchantId") != null && !pushed.isEmpty()) v.put("dialogId", dialogFor(u, s, r.str("merchantId")).get("dialogId"));
        v.put("pushMerchantList", pushed);
        v.put("publishNum", String.valueOf(pushed.size()));
        return v;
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
                "msgCountUnread", where(msgs, x -> !"User".equals(x.getString("fromType")) && x.getIntValue("readStatus") == 0).size(),
                "isFocus", p != null && !where(follows, f -> eq(f.get("userId"), d.get("userId")) && eq(f.get("merchantStaffId"),
                        p.get("merchantStaffId"))).isEmpty() ? 1 : 0, "isKKhelper", 0, "default", 0));
        // the dialog screens' names for the same state
        JSONObject s = find(services, "serviceId", d.get("serviceId"));
        v.putAll(obj("picture", v.get("pic"), "isFollow", v.getIntValue("isFocus") == 1 ? "y" : "n", "isServiceAccept", v.getIntValue("status") >= 1
                ? "y" : "n", "isAccept", s != null && eq(s.get("merchantId"), d.get("merchantId")) ? "y" : "n", "sendTime", v.get("msgSendTime"),
                "unreadNum", String.valueOf(v.get("msgCountUnread")), "messageContent", v.get("msgContent"), "contentType", v.get("msgType"),
                "dialogType", s == null ? "1" : String.valueOf(s.getIntValue("serviceType")), "isEvaluate", where(merchantEvaluates, e -> eq(e.get("dialogId"),
                        d.get("dialogId"))).isEmpty() ? "n" : "y", "isFavorite", UserApi.favourite(d, m) == null ? "n" : "y",
                "isQuickBuy", String.valueOf(d.getIntValue("quickBuy"))));
        // a plain dialog (messageType 1): no aggregated-reading params
        v.putAll(obj("messageType", "1", "params", new JSONObject()));
        // its order's state in the dialog screens' codes: 2 taken, 3 cancelled, 4 to confirm receipt, 5 to comment, 6 done
        JSONObject o = orderOf(d);
        v.put("orderStatus", o == null ? null : new String[]{"2", "4", "5", "6", "3", "4"}[o.getIntValue("status")]);
        return v;
    }

    /** The order a dialog is about: the user's newest order at the dialog's shop placed since the dialog began, else null. */
    private static JSONObject orderOf(JSONObject d) {
        List<JSONObject> l = newest(where(orders, o -> eq(o.get("userId"), d.get("userId")) && eq(o.get("merchantId"), d.get("merchantId"))
                && o.getIntValue("orderId") > d.getIntValue("dialogId")));
        return l.isEmpty() ? null : l.get(0);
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
        // the inquiry history's names: its text, times, state, and the dialog a pharmacist answered in (0 while none has)
        JSONObject answered = null;
        for (JSONObject d : where(dialogs, d -> eq(d.get("serviceId"), s.get("serviceId"))))
            if (answered == null && !where(dialogMessages, m -> eq(m.get("dialogId"), d.get("dialogId")) && !"User".equals(m.getString("fromType"))).isEmpty())
                answered = dialogView(d);
        v.putAll(obj("serviceTxt", plainText(s.getString("serviceText")), "serviceBeginTime", s.get("publishTime"), "serverTime", System.currentTimeMillis(), "serviceStatus",
                serviceStatus(s, answered), "dialogId", answered == null ? 0 : answered.get("dialogId"), "merchantStaffName", answered == null ? null
                        : answered.get("name"), "merchantName", answered == null ? null : answered.get("merchantName")));
        return v;
    }

    /** The inquiry history's state: 1 waiting for a pharmacist, 2 answered, 3 closed unrated, 4 rated, 6 closed unanswered or cancelled. */
    private static int serviceStatus(JSONObject s, JSONObject answered) {
        boolean closed = System.currentTimeMillis() - s.getLongValue("publishTime") > 24 * 3600 * 1000L;
        if (s.getIntValue("status") == 4 || answered == null) return closed || s.getIntValue("status") == 4 ? 6 : 1;
        boolean rated = s.getIntValue("status") == 3 || "y".equals(answered.getString("isEvaluate"));
        return rated ? 4 : closed ? 3 : 2;
    }

    /** The text parts of a service text sent as [{"type":1,"content":...},...], or the text itself ("" for none: a quick buy sends no text). */
    private static String plainText(String text) {
        if (text == null) return "";
        if (!text.trim().startsWith("[")) return text;
        StringBuilder b = new StringBuilder();
        for (Object o : com.alibaba.fastjson.JSON.parseArray(text))
            if (o instanceof JSONObject && ((JSONObject) o).getIntValue("type") == 1) b.append(((JSONObject) o).getString("content"));
        return b.toString();
    }

    /** The inquiry's text and pictures as the user's first messages of the dialog, sent when it was published. */
    private static List<JSONObject> question(JSONObject d, JSONObject s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String text = s == null ? null : s.getString("serviceText");
        if (text == null) return out;
        JSONArray parts = text.trim().startsWith("[") ? com.alibaba.fastjson.JSON.parseArray(text) : new JSONArray();
        if (parts.isEmpty()) parts.add(obj("type", 1, "content", text));
        JSONObject u = find(users, "userId", s.get("userId"));
        for (int i = 0; i < parts.size(); i++) {
            JSONObject p = parts.getJSONObject(i);
            out.add(obj("id", -(d.getIntValue("dialogId") * 100 + i + 1), "msgId", -(d.getIntValue("dialogId") * 100 + i + 1), "dialogId",
                    d.get("dialogId"), "serviceId", s.get("serviceId"), "fromType", "User", "fromUserId", s.get("userId"), "fromUserPic",
                    u == null ? null : u.get("userPic"), "contentType", p.getIntValue("type"), "msgType", 1, "msgContent", p.get("content"),
                    "messageContent", p.get("content"), "voiceTime", "0", "sendTime", s.getLongValue("publishTime"), "createTime",
                    s.getLongValue("publishTime"), "readStatus", 1, "isSendSuccess", "y", "isKkhelp", 0));
        }
        return out;
    }

    private static List<JSONObject> myServices(Req r) {
        JSONObject u = r.user();
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : newest(where(services, s -> eq(s.get("userId"), u.get("userId"))
                && (r.str("serviceType", r.str("serviceCator")) == null || "0".equals(r.str("serviceType")) // 0: all kinds
                || eq(s.get("serviceType"), r.str("serviceType", r.str("serviceCator")))))))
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
        // staff card (staff profile screen) and the staff's work counts (employee info screen)
        v.putAll(obj("merchantStaffCode", p.get("inviteCode"), "isKkHelp", 0, "status", 0, "merchantAddr", m.get("merchantAddr"),
                "roleName", p.get("staffTitle")));
        List<JSONObject> sold = where(orders, o -> eq(o.get("merchantId"), p.get("merchantId")) && o.getIntValue("status") != 4);
        List<JSONObject> sent = where(sold, o -> o.getIntValue("sendType") != OrderApi.TYPE_ZITI);
        List<JSONObject> asked = where(dialogs, d -> eq(d.get("merchantStaffId"), p.get("merchantStaffId")));
        v.putAll(obj("dispatcherNum", sent.size(), "dispatcherSuccessNum", where(sent, o -> o.getIntValue("status") >= 1).size(),
                "buyNum", sold.size(), "buySuccessNum", where(sold, o -> o.getIntValue("status") == 2 || o.getIntValue("status") == 3
                        || o.getIntValue("status") == 5).size(), "askNum", asked.size(), "askSuccessNum",
                where(asked, d -> d.getIntValue("status") == 1).size()));
        v.put("merchantStaff", copy(v));
        return v;
    }

    private static Object follow(Req r) {
        JSONObject u = r.user();
        JSONObject p = r.str("merchantStaffId") != null ? need(pharmacists, "merchantStaffId", r.str("merchantStaffId"), "药师")
                : need(pharmacists, "inviteCode", r.str("recommandCode", r.str("inviteCode")), "邀请码");
        follows.removeIf(f -> eq(f.get("userId"), u.get("userId")) && eq(f.get("merchantStaffId"), p.get("merchantStaffId")));
        boolean on = r.i("type", 0) == 0; // the app sends 0 (or nothing) to follow, 1 to unfollow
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
                    v.put("id", v.get("contentId"));
                    v.put("pic", "/pic/content/" + v.get("contentId") + ".png");
                    v.put("commentNum", where(comments, x -> eq(x.get("contentId"), v.get("contentId"))).size());
                    v.putAll(obj("commentCount", v.getString("commentNum"), "canReply", "1", "shareImg", "http://img.pharmacy.example" + v.get("pic")));
                    l.add(v);
                }
        return l;
    }

    private static List<JSONObject> groupViews(Req r, java.util.function.Predicate<JSONObject> f) {
        JSONObject u = r.userOpt();
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject g : where(groups, f)) {
            JSONObject v = copy(g);
            v.remove("subjects");
            v.put("memberNum", where(joins, j -> eq(j.get("groupId"), g.get("groupId"))).size());
            v.put("isJoin", u != null && !where(joins, j -> eq(j.get("userId"), u.get("userId")) && eq(j.get("groupId"), g.get("groupId"))).isEmpty() ? 1 : 0);
            // the circle screens' names: id, subject, description, logo, checked ("1" joined), userType ("2" its creator)
            v.putAll(obj("id", g.get("groupId"), "subject", g.get("groupName"), "description", g.getString("description") == null ? ""
                    : g.get("description"), "logo", "http://img.pharmacy.example" + g.getString("groupPic"), "checked", String.valueOf(v.get("isJoin")),
                    "userType", u != null && eq(g.get("creatorId"), u.get("userId")) ? "2" : "1", "isCoordinate", "0",
                    "lastUpdate", subjects(g).isEmpty() ? 0 : newest(subjects(g)).get(0).get("releaseDate")));
            l.add(v);
        }
        return l;
    }

    /** The subjects members posted in a circle (kept with the circle). */
    private static List<JSONObject> subjects(JSONObject g) {
        if (g.getJSONArray("subjects") == null) g.put("subjects", new JSONArray());
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (Object o : g.getJSONArray("subjects")) l.add((JSONObject) o);
        return l;
    }
}
