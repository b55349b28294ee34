/*
 * Lists the drugs of one order, with name, thumbnail, producer, specification, price and quantity.
 * Each inflated row gets a ViewHolder whose constructor does all view lookups. Later binds reuse
 * that holder from the view's tag. The thumbnail URL comes from AndroidUtils.getImgUrl at 180 by
 * 180 and is loaded by one KkmyImageLoader built per adapter. Price and quantity arrive as strings
 * and are written only when non-empty.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetOrderDetailBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GetOrderDetailBean.Drug> drugList;
	/**
	 * Created once in the constructor and reused for every row's thumbnail.
	 */
	private KkmyImageLoader imageLoader;

	public OrderDetailAdapter(Context context, ArrayList<GetOrderDetailBean.Drug> drugList) {
		this.mContext = context;
		this.drugList = drugList;
		imageLoader = new KkmyImageLoader(context);
	}

	@Override
	public int getCount() {
		return drugList == null ? 0 : drugList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard a null list; it expects a non-null list and an
		// index below getCount.
		return drugList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_item, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		GetOrderDetailBean.Drug drug = drugList.get(position);
		vh.medicine_name_tv.setText(drug.getName());
		// The two drawable ids go to the loader along with the 180 by 180 URL.
		imageLoader.loadImage(AndroidUtils.getImgUrl(drug.getDefaultPic(), 180, 180), vh.medicine_icon_iv,
				R.drawable.ic_loading_default, R.drawable.ic_load_fail);
		vh.medicine_addr_tv.setText(drug.getNrProduceUnit());
		vh.medicine_guige_tv.setText(drug.getNrSpecifications());

		// Price is a String parsed with Double.parseDouble, so a non-numeric value throws
		// NumberFormatException. For example, "12.5" becomes 12.5 before formatting. When the
		// price is empty, setText is skipped and the view keeps its current text.
		if (!TextUtils.isEmpty(drug.getPrice())) {
			vh.medicine_price_tv.setText(FormatNumberUtil.getInstance(1).format(Double.parseDouble(drug.getPrice())));
		}
		if (!TextUtils.isEmpty(drug.getNum())) {
			// A quantity of "3" is shown as "*3". An empty value leaves the text as it was.
			vh.medicine_count_tv.setText("*" + drug.getNum());
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView medicine_icon_iv;
		private TextView medicine_name_tv;
		private TextView medicine_price_tv;
		private TextView medicine_addr_tv;
		private TextView medicine_count_tv;
		private TextView medicine_guige_tv;

		/**
		 * All lookups happen here, once per inflated row.
		 */
		public ViewHolder(View convertView) {
			medicine_icon_iv = (ImageView) convertView.findViewById(R.id.medicine_icon_iv);
			medicine_name_tv = (TextView) convertView.findViewById(R.id.medicine_name_tv);
			medicine_price_tv = (TextView) convertView.findViewById(R.id.medicine_price_tv);
			medicine_addr_tv = (TextView) convertView.findViewById(R.id.medicine_addr_tv);
			medicine_count_tv = (TextView) convertView.findViewById(R.id.medicine_count_tv);
			medicine_guige_tv = (TextView) convertView.findViewById(R.id.medicine_guige_tv);
		}

	}
}
