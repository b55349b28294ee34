/*
 * Feeds a list with one row per discounted drug, showing its name, its sale price after the "特惠："
 * label, and its regular price. Both prices go through one FormatNumberUtil obtained once in the
 * constructor. Rows are recycled: each newly inflated row stores a ViewHolder in its tag, so the
 * TextView lookups run only once per row view. The adapter keeps the caller's list reference
 * rather than a copy.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopDrugsData;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.ArrayList;

/**
 * @ClassName: NearbyCouponTehuiAdapter
 * @Description: 卖家优惠中特惠活动分类的适配器
 */
public class NearbyCouponTehuiAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShopDrugsData> specialDrugList;
	/**
	 * Shared by every row for both prices, so the formatter is looked up once instead of per bind.
	 */
	private FormatNumberUtil numberUtil;

	public NearbyCouponTehuiAdapter(Context context,
			ArrayList<ShopDrugsData> specialDrugs) {
		this.mContext = context;
		this.specialDrugList = specialDrugs;
		numberUtil = FormatNumberUtil.getInstance(1);
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so getView never reaches the list in that case.
		return specialDrugList == null ? 0 : specialDrugList.size();
	}

	@Override
	public Object getItem(int position) {

		// Callers get null here and 0 from getItemId, so the bean for a row must be read from the
		// list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coupon_tehui_drugs, null);
			holder.drugNameTxt = (TextView) convertView
					.findViewById(R.id.txt_drug_name);
			holder.tePriceTxt = (TextView) convertView
					.findViewById(R.id.txt_te_price);
			holder.originalPriceTxt = (TextView) convertView
					.findViewById(R.id.txt_original_price);
			// The holder rides in the tag so the else branch can reuse the three TextViews without
			// calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Relies on position staying below getCount, which is the list size.
		ShopDrugsData drug = specialDrugList.get(position);
		holder.drugNameTxt.setText(drug.getNrName());
		holder.tePriceTxt.setText("特惠：" + numberUtil.format(drug.getSalePrice()));
		holder.originalPriceTxt.setText(numberUtil.format(drug.getPrice()));

		return convertView;
	}

	class ViewHolder {
		TextView drugNameTxt;
		TextView tePriceTxt;
		TextView originalPriceTxt;
	}
}
