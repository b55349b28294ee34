/*
 * Binds each discount bean into a discount_info_item row: merchant name, content, distance in km,
 * a picture scaled to a third of the screen, a grouped verify code with a QR image, two marker
 * icons and the remaining days. The touch listener on each row is the only input handling: a left
 * swipe slides a hidden menu in over the info area, the next touch on any row slides it back, and
 * a small tap opens the coupon detail page. The open row is tracked in the shared touchView field,
 * so at most one menu is open at a time.
 */
package com.velroza.kkmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.UserReceivedCouponBean.Body.Result.MyDiscountBean;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

public class MyDiscountAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<MyDiscountBean> dataList;
	private Context context;
	/**
	 * Row whose hidden menu is currently slid in, or null when none is open; shared by the touch
	 * listeners of all rows.
	 */
	private View touchView;

	public MyDiscountAdapter(Context context, ArrayList<MyDiscountBean> dataList) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.discount_info_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Looked up fresh on every call because the touch listener and the slide animations need
		// these two layouts for this exact row.
		final LinearLayout linearlayout_hide_menu = (LinearLayout) convertView.findViewById(R.id.linearlayout_hide_menu);
		final RelativeLayout relativelayout_discount_info = (RelativeLayout) convertView
				.findViewById(R.id.relativelayout_discount_info);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		viewHolder.tv_description = (TextView) convertView.findViewById(R.id.tv_discount_description);
		viewHolder.iv_pic = (SmartImageView) convertView.findViewById(R.id.iv_discount_head_pic);
		viewHolder.tv_erwei_code = (TextView) convertView.findViewById(R.id.tv_erwei_code);
		viewHolder.iv_identify_1 = (ImageView) convertView.findViewById(R.id.iv_identify_1);
		viewHolder.iv_identify_2 = (ImageView) convertView.findViewById(R.id.iv_identify_2);
		viewHolder.iv_erwei_pic = (SmartImageView) convertView.findViewById(R.id.iv_erwei_pic);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		LayoutParams imgParams = viewHolder.iv_pic.getLayoutParams();
		// Three pictures fit across the screen width after 15 px is taken off, at a 4:3 ratio; for
		// a device width of 735 this gives width 240 and height 180.
		int width = ((int) AndroidUtils.getDeviceWidth(context) - 15) / 3;
		imgParams.width = width;
		imgParams.height = (int) (width * 0.75);
		viewHolder.iv_pic.setLayoutParams(imgParams);

		final MyDiscountBean bean = dataList.get(position);
		// 设置简介
		if (!TextUtils.isEmpty(bean.getContent())) {
			viewHolder.tv_description.setText(bean.getContent());
		} else {
			viewHolder.tv_description.setText("");
		}
		// 设置距离
		String distanceValue = "";
		if (!TextUtils.isEmpty(bean.getDistance())) {
			// A non-numeric distance throws NumberFormatException; a value of 1.5 shows as
			// "1.50km".
			double d = Double.parseDouble(bean.getDistance());
			distanceValue = String.format("%.2f", d);
		} else {
			distanceValue = "0.00";
		}
		viewHolder.tv_distance.setText(distanceValue + "km");
		// 设置商家名称
		if (!TextUtils.isEmpty(bean.getMerchantName())) {
			viewHolder.tv_name.setText(bean.getMerchantName());
		} else {
			viewHolder.tv_name.setText("");
		}
		// 设置照片
		String picUrl = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getPicture()));
		viewHolder.iv_pic.setImageUrl(picUrl, R.drawable.jiazai, R.drawable.jiazai);

		// 设置编号
		String verifyCode = bean.getVerifyCode();
		if (!TextUtils.isEmpty(verifyCode)) {
			StringBuilder value = new StringBuilder(verifyCode);
			int length = verifyCode.length();
			int sum = 0;
			// Sum is the number of spaces needed to split the code into groups of four without a
			// trailing space: length 8 gives 1, length 10 gives 2.
			if (length % 4 == 0) {
				sum = length / 4 - 1;
			} else {
				sum = length / 4;
			}
			for (int i = 1; i <= sum; i++) {
				// Each earlier insert shifts later positions by one, hence the extra i - 1; for a
				// 10-character code the inserts land at 4 and then 9, giving "abcd efgh ij".
				value.insert(i * 4 + i - 1, " ");
			}
			viewHolder.tv_erwei_code.setText(value.toString());
			// The QR image is requested with the raw, ungrouped code.
			viewHolder.iv_erwei_pic.setImageUrl(KkmyServerConstant.getQrCodeURL() + bean.getVerifyCode() + "&t=png&w=150&ope=UTF-8", R.drawable.jiazai,
					R.drawable.jiazai);
		} else {
			viewHolder.tv_erwei_code.setText("");
			viewHolder.iv_erwei_pic.setImageDrawable(null);
		}

		// 设置是否为当面折扣标识
		if (!TextUtils.isEmpty(bean.getSuitType())) {
			int suitType = Integer.parseInt(bean.getSuitType());
			// Only value 1 shows the first marker; 0, 2 and 3 hide it, and any other value or an
			// empty suitType leaves its visibility as it was.
			switch (suitType) {
			case 0:
				viewHolder.iv_identify_1.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.iv_identify_1.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.iv_identify_1.setVisibility(View.GONE);
				break;
			case 3:
				viewHolder.iv_identify_1.setVisibility(View.GONE);
				break;
			}

		}
		// 设置是否为通用的标识
		if (!TextUtils.isEmpty(bean.getIsCommon())) {
			// Any value other than "y" hides the second marker, but an empty value leaves it
			// unchanged.
			if ("y".equals(bean.getIsCommon())) {
				viewHolder.iv_identify_2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_identify_2.setVisibility(View.GONE);
			}

		}
		// 设置剩余时间
		if (!TextUtils.isEmpty(bean.getRemainDays())) {
			// 显示时间
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			int remainDaysValue = Integer.parseInt(bean.getRemainDays());
			// Zero or negative days show the overdue text; otherwise the original string is
			// formatted into the remainDays resource.
			if (remainDaysValue < 1) {
				viewHolder.tv_time.setText(R.string.overdue);
			} else {
				viewHolder.tv_time.setText(String.format(context.getResources().getString(R.string.remainDays), bean.getRemainDays()));
			}
		}

		// 处理滑动冲突
		convertView.setOnTouchListener(new View.OnTouchListener() {
			// Per-row gesture coordinates, kept between the down event and the up or cancel event.
			float startX = 0;
			float startY = 0;
			float endX = 0;
			float endY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					endX = event.getX();
					endY = event.getY();
					// An open menu anywhere takes priority: this up or cancel only closes it and
					// does nothing else, even on a different row.
					if (touchView != null) {
						rightMove(((LinearLayout) touchView.findViewById(R.id.linearlayout_hide_menu)),
								((RelativeLayout) touchView.findViewById(R.id.relativelayout_discount_info)));
						touchView = null;
					} else if (endX - startX < -50 && !linearlayout_hide_menu.isShown()) {
						touchView = v;
						leftMove(linearlayout_hide_menu, relativelayout_discount_info);
					} else if (Math.abs(endX - startX) < 20 && Math.abs(endY - startY) < 20) {
						Intent intent = new Intent();
						intent.setClass(MyDiscountAdapter.this.context, WebActivity.class);
						intent.putExtra("url", "file:///android_asset/couponDetail.html");
						intent.putExtra("urlType", "2");
						intent.putExtra("isMyCoupon", "true");
						intent.putExtra("merchantId", bean.getMerchantId());
						intent.putExtra("couponId", bean.getCouponId());
						intent.putExtra("content", bean.getContent());
						intent.putExtra("userId", AndroidUtils.getLoginUserID(context));
						intent.putExtra("receiveId", bean.getReceiveId());
						MyDiscountAdapter.this.context.startActivity(intent);
						((Activity) MyDiscountAdapter.this.context).overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
					}
					break;

				}

				// Consuming every event means the row gets no separate click handling; taps are
				// detected only by the distance check above.
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Only swaps the list reference; the list view is not told to redraw.
	 */
	public void setDataList(ArrayList<MyDiscountBean> dataList) {
		this.dataList = dataList;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_distance;
		TextView tv_description;
		SmartImageView iv_pic;
		TextView tv_erwei_code;
		ImageView iv_identify_1;
		ImageView iv_identify_2;
		SmartImageView iv_erwei_pic;
		TextView tv_time;
	}

	/**
	 * Slides the menu in from one of its own widths to the right over 200 ms; fillAfter keeps it
	 * in place, and the info layout is made invisible only when the animation ends.
	 */
	private void leftMove(final LinearLayout linearLayout, final RelativeLayout relativeLayout) {
		TranslateAnimation tl = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tl.setFillAfter(true);
		tl.setDuration(200);
		tl.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.setVisibility(View.INVISIBLE);
			}
		});
		linearLayout.startAnimation(tl);
	}

	/**
	 * Reverse of leftMove: slides the menu back out to the right, then shows the info layout again
	 * once the animation ends.
	 */
	private void rightMove(final LinearLayout linearLayout, final RelativeLayout relativeLayout) {
		TranslateAnimation tl = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tl.setFillAfter(true);
		tl.setDuration(200);
		tl.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				relativeLayout.setVisibility(View.VISIBLE);
			}
		});
		linearLayout.startAnimation(tl);
	}

}
