/*
 * Turns a message-center JSON reply into a MessageBean by implementing AsyncRunner's paserJSON,
 * which walks head, body, result and the nested userServices and merchantResponses arrays into
 * matching nested bean objects. Required keys are read with get calls and optional ones with opt
 * calls. A missing required key throws JSONException, and the whole parse then returns null. A
 * missing optional string becomes an empty string instead.
 */
package com.velroza.kkmy.task;

import android.util.Log;

import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.conn.AsyncRunner;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析消息中心数据，解析失败时返回 null
 */
public class MessageBeanTask extends AsyncRunner<MessageBean> {

	private int type;

	public MessageBeanTask(int type) {
		this.type = type;
	}

	@Override
	protected MessageBean paserJSON(String json) {
		Log.i("xx", "消息中心 ＝　" + json);
		// bean stays null unless every step through mac succeeds; the catch resets it so that a
		// partly filled bean is never returned.
		MessageBean bean = null;
		try {
			JSONObject object = new JSONObject(json);
			System.out.println("json-----------> " + json);
			bean = new MessageBean();
			MessageBean.Body mBody = new MessageBean.Body();
			MessageBean.Body.Result mResult = new MessageBean.Body.Result();
			LinkedList<MessageBean.Body.Result.Content> list = new LinkedList<MessageBean.Body.Result.Content>();
			
			System.out.println ("QQQQQQQQQQQQQQ");
			JSONObject headJsonObject = object.getJSONObject("head"); 
			MessageBean.Head head = new MessageBean.Head();
			// The three head fields use getString, so a missing serialNumber, method or version
			// aborts the parse.
			head.setSerialNumber(headJsonObject.getString("serialNumber"));
			head.setMethod(headJsonObject.getString("method"));
			head.setVersion(headJsonObject.getString("version"));
			
			JSONObject body = object.getJSONObject("body");
			System.out.println ("code-----------> " + body.getString("code"));
			mBody.setCode(body.getString("code"));
			mBody.setMessage(body.getString("message"));
			// getJSONObject throws a JSONException when "result" is absent, so such a reply
			// is handled below and yields null.
			JSONObject resultObject = body.getJSONObject("result");
			
			// userServices is fetched as a string and parsed again: getString turns an array value
			// into its JSON text, so both a real array and a string holding array text are
			// accepted, while any other value throws.
			JSONArray mJsonObject = new JSONArray(resultObject.getString("userServices")); 
			// total and waitReviewCount use optString, so they become empty strings when absent
			// rather than failing the parse.
			mResult.setTotal(resultObject.optString("total"));
			mResult.setWaitReviewCount(resultObject.optString("waitReviewCount"));
			JSONArray responseArray = mJsonObject;
			

			for (int i = 0; i < responseArray.length(); i++) {
				MessageBean.Body.Result.Content content = new MessageBean.Body.Result.Content();
				JSONObject user = responseArray.getJSONObject(i);
				// Can be null when a user entry lacks "merchantResponses"; it is then replaced
				// by an empty array so the entry gets an empty shop list.
				JSONArray merchantResponses = user.optJSONArray("merchantResponses");
				if (merchantResponses == null) {
					merchantResponses = new JSONArray();
				}
				// Every per-entry field is optional; an entry {"userId":"7"} yields a Content with
				// userId "7", all other fields empty and an empty shop list.
				content.setUserId(user.optString("userId"));
				content.setUserTel(user.optString("userTel"));
				content.setReviewNum(user.optString("reviewNum"));
				content.setServiceStartime(user.optString("serviceStartime"));
				content.setServiceAddr(user.optString("serviceAddr"));
				content.setServiceType(user.optString("serviceType"));
				content.setServiceCator(user.optString("serviceCator"));
				content.setServiceContent(user.optString("serviceContent"));
				content.setServiceId(user.optString("serviceId"));
				content.setServiceVoicetime(user.optString("serviceVoicetime"));
				
				LinkedList<MessageBean.Body.Result.Content.userShop> linkuser = new LinkedList<MessageBean.Body.Result.Content.userShop>();
				
				for(int j = 0; j < merchantResponses.length(); j++) {
					MessageBean.Body.Result.Content.userShop mUserShop = new MessageBean.Body.Result.Content.userShop();
					// getJSONObject throws if a shop element is not an object, which discards the
					// whole reply, not just this entry.
					JSONObject shop = merchantResponses.getJSONObject(j);
					mUserShop.setMerchantId(shop.optString("merchantId"));
					mUserShop.setMerchantName(shop.optString("merchantName"));
					mUserShop.setMerchantPic(shop.optString("merchantPic"));
					mUserShop.setDistant(shop.optString("distant"));
					mUserShop.setMerchantType(shop.optString("merchantType"));
					mUserShop.setMerchantTel(shop.optString("merchantTel"));
					mUserShop.setMerStarNum(shop.optString("merStarNum"));
					mUserShop.setMerchantLongitude(shop.optString("merchantLongitude"));
					mUserShop.setMerchantLatitude(shop.optString("merchantLatitude"));
					mUserShop.setMerResType(shop.optString("merResType"));
					mUserShop.setMerResContent(shop.optString("merResContent"));
					mUserShop.setVoiceTime(shop.optString("voiceTime"));
					mUserShop.setMerResTime(shop.optString("merResTime"));
					mUserShop.setCallCount(shop.optString("callCount"));
					mUserShop.setMerResId(shop.optString("merResId"));
					mUserShop.setMerchantMobile(shop.optString("merchantMobile"));
					
					linkuser.add(mUserShop);
				}
				
				content.setMyUserShop(linkuser);
				list.add(content);
			}
			
			mResult.setUserServices(list);
			mBody.setResult(mResult);
			
			// mac is read last, so a reply lacking it still fails after all entries have been
			// built, and null is returned.
			bean.setMac(object.getString("mac"));
			bean.setHead(head);
			bean.setBody(mBody);

		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

}
