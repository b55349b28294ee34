/*
 * Lists the user's saved pharmacies, recycling row views through a ViewHolder and filling name,
 * service count, address and picture for each row. Tapping the picture opens the merchant details
 * screen. Tapping the message icon hands the merchant id to the host's ClickEvent, choosing
 * purchase or inquiry from the row's send-distance flag. The constructor also reads the stored
 * latitude and longitude into a LatLng when both are present.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CollectionBean;
import com.velroza.kkmy.ui.MerchantsDetails;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter {

	private ArrayList<CollectionBean.Body.Result.Content> list;
	private Context context;
	private LayoutInflater inflater;
	private ClickEvent clickEvent;
	private LatLng mLatLng;
	private KkmyPreferences.Kkmy_Perferences sp;

	/**
	 * Callbacks the host implements for the message icon; the row's send-distance flag decides
	 * which one fires.
	 */
	public interface ClickEvent {
		void quickInquiryEvent(String merchantId);

		void quickBuyEvent(String merchantId);
	}

	public MyCollectionAdapter(Context context, ArrayList<CollectionBean.Body.Result.Content> list,
			ClickEvent clickEvent) {
		this.context = context;
		this.list = list;
		this.clickEvent = clickEvent;
		inflater = LayoutInflater.from(context);
		sp = new KkmyPreferences.Kkmy_Perferences(context);
		// Both stored coordinates must be non-empty, otherwise mLatLng stays null. Non-numeric
		// stored text makes parseDouble throw here.
		if (!TextUtils.isEmpty(sp.getPerferenceLat()) && !TextUtils.isEmpty(sp.getPerferenceLng())) {
			double Lat = Double.parseDouble(sp.getPerferenceLat());
			double Lng = Double.parseDouble(sp.getPerferenceLng());
			mLatLng = new LatLng(Lat, Lng);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int postition, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collection_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvPharmaName.setText(list.get(postition).getMerchantName());
		// serve_num is a format string that takes the service count as its argument.
		holder.tvServiceCount.setText(String.format(context.getString(R.string.serve_num), list.get(postition)
				.getServiceCount()));
		holder.tvAddress.setText(list.get(postition).getMerchantAddr());
		holder.collectionUserImg.setImageUrl(
				KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(list.get(postition).getMerchantPic())),
				R.drawable.img_mer_default, R.drawable.img_mer_default);
		holder.collectionUserImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MerchantsDetails.class);
				intent.putExtra("merchantId", list.get(postition).getMerchantId());
				context.startActivity(intent);
			}
		});
		// Read once per bind and shared by the click handler and the label, so both always agree.
		// Boolean.parseBoolean accepts only "true" in any letter case; "yes", empty or null all
		// select the inquiry path.
		final String sendDistanceFlag = list.get(postition).getSendDistanceFlag();
		holder.ivMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The merchant id is looked up at click time from the current list at this
				// position.
				String merchantId = list.get(postition).getMerchantId();
				if (!TextUtils.isEmpty(sendDistanceFlag) && Boolean.parseBoolean(sendDistanceFlag)) {
					clickEvent.quickBuyEvent(merchantId);
				} else {
					clickEvent.quickInquiryEvent(merchantId);
				}
			}
		});
		if(!TextUtils.isEmpty(sendDistanceFlag) && Boolean.parseBoolean(sendDistanceFlag)){
			holder.typeMessage.setText("买药");
		}else{
			holder.typeMessage.setText("问诊");
		}
		return convertView;
	}

	/**
	 * Looks up each child view once at inflation, so recycled rows reuse the references.
	 */
	class ViewHolder {
		RoundCornerImageView collectionUserImg;
		TextView tvPharmaName, tvServiceCount, tvAddress;
		ImageView ivMessage;
		TextView typeMessage;

		ViewHolder(View view) {
			collectionUserImg = (RoundCornerImageView) view.findViewById(R.id.collection_user_img);
			tvPharmaName = (TextView) view.findViewById(R.id.tv_pharma_name);
			tvServiceCount = (TextView) view.findViewById(R.id.tv_service_count);
			tvAddress = (TextView) view.findViewById(R.id.tv_address);
			ivMessage = (ImageView) view.findViewById(R.id.iv_message);
			typeMessage = (TextView)view.findViewById(R.id.message_type);
		}
	}
}
