/*
 * Shows the cart items on an order confirmation screen, each row with name, maker, price and
 * quantity, and a header section shown only above the first row. The plus and minus buttons change
 * num on the shared item, keeping it within 1 to 99, refresh the list, and then pass the item to
 * OnShopCartChangedListener so the caller can react. With no listener set, both buttons do
 * nothing.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugDetails;

import java.util.List;

public class WeShopMakeSureTheOrderAdapter extends BaseAdapter {
	Context context;
	/**
	 * Shared with the caller; quantity changes are made in place on these elements.
	 */
	List<DrugDetails.Body.Result> listDatas;
	OnShopCartChangedListener onShopCartChangedListener;

	public WeShopMakeSureTheOrderAdapter(
			List<DrugDetails.Body.Result> listDatas, Context context) {
		this.listDatas = listDatas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listDatas == null ? 0 : listDatas.size();
	}

	@Override
	public DrugDetails.Body.Result getItem(int position) {
		return listDatas == null ? null : listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return listDatas == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weshopmakesuretheorder_layout_list_item, null);
			holder = new viewHolder();

			// Kept as a plain View because only its visibility is changed.
			holder.title_layout = convertView.findViewById(R.id.title_layout);
			holder.drugIcon = (ImageView) convertView
					.findViewById(R.id.weshop_layout_list_item_druglogo);
			holder.drug_name = (TextView) convertView
					.findViewById(R.id.drug_name);
			holder.drug_factroy = (TextView) convertView
					.findViewById(R.id.drug_factroy);
			holder.weshopmakesuretheorder_price = (TextView) convertView
					.findViewById(R.id.weshopmakesuretheorder_price);
			holder.input_edit = (EditText) convertView
					.findViewById(R.id.input_edit);
			holder.subtraction_btn = (Button) convertView
					.findViewById(R.id.subtraction_btn);
			holder.weshop_layout_list_item_add_btn = (Button) convertView
					.findViewById(R.id.weshop_layout_list_item_add_btn);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// The header shows only above the first row; the else branch hides it on recycled views
		// that were once at position 0.
		if (position == 0) {
			holder.title_layout.setVisibility(View.VISIBLE);
		} else {
			holder.title_layout.setVisibility(View.GONE);
		}

		// Captured as final for the click handlers, which are set again on every bind, so recycled
		// rows act on their current item.
		final DrugDetails.Body.Result result = getItem(position);
		holder.drug_name.setText(result.getNrName());
		holder.drug_factroy.setText(result.getNrProduceUnit());
		// The raw price value is shown through string concatenation, without number formatting.
		holder.weshopmakesuretheorder_price.setText(result.getPrice() + "");
		holder.input_edit.setText(result.getNum() + "");

		holder.subtraction_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quantity never drops below 1 here: at num 1 a tap does nothing, so an item
				// cannot be removed from this screen.
				if (onShopCartChangedListener != null && result.getNum() > 1) {
					result.setNum(result.getNum() - 1);
					// The list is refreshed before the listener runs, so the row shows the new
					// count even if the listener does further work.
					notifyDataSetChanged();
					onShopCartChangedListener.setChanged(result);
				}
			}
		});

		holder.weshop_layout_list_item_add_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Caps the quantity at 99: from 98 a tap gives 99, and further taps are
						// ignored without a refresh or callback.
						if (onShopCartChangedListener != null
								&& result.getNum() < 99) {
							result.setNum(result.getNum() + 1);
							notifyDataSetChanged();
							onShopCartChangedListener.setChanged(result);
						}
					}
				});

		return convertView;
	}

	class viewHolder {
		View title_layout;
		ImageView drugIcon;
		TextView drug_name;
		TextView weshopmakesuretheorder_price;
		TextView drug_factroy;
		Button subtraction_btn;
		Button weshop_layout_list_item_add_btn;
		EditText input_edit;
	}

	public void setOnShopCartChangedListener(
			OnShopCartChangedListener onShopCartChangedListener) {
		this.onShopCartChangedListener = onShopCartChangedListener;
	}

	public interface OnShopCartChangedListener {
		void setChanged(DrugDetails.Body.Result result);
	}

}
