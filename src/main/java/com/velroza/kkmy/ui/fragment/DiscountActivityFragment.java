/*
 * Renders one discount activity as a list item and routes taps on it. newInstance packs the
 * merchant id, a display style and the serialized activity into the arguments. onCreateView
 * inflates the layout, caches its views in initView, then fills them in initData from those
 * arguments. The activity type picks the icon, the title color and, for style 1, the item
 * background, while the status picks the prefix shown before the cycle text. A listener on the
 * whole item then shows a toast for ended activities, opens a detail screen with the cycle parsed
 * into two timestamps for type 5, or opens the preferential-activity screen.
 */
package com.velroza.kkmy.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DiscountActivity;
import com.velroza.kkmy.ui.ActivityDetail;
import com.velroza.kkmy.ui.PreferentialActivity;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class DiscountActivityFragment extends BaseFragment {

	private View view;
	
	private ImageView ivDiscountActivity;
	private TextView tvDiscountActivityTitle;
	private TextView tvDiscountActivityDate;
	private TextView tvDiscountActivityDescription;
	
	/**
	 * The keys written here are the ones initData reads back, so a rename must change both places.
	 * Keeping the data in arguments lets the platform rebuild the fragment with the same values.
	 */
	public static DiscountActivityFragment newInstance(int merchantId, int showStyle, DiscountActivity discountActivity) {
		DiscountActivityFragment f = new DiscountActivityFragment();
		Bundle args = new Bundle();
		args.putInt("merchantId", merchantId);
		args.putInt("showStyle", showStyle);
		args.putSerializable("discountActivity", discountActivity);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.drugshop_discount_activity_item, container, false);
		// initView must run first, because initData and the icon helpers write into the view
		// fields it fills.
		initView(view);
		initData(view);
		return view;
	}
	
	private void initView(View view) {
		ivDiscountActivity = (ImageView) view.findViewById(R.id.iv_discount_activity);
		tvDiscountActivityTitle = (TextView) view.findViewById(R.id.tv_discount_activity_title);
		tvDiscountActivityDate = (TextView) view.findViewById(R.id.tv_discount_activity_date);
		tvDiscountActivityDescription = (TextView) view.findViewById(R.id.tv_discount_activity_description);
	}

	private void initData(View view) {
		Bundle args = getArguments();
		// With no arguments or no activity object, the item keeps its layout defaults and gets no
		// click listener.
		if (args != null) {
			int merchantId = args.getInt("merchantId");
			int showStyle = args.getInt("showStyle");
			DiscountActivity discountActivity = (DiscountActivity) args.getSerializable("discountActivity");
			if (discountActivity != null) {
				int activityStatus = discountActivity.getActivityStatus();
				int activityType = discountActivity.getActivityType();
				String activityDesc = discountActivity.getActivityDesc();
				// Style 1 adds a colored background on top of the icon and title color; any other
				// style value gets only the icon and color.
				if (showStyle == 1) {
					showActivityIconAndBackground(view, activityType);
				} else {
					showActivityIcon(activityType);
				}
				tvDiscountActivityTitle.setText(discountActivity.getActivityTitle());
				String dateStr = "";
				// Status 1 and 2 get their own prefixes; every other status, 3 included, gets the
				// ended prefix, which is joined to the cycle text with no separator.
				if (activityStatus == 1) {
					dateStr += getString(R.string.tip_discount_activity_will_start);
				} else if (activityStatus == 2) {
					dateStr += getString(R.string.tip_discount_activity_progressing);
				} else {
					dateStr += getString(R.string.tip_discount_activity_end);
				}
				tvDiscountActivityDate.setText(dateStr + discountActivity.getActivityCycle());
				SpannableString ss = AndroidUtils.convertString(getActivity(), activityType, activityDesc);
				tvDiscountActivityDescription.setText(ss);
				// The listener sits on the root view, so a tap anywhere on the item triggers it.
				view.setOnClickListener(new MyOnClickListener(merchantId, discountActivity));
			}
		}
	}
	
	/**
	 * Types 1 to 5 each set an icon and a title color, with 3 and 4 sharing the same pair. Type 5
	 * also hides the description, and unknown types leave the layout untouched.
	 */
	private void showActivityIcon(int activityType) {
		switch (activityType) {
		case 1:
			ivDiscountActivity.setImageResource(R.drawable.ic_jian_big);
			tvDiscountActivityTitle.setTextColor(getResources().getColor(R.color.jian_text_color));
			break;
		
		case 2:
			ivDiscountActivity.setImageResource(R.drawable.ic_zhe_big);
			tvDiscountActivityTitle.setTextColor(getResources().getColor(R.color.zhe_text_color));
			break;
			
		case 3:
			ivDiscountActivity.setImageResource(R.drawable.ic_zeng_big);
			tvDiscountActivityTitle.setTextColor(getResources().getColor(R.color.zeng_text_color));
			break;
		case 4:
			ivDiscountActivity.setImageResource(R.drawable.ic_zeng_big);
			tvDiscountActivityTitle.setTextColor(getResources().getColor(R.color.zeng_text_color));
			break;

		case 5:
			ivDiscountActivity.setImageResource(R.drawable.ic_cu_big);
			tvDiscountActivityDescription.setVisibility(View.GONE);
			tvDiscountActivityTitle.setTextColor(getResources().getColor(R.color.cu_text_color));
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the icon and title color first, then a background color per type; unknown types keep
	 * the layout's own background.
	 */
	private void showActivityIconAndBackground(View view, int activityType) {
		showActivityIcon(activityType);
		// Set background
		switch (activityType) {
		case 1:
			view.setBackgroundResource(R.color.qian_red);
			break;

		case 2:
			view.setBackgroundResource(R.color.shamo_orange);
			break;

		case 3:
			view.setBackgroundResource(R.color.qian_blue);
			break;
		case 4:
			view.setBackgroundResource(R.color.qian_blue);
			break;

		case 5:
			view.setBackgroundResource(R.color.qian_pink);
			break;

		default:
			break;
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		
		private DiscountActivity discountActivity;
		private int merchantId;
		private SimpleDateFormat format;

		public MyOnClickListener(int merchantId, DiscountActivity discountActivity) {
			this.merchantId = merchantId;
			this.discountActivity = discountActivity;
			// The pattern matches each half of the cycle string as split by parseDate. A fixed
			// locale keeps the digit parsing independent of the device language.
			format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
		}

		@Override
		public void onClick(View v) {
			
			// Status is checked before type, so an ended type 5 activity also only shows the
			// toast.
			if (discountActivity.getActivityStatus() == 3) {
				//已结束的活动暂不可点击
				Toast.makeText(getActivity(), getString(R.string.tip_discount_activity_end), Toast.LENGTH_SHORT).show();
			} else if (discountActivity.getActivityType() == 5) {
				//促销
				String activityTitle = discountActivity.getActivityTitle();
				String activityContent = discountActivity.getActivityDesc();
				String activityCycle = discountActivity.getActivityCycle();
				HashMap<String, Long> date = parseDate(activityCycle, format);
				// An absent key means the cycle did not hold two valid dates, so nothing is opened.
				Long startTime = date.get("startTime");
				Long endTime = date.get("endTime");
				if (startTime != null && endTime != null) {
					ActivityDetail.toActivity(getActivity(), activityTitle, startTime, endTime, activityContent);
				}
			}else {
				//前往优惠活动详情
				PreferentialActivity.intoActivityForResult(getActivity(), discountActivity.getActivityId(), merchantId);
			}
		}
	}
	
	/**
	 * Splits the cycle on "-" and parses the first two parts as "yyyy.MM.dd" dates, giving
	 * milliseconds at midnight in the device time zone. Both puts come after both parses, so a
	 * ParseException leaves the map empty instead of half filled. The click listener treats an
	 * empty map as nothing to open.
	 */
	private HashMap<String, Long> parseDate(String activityCycle, SimpleDateFormat format) {
		HashMap<String, Long> date = new HashMap<String, Long>();
		String[] activityDate = activityCycle.split("-");
		try {
			long startTime = format.parse(activityDate[0]).getTime();
			long endTime = format.parse(activityDate[1]).getTime();
			date.put("startTime", startTime);
			date.put("endTime", endTime);
		} catch (ParseException e) {
			LogUtil.e("DiscountActivityFragment", e.getMessage());
		}
		return date;
	}
	
}
