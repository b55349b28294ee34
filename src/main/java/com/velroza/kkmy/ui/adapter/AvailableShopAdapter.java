/*
 * Binds a list of nearby shops to list rows. Each row shows the shop name, activity tags and
 * distance. Shops that are franchised and selling also show delivery terms, a price and a buy
 * button, while other shops show a location prompt in their place. Rows are recycled through a
 * ViewHolder kept in the view's tag, so each branch of getView sets the visibility of every
 * optional view it uses. A tap on the buy button sends the row's merchant id to the listener
 * registered with setOnAddShoppingCartListener.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.NearbyShopsBean;
import com.velroza.kkmy.ui.widget.LabelView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class AvailableShopAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept as passed, not copied, so changes the caller makes show up after notifyDataSetChanged;
	 * getCount treats null as empty.
	 */
	private ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> nearbyShopsLists;
	
	/**
	 * Obtained once with getInstance(1) and reused to format the delivery fee and both prices.
	 */
	private FormatNumberUtil numberUtil;
	
	public AvailableShopAdapter(Context mContext,
			ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> nearbyShopsLists) {
		super();
		this.mContext = mContext;
		this.nearbyShopsLists = nearbyShopsLists;
		numberUtil=FormatNumberUtil.getInstance(1);
	}

	/**
	 * Optional; while it is null, taps on the buy button do nothing.
	 */
	private OnAddShoppingCartListener mListener;
	
	public void setOnAddShoppingCartListener(OnAddShoppingCartListener listener){
		mListener=listener;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView never reads a missing list.
		return nearbyShopsLists==null?0:nearbyShopsLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Never returns the shop; callers must index the list they passed in themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is built on every call, but it is dropped for recycled views in favour of
		// the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.available_shop_item, parent, false);
			holder.shopNameTxt = (TextView) convertView.findViewById(R.id.txt_shop_name);
			holder.activityLabel = (LabelView) convertView.findViewById(R.id.label_merchant_activity_tags);
			holder.distanceTxt = (TextView) convertView.findViewById(R.id.txt_distance);
			holder.sendLimitTxt = (TextView) convertView.findViewById(R.id.txt_send_limit);
			holder.sendMonkeyTxt = (TextView) convertView.findViewById(R.id.txt_send_money);
			holder.buyBtn = (Button) convertView.findViewById(R.id.btn_buy);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.txt_price);
			holder.salePriceTxt = (TextView) convertView.findViewById(R.id.txt_sale_price);
			holder.contentRlayout=(RelativeLayout)convertView.findViewById(R.id.rlayout_content);
			holder.locationWarnTxt = (TextView) convertView.findViewById(R.id.txt_location);
			holder.phView=convertView.findViewById(R.id.view_ph);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions are white and odd ones light grey, so position 3 gets #f7f7f7; the colour
		// is set on every bind because a recycled row keeps its old colour.
		if (position%2==0) {
			holder.contentRlayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.contentRlayout.setBackgroundColor(Color.parseColor("#f7f7f7"));
		}

		NearbyShopsBean.Body.Result.NearbyShopsList shop=nearbyShopsLists.get(position);
		// Final so the click listener below can capture it; the listener is replaced on every
		// bind, so a recycled button reports the current shop.
		final String merchantId=shop.getMerchantId();
		
		holder.shopNameTxt.setText(shop.getMerchantName());
		// A new tag adapter is built on each bind so the tags always belong to this row's shop.
		holder.activityLabel.setAdapter(new DrugShopActivityTagAdapter(mContext, shop.getActivityTags()));
		holder.distanceTxt.setText("距您"+AndroidUtils.getDistanceStr(shop.getDistance()));

		// A shop is buyable only when isFranchise is 1 and isSell is non-zero; isFranchise 1 with
		// isSell 0 goes to the else branch and shows an empty limit text with the shop prompt.
		if (shop.getIsFranchise()==1&&shop.getIsSell()!=0) {
			holder.buyBtn.setVisibility(View.VISIBLE);
			// sendType 1 shows the minimum order as a truncated int, so limitMoney 19.9 becomes
			// 19, plus the fee; any other value shows pickup text and hides the fee.
			if (shop.getSendType()==1) {
				holder.sendMonkeyTxt.setVisibility(View.VISIBLE);
				holder.sendLimitTxt.setText(new StringBuilder().append((int) shop.getLimitMoney()).append("元起送").toString());
				holder.sendMonkeyTxt.setText("配送费："+numberUtil.format(shop.getPayMoney()));
			}else{
				holder.sendLimitTxt.setText("需到店自提");
				holder.sendMonkeyTxt.setVisibility(View.GONE);
			}
			// isTe 1 shows only the sale price, anything else only the regular price; each branch
			// hides the other view so a recycled row never shows both.
			if (shop.getIsTe()==1) {
				holder.priceTxt.setVisibility(View.GONE);
				holder.salePriceTxt.setVisibility(View.VISIBLE);
				holder.salePriceTxt.setText(numberUtil.format(shop.getSalePrice()));
			}else{
				holder.priceTxt.setVisibility(View.VISIBLE);
				holder.salePriceTxt.setVisibility(View.GONE);
				holder.priceTxt.setText(numberUtil.format(shop.getPrice()));
			}
			holder.locationWarnTxt.setVisibility(View.GONE);
		}else{
			// Shops that are not franchised get the preparing text and the view-location prompt;
			// franchised shops that are not selling get an empty limit and the view-shop prompt.
			if (shop.getIsFranchise()!=1) {
				holder.sendLimitTxt.setText("筹备开店中...");
				holder.locationWarnTxt.setText("查看位置");
			}else{
				holder.sendLimitTxt.setText("");
				holder.locationWarnTxt.setText("查看药店");
			}
			// All purchase views are hidden so nothing is left over from a recycled row that was
			// buyable.
			holder.locationWarnTxt.setVisibility(View.VISIBLE);
			holder.sendMonkeyTxt.setVisibility(View.GONE);
			holder.priceTxt.setVisibility(View.GONE);
			holder.salePriceTxt.setVisibility(View.GONE);
			holder.buyBtn.setVisibility(View.GONE);
		}
		//加入购物车
		holder.buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onAddShoppingCart(merchantId);
				}
			}
		});
		
		holder.shopNameTxt.setVisibility(View.GONE);
		holder.shopNameTxt.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	/**
	 * 拨打电话
	 * @param position
	 */
	@SuppressWarnings("unused")
	private void callMerchant(int position) {
		// Reads the shop's mobile number; an empty or null number shows the nomobile toast,
		// otherwise a tel: URI opens the dialer through ACTION_DIAL, which does not place the call
		// itself.
		String numStr=nearbyShopsLists.get(position).getMerchantMobile();
		if (TextUtils.isEmpty(numStr)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.nomobile), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + numStr));
			mContext.startActivity(intent);
		}
	}

	/**
	 * Caches the views looked up from available_shop_item so findViewById runs only when a row is
	 * first inflated.
	 */
	private static class ViewHolder {

		private TextView shopNameTxt;
		private LabelView activityLabel;
		private TextView distanceTxt;
		private TextView sendLimitTxt;
		private TextView sendMonkeyTxt;
		private Button buyBtn;
		private TextView priceTxt;
		private TextView salePriceTxt;
		private RelativeLayout contentRlayout;
		private TextView locationWarnTxt;
		@SuppressWarnings("unused")
		private View phView;
	}
	
	/**
	 * Implemented by the host screen to add the chosen shop to the cart.
	 */
	public interface OnAddShoppingCartListener{
		
		/**
		 * 加入购物车
		 * @param merchantId 店铺id
		 */
		public void onAddShoppingCart(String merchantId);
	}
}
