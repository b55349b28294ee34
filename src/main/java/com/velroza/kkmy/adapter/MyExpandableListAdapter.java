/*
 * Backs a two-level list: each group is a service request (`Content`) and its children are the
 * merchant responses returned by `getMyUserShop`. Group rows show a masked phone number, review
 * count, start time, address, number of responses, an immediate or scheduled marker, and either
 * text or a voice bubble. Child rows show merchant name, rating, response time, distance, photo,
 * and a text or voice reply. The `type` given at construction picks the child action button. With
 * type 1 it reports the call to the server through `doCallMerchant` and then dials the merchant;
 * any other type opens `Callback_User` for a result. Row views are recycled through holder objects
 * stored as view tags.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.MessageBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.task.CallMerchantResponseTask;
import com.velroza.kkmy.ui.Callback_User;
import com.velroza.kkmy.ui.MerchantsDetails;
import com.velroza.kkmy.ui.UserMessageCenter;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

import java.util.LinkedList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Same object as `mContext`; it is used here only to read string resources.
	 */
	private Context context;
	/**
	 * The caller's list is held by reference and indexed by position on every bind, so any change
	 * to it must be followed by `notifyDataSetChanged` for the rows to match.
	 */
	private LinkedList<MessageBean.Body.Result.Content> grouplist;
	private UserMessageCenter mContext;
	/**
	 * 1 selects the dial button on child rows; any other value selects the reply button.
	 */
	private int type;
	/**
	 * One parameter set is reused for every call report, so `doCallMerchant` clears it before
	 * filling it.
	 */
	private KkmyParameters params;
	/**
	 * No branch of this listener changes any view. The dial in `getChildView` does not wait for or
	 * depend on this request.
	 */
	private KkmyRequestListener<DefaultBean> reqCallMerchantListener = new KkmyRequestListener<DefaultBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(DefaultBean response) {
			if ("000000".equals(String.valueOf(response
					.getBody().getCode()))) {
			}
		}

		@Override
		public void onError(MyException error) {
		}
	};

	/**
	 * The same UserMessageCenter is kept as both the plain Context and the activity, because the
	 * click handlers call its startActivity and startActivityForResult.
	 */
	public MyExpandableListAdapter(UserMessageCenter userMessageCenter,
			LinkedList<MessageBean.Body.Result.Content> result, int typeResponse) {
		context = userMessageCenter;
		grouplist = result;
		mContext = userMessageCenter;
		type = typeResponse;
		params = new KkmyParameters();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the merchant response entry; positions come from the list widget and index
		// straight into both levels.
		return grouplist.get(groupPosition).getMyUserShop().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are simply the child positions within their group.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the number of merchant responses, which is the same figure shown in
		// the group's `shop_num`.
		return grouplist.get(groupPosition).getMyUserShop().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouplist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return grouplist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View recycleView, final ViewGroup viewgroup) {
		View convertView = recycleView;
		GroupviewHolder viewHolder;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_groupitem, null);
			viewHolder = new GroupviewHolder();
			viewHolder.MessageUser = (TextView) convertView
					.findViewById(R.id.MessageUser);
			viewHolder.CallBackNum = (TextView) convertView
					.findViewById(R.id.CallBackNum);
			viewHolder.Issue_Time = (TextView) convertView
					.findViewById(R.id.Issue_Time);
			viewHolder.Message_address = (TextView) convertView
					.findViewById(R.id.Message_address);
			viewHolder.shop_num = (TextView) convertView
					.findViewById(R.id.shop_num);
			viewHolder.typa_img = (TextView) convertView
					.findViewById(R.id.typa_img);
			viewHolder.my_message = (TextView) convertView
					.findViewById(R.id.my_message);
			viewHolder.mark_img = (ImageView) convertView
					.findViewById(R.id.mark_img);
			viewHolder.play_ll = (PlayBubbleLinearLayout) convertView
					.findViewById(R.id.message_playll);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupviewHolder) convertView.getTag();
		}

		// Only 11-character numbers are masked, for example `13812345678` becomes `138****5678`.
		// Any other value, including empty or null, becomes an empty string.
		String tel = grouplist.get(groupPosition).getUserTel();
		if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
			tel = tel.substring(0, 3) + "****"
					+ tel.substring(7, tel.length());
		} else {
			tel = "";
		}
		// The masked number is inserted into the `user_telephone` format string.
		viewHolder.MessageUser.setText(String.format(
				context.getString(R.string.user_telephone), tel));
		viewHolder.CallBackNum.setText("有("
				+ grouplist.get(groupPosition).getReviewNum() + ")个评论");
		viewHolder.Issue_Time
				.setText((AndroidUtils.getDateToString(grouplist.get(
						groupPosition).getServiceStartime(),
						"yyyy-MM-dd HH:mm")));
		viewHolder.Message_address.setText(grouplist.get(groupPosition)
				.getServiceAddr());
		viewHolder.shop_num.setText(String.valueOf(grouplist.get(groupPosition)
				.getMyUserShop().size()));
		// Category `0` shows 即 and anything else shows 预. Because `equals` is called on the value
		// itself, a null category throws `NullPointerException`.
		if (grouplist.get(groupPosition).getServiceCator().equals("0")) {
			viewHolder.typa_img.setText("即");
		} else {
			viewHolder.typa_img.setText("预");
		}

		// Type `1` is a text request and any other type is a voice request. Both branches set both
		// visibilities because a recycled row may still carry the other state.
		if (grouplist.get(groupPosition).getServiceType().equals("1")) {
			viewHolder.my_message.setVisibility(View.VISIBLE);
			viewHolder.my_message.setText(grouplist.get(groupPosition)
					.getServiceContent());
			viewHolder.play_ll.setVisibility(View.GONE);
		} else {
			viewHolder.my_message.setVisibility(View.GONE);
			viewHolder.play_ll.setVisibility(View.VISIBLE);
			// If the voice length is not an integer (for example null or `12s`), it stays 0. The
			// error is only printed and the bubble still receives the content.
			int time = 0;
			try {
				time = Integer.parseInt(grouplist.get(groupPosition)
						.getServiceVoicetime());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			viewHolder.play_ll.setRecoder(time, grouplist
					.get(groupPosition).getServiceContent());
		}
		// The arrow follows the expanded state the list passes in on each bind.
		if (isExpanded) {
			viewHolder.mark_img.setImageResource(R.drawable.up_user);
		} else {
			viewHolder.mark_img.setImageResource(R.drawable.down_user);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View recycleView, final ViewGroup viewgroup) {
		View convertView = recycleView;
		ItemviewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.service_detail_item, null);
			viewHolder = new ItemviewHolder();
			viewHolder.user_iv = (ImageView) convertView
					.findViewById(R.id.user_iv);
			viewHolder.pharmacy_name_tv = (TextView) convertView
					.findViewById(R.id.pharmacy_name_tv);
			viewHolder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			viewHolder.recorder_text_tv = (TextView) convertView
					.findViewById(R.id.recorder_text_tv);
			viewHolder.clock_tv = (TextView) convertView
					.findViewById(R.id.clock_tv);
			viewHolder.position_tv = (TextView) convertView
					.findViewById(R.id.position_tv);
			viewHolder.telephone_iv = (ImageView) convertView
					.findViewById(R.id.telephone_iv);
			viewHolder.recorderTextLl = (LinearLayout) convertView
					.findViewById(R.id.recorder_text_ll);
			// Uses the same id as `recorder_text_tv`, so both holder fields refer to one
			// `TextView`.
			viewHolder.recorderTextTv = (TextView) convertView
					.findViewById(R.id.recorder_text_tv);
			viewHolder.playll = (PlayBubbleLinearLayout) convertView
					.findViewById(R.id.detail_item_playll);
			viewHolder.user_iv_cover = (ImageView) convertView
					.findViewById(R.id.user_iv_cover);
			viewHolder.telephone_layout = (RelativeLayout) convertView
					.findViewById(R.id.telephone_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemviewHolder) convertView.getTag();
		}

		viewHolder.pharmacy_name_tv.setText((grouplist.get(groupPosition)
				.getMyUserShop().get(childPosition).getMerchantName()));
		// The star value is halved, for example `7` gives 3.5 stars, and an empty value gives 0. A
		// non-numeric value makes `Float.valueOf` throw, and nothing here catches it.
		if (TextUtils.isEmpty(grouplist.get(groupPosition).getMyUserShop()
				.get(childPosition).getMerStarNum())) {
			viewHolder.ratingbar.setRating(0);
		} else {
			viewHolder.ratingbar.setRating(Float.valueOf(grouplist
					.get(groupPosition).getMyUserShop().get(childPosition)
					.getMerStarNum()) / 2);
		}
		viewHolder.clock_tv
				.setText(AndroidUtils
						.getDateToString(grouplist.get(groupPosition)
								.getMyUserShop().get(childPosition)
								.getMerResTime(), "yyyy-MM-dd HH:mm"));
		// Distances are padded to two decimals by length alone: `3` becomes `3.00` and `2.5`
		// becomes `2.50`. Other lengths pass through unchanged, so `12` stays `12`. Empty or null
		// becomes `0.00`.
		String Distance = grouplist.get(groupPosition).getMyUserShop()
				.get(childPosition).getDistant();
		if (!TextUtils.isEmpty(Distance)) {
			if (Distance.length() == 1) {
				Distance = Distance + ".00";
			} else if (Distance.length() == 3) {
				Distance = Distance + "0";
			}

		} else {
			Distance = "0.00";
		}
		viewHolder.position_tv.setText(Distance + "KM");
		// A fresh listener is set on every bind so a recycled row opens the merchant of its
		// current position, not its previous one.
		viewHolder.user_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MerchantsDetails.class);
				intent.putExtra("merchantId", grouplist.get(groupPosition)
						.getMyUserShop().get(childPosition).getMerchantId());
				mContext.startActivity(intent);
			}
		});
		if (!TextUtils.isEmpty(grouplist.get(groupPosition).getMyUserShop()
				.get(childPosition).getMerchantPic())) {
			// A new loader scaled to 150 by 150 is created for each bound row that has a photo;
			// the URL is the merchant photo base plus the stored file name.
			ImageWorkLoader imageWorker = new ImageResizLoader(mContext, 150,
					150);
			imageWorker.loadImage(KkmyServerConstant.getMerchantPhotoURL()
					+ grouplist.get(groupPosition).getMyUserShop()
							.get(childPosition).getMerchantPic(),
					viewHolder.user_iv);
		} else {
			// The placeholder is set explicitly so a recycled row does not keep the previous
			// merchant's photo.
			viewHolder.user_iv.setImageResource(R.drawable.user);
		}
		if (type == 1) {
			viewHolder.telephone_iv.setImageResource(R.drawable.telephone_blue);
			viewHolder.telephone_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The call report is issued first, and then the dial intent starts at
							// once without waiting for a reply.
							doCallMerchant(
									grouplist.get(groupPosition).getMyUserShop()
											.get(childPosition).getMerchantId(),
									grouplist.get(groupPosition).getServiceId());
							// `ACTION_CALL` places the call directly rather than opening the
							// dialer, which requires the app to hold the call-phone permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:"
											+ grouplist.get(groupPosition)
													.getMyUserShop()
													.get(childPosition)
													.getMerchantMobile()));
							mContext.startActivity(intent);
						}
					});
		} else {
			viewHolder.telephone_iv.setImageResource(R.drawable.edit_bwhite);
			viewHolder.telephone_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									Callback_User.class);
							intent.putExtra("MerchantId", grouplist
									.get(groupPosition).getMyUserShop()
									.get(childPosition).getMerchantId());
							intent.putExtra("ServiceId", grouplist.get(
									groupPosition).getServiceId());
							// The result returns to `UserMessageCenter` under request code 4, so
							// that activity must recognise the same code.
							mContext.startActivityForResult(intent, 4);
						}
					});
		}
		// Type `1` shows the text reply. Because `"1".equals` is used, a null type falls into the
		// voice branch instead of throwing.
		if ("1".equals((grouplist.get(groupPosition).getMyUserShop()
				.get(childPosition).getMerResType()))) {
			viewHolder.recorderTextLl.setVisibility(View.VISIBLE);
			viewHolder.playll.setVisibility(View.GONE);
			viewHolder.recorderTextTv.setText(grouplist.get(groupPosition)
					.getMyUserShop().get(childPosition).getMerResContent());
		} else {
			viewHolder.recorderTextLl.setVisibility(View.GONE);
			viewHolder.playll.setVisibility(View.VISIBLE);
			// An unparsable voice length stays 0 and only prints the error, as in the group rows.
			int voiceTime = 0;
			try {
				voiceTime = Integer.parseInt(grouplist.get(groupPosition)
						.getMyUserShop().get(childPosition).getVoiceTime());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			viewHolder.playll.setRecoder(voiceTime, grouplist
									.get(groupPosition)
									.getMyUserShop().get(childPosition)
									.getMerResContent());
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Reports ids as stable even though they are plain positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	/**
	 * 呼叫药店，生成服务记录
	 */
	private void doCallMerchant(String merchantId, String serviceid) {
		// A new task is made per call. The shared parameters are cleared first so keys from an
		// earlier call are not sent again, then the service and merchant ids are posted as JSON
		// with `reqCallMerchantListener` receiving the outcome.
		CallMerchantResponseTask task = new CallMerchantResponseTask();
		params.clear();
		params.add("userServiceId", serviceid);
		params.add("merchantId", merchantId);
		task.request(mContext, KkmyServerConstant.getCallMerchantURL(), "JSON",
				params, reqCallMerchantListener);
	}

}
