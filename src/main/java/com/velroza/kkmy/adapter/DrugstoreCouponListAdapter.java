/*
 * Lists a drugstore's coupons with a picture, content text and received count, and hands taps to a
 * ControlAction the caller supplies. The constructor builds one set of image options shared by
 * every row. getView reuses rows through ViewHolder, resizes the picture to the screen width,
 * loads it, fills the text and sets a listener on the second container. ViewHolder sets up the
 * shared row layout when the row is inflated, showing the item container and hiding the first
 * container.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMerchantCouponListBean.Body.Result.DataList;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.ArrayList;

public class DrugstoreCouponListAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<DataList> data;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	/**
	 * Loading, failed and empty URIs all show jiazai. The view is reset before each load, and
	 * images are cached in memory and on disc, decoded as RGB_565 and scaled exactly to the view.
	 */
	private DisplayImageOptions options;

	private ControlAction ca;

	public DrugstoreCouponListAdapter(Context mContext, ArrayList<DataList> data,
			ControlAction ca) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.ca = ca;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageOnLoading(R.drawable.jiazai)
			.showImageOnFail(R.drawable.jiazai)
			.showImageForEmptyUri(R.drawable.jiazai)
			.cacheOnDisc(true)
			.resetViewBeforeLoading(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate( R.layout.drugstore_coupon_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setCouponWidthAndHeiht(viewHolder.couponIv);

		// An empty picture shows the placeholder, so a recycled view does not keep the previous
		// row's image.
		if (!TextUtils.isEmpty(data.get(position).getPicture())) {
			imageLoader.displayImage(KkmyServerConstant
					.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(data
							.get(position).getPicture())), viewHolder.couponIv,
					options);
		} else {
			imageLoader.displayImage(null, viewHolder.couponIv, options);
		}
		viewHolder.contentTv.setText(data.get(position).getContent());
		// The received count is inserted into the receive_coupon_num string with String.format.
		viewHolder.receiveNumTv.setText(String.format(mContext.getResources().getString(R.string.receive_coupon_num), data.get(position).getReceiveCount()));
		viewHolder.containerRl2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The data is read at click time, so the id and content come from whatever sits at
				// this position then.
				ca.showDetail(data.get(position).getId(), data.get(position).getContent());
			}
		});

		return convertView;
	}


	/**
	 * Sets the width to 3/8 and the height to 9/32 of the device width, a 4:3 picture. A 1080 px
	 * screen gives 405 x 303, since 9720 / 32 truncates 303.75. Multiplying before dividing keeps
	 * the integer result close.
	 */
	private void setCouponWidthAndHeiht(ImageView couponIv) {
		int itemWidth = (int) AndroidUtils.getDeviceWidth(mContext);
		RelativeLayout.LayoutParams couponIvParams = (RelativeLayout.LayoutParams) couponIv.getLayoutParams();
		couponIvParams.width = itemWidth * 3 / 8;
		couponIvParams.height = itemWidth * 9 / 32;
		couponIv.setLayoutParams(couponIvParams);
	}

	class ViewHolder {
		private LinearLayout drugstoreCouponItemLl;
		private RelativeLayout containerRl1,containerRl2;
		private ImageView couponIv;
		private TextView contentTv,receiveNumTv;

		ViewHolder(View view) {
			drugstoreCouponItemLl = (LinearLayout) view.findViewById(R.id.drugstore_coupon_item_ll);
			containerRl1 = (RelativeLayout) view.findViewById(R.id.container_rl1);
			containerRl2 = (RelativeLayout) view.findViewById(R.id.container_rl2);
			couponIv = (ImageView) view.findViewById(R.id.coupon_iv);
			contentTv = (TextView) view.findViewById(R.id.content_tv);
			receiveNumTv = (TextView) view.findViewById(R.id.receive_num_tv);
			drugstoreCouponItemLl.setVisibility(View.VISIBLE);
			containerRl1.setVisibility(View.GONE);
		}
	}

	/**
	 * The host implements this to show a coupon's detail from its id and content.
	 */
	public interface ControlAction {
		void showDetail(String id, String conte);
	}
}
