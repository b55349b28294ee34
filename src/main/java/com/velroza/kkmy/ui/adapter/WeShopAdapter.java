/*
 * Binds a merchant's drug results to list rows showing image, name, maker, specification, price,
 * OTC and medical-insurance badges, and a buy/quantity control. Tapping the image or the detail
 * area forwards the drug and merchantId to the fragment callback. The plus and minus buttons
 * change the drug's num directly in the shared list, report it to OnAnimationShopCartListener, and
 * then call notifyDataSetChanged so every visible row is rebound. The caller sets count_hot and
 * flag_Hotcakes before a rebind to choose which row shows the prompt banner and its text, and the
 * text last bound is cached in prompt for getDrugPromptSellLikeHotcakes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.fragment.MerchantsDrugListFragment;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.LogUtil;

import java.util.List;

public class WeShopAdapter extends BaseAdapter {

	public static final String TAG = "WeShopAdapter";
	Context context;
	/**
	 * Row position that shows the prompt banner; the check in getView needs a value above zero, so
	 * 0 hides the banner everywhere and position 0 can never show it.
	 */
	int count_hot;
	int flag_Hotcakes;// 判断药品列表是什么状态修改提示语的标志
	/**
	 * Held by reference, not copied: the button handlers change num on these same elements, so the
	 * caller's list sees every quantity change.
	 */
	List<DrugDetails.Body.Result> listDatas;
	OnAnimationShopCartListener onAnimationShopCartListener;
	MerchantsDrugListFragment.DrugListFragmentCallBack mDrugListFragmentCallBack;
	int mark_buy = -1;
	/**
	 * Text from the most recent bind with flag_Hotcakes 0 or 1; null until such a row has been
	 * bound.
	 */
	String prompt;
	String merchantId;
	private KkmyImageLoader imageLoader;

	public WeShopAdapter(Context context,
			List<DrugDetails.Body.Result> listDatas, String merchantId) {
		this.context = context;
		this.listDatas = listDatas;
		this.merchantId = merchantId;
		imageLoader = new KkmyImageLoader(context);
	}

	public int getCount() {
		// A null list gives zero rows, so getView is never reached for it.
		return listDatas == null ? 0 : listDatas.size();
	}

	public DrugDetails.Body.Result getItem(int position) {
		return listDatas == null ? null : listDatas.get(position);
	}

	public long getItemId(int position) {
		return listDatas == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final viewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the row is not attached here; the ListView attaches
			// the returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weshop_layout_list_item, null);
			holder = new viewHolder();

			holder.weshop_layout_list_item_druglogo = (ImageView) convertView
					.findViewById(R.id.weshop_layout_list_item_druglogo);
			holder.the_store_drug_prompt_text = (TextView) convertView
					.findViewById(R.id.the_store_drug_prompt_text);
			holder.weshop_layout_list_item_add_btn = (Button) convertView
					.findViewById(R.id.weshop_layout_list_item_add_btn);
			holder.weshop_layout_list_item_reduction_btn = (Button) convertView
					.findViewById(R.id.weshop_layout_list_item_reduction_btn);
			holder.weshop_layout_list_item_edit = (EditText) convertView
					.findViewById(R.id.weshop_layout_list_item_edit);
			holder.linearlayout_prompt = (LinearLayout) convertView
					.findViewById(R.id.linearlayout_prompt);
			holder.subtraction_layout = (LinearLayout) convertView
					.findViewById(R.id.subtraction_layout);
			holder.theoldprice_greyline = (View) convertView
					.findViewById(R.id.theoldprice_greyline);
			holder.theoldprice = (TextView) convertView
					.findViewById(R.id.theoldprice);
			holder.thenewprice = (TextView) convertView
					.findViewById(R.id.thenewprice);
			holder.drug_name = (TextView) convertView
					.findViewById(R.id.drug_name);
			holder.drug_factory = (TextView) convertView
					.findViewById(R.id.drug_factory);
			holder.specifications_id = (TextView) convertView
					.findViewById(R.id.specifications_id);
			holder.is_otc = (TextView) convertView.findViewById(R.id.is_otc);
			holder.is_yibao = (TextView) convertView
					.findViewById(R.id.is_yibao);
			holder.intodetail_ll = (LinearLayout) convertView
					.findViewById(R.id.intodetail_ll);
			// The holder is stored on the row so a recycled convertView skips all the findViewById
			// lookups above.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();

		}

		// Captured as final by the listeners below; they are set again on every bind, so a
		// recycled row always acts on its current drug, not the one it showed before.
		final DrugDetails.Body.Result drug = getItem(position);
		// Asks for a 180 by 180 image URL and shows ic_loading_default until the load finishes.
		imageLoader.loadImage(
				AndroidUtils.getImgUrl(drug.getDefaultPic(), 180, 180),
				holder.weshop_layout_list_item_druglogo,
				R.drawable.ic_loading_default);

		holder.weshop_layout_list_item_druglogo
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LogUtil.v(TAG, "onclick~");
						if (mDrugListFragmentCallBack != null)
							mDrugListFragmentCallBack.onItemSelected(drug,
									merchantId);
					}
				});

		holder.intodetail_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mDrugListFragmentCallBack != null)
					mDrugListFragmentCallBack.onItemSelected(drug, merchantId);
			}
		});

		LogUtil.v(TAG, "count_hot:" + count_hot);

		// 当加载的位置 与 需要热销的位置相同时，展示热销
		if (count_hot > 0 && count_hot == position) {
			holder.linearlayout_prompt.setVisibility(View.VISIBLE);
		} else {
			holder.linearlayout_prompt.setVisibility(View.GONE);
		}

		// Values other than 0 and 1 leave the recycled row's text and the cached prompt unchanged.
		if (flag_Hotcakes == 0) {
			holder.the_store_drug_prompt_text.setText(context
					.getString(R.string.the_store_drug_prompt));
			prompt = holder.the_store_drug_prompt_text.getText().toString();
		} else if (flag_Hotcakes == 1) {
			holder.the_store_drug_prompt_text.setText(context
					.getString(R.string.in_the_search_results));
			prompt = holder.the_store_drug_prompt_text.getText().toString();
		}

		// With at least one unit the button becomes a large "+" and the minus section appears;
		// otherwise it reads "buy" at a smaller size and the minus section is INVISIBLE, so it
		// keeps its space and the row width stays fixed.
		if (drug.getNum() >= 1) {
			holder.weshop_layout_list_item_add_btn.setTextSize(18);
			holder.weshop_layout_list_item_add_btn.setText("+");
			holder.subtraction_layout.setVisibility(View.VISIBLE);
		} else {
			holder.weshop_layout_list_item_add_btn.setTextSize(12);
			holder.weshop_layout_list_item_add_btn.setText(context
					.getString(R.string.buy));
			holder.subtraction_layout.setVisibility(View.INVISIBLE);
		}

		holder.weshop_layout_list_item_edit.setText(drug.getNum() + "");

		// Must run after the num block because it overrides that button text; with stock 0 or less
		// the button shows out-of-stock and is disabled, even when num is already above zero.
		if (drug.getStock() <= 0) {
			holder.weshop_layout_list_item_add_btn.setEnabled(false);
			holder.weshop_layout_list_item_add_btn.setText(context
					.getString(R.string.out_of_stock));
		} else {
			holder.weshop_layout_list_item_add_btn.setEnabled(true);
		}

		holder.weshop_layout_list_item_add_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.v(TAG, "购买按钮被点击~");
						// Increments stop at 99: at num 98 one tap gives 99, later taps change
						// nothing but still refresh.
						if (onAnimationShopCartListener != null
								&& drug.getNum() < 99) {
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);
							TextView buyImg = new TextView(context);
							buyImg.setText("￥" + drug.getPrice());
							buyImg.setTextColor(context.getResources()
									.getColor(R.color.gray));

							// The count is raised before setAnim, so the listener receives the
							// drug with its new num; the price TextView and the button's window
							// location feed the listener's animation.
							drug.setNum(drug.getNum() + 1);
							onAnimationShopCartListener.setAnim(buyImg,
									start_location, drug);
						}
						// Runs even when no listener is set or the cap is hit, so the row is
						// redrawn either way.
						notifyDataSetChanged();
					}
				});

		holder.weshop_layout_list_item_reduction_btn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The num >= 1 check keeps the quantity from going negative; at 1 a tap
						// drops it to 0 and the next bind switches the row back to the buy layout.
						if (onAnimationShopCartListener != null
								&& drug.getNum() >= 1) {
							drug.setNum(drug.getNum() - 1);
							// Null view and location tell the listener this change comes from a
							// decrement, with no floating price to animate.
							onAnimationShopCartListener
									.setAnim(null, null, drug);
						}
						notifyDataSetChanged();
					}
				});

		// The price is formatted through FormatNumberUtil.getInstance(1) before it is shown.
		holder.theoldprice.setText(FormatNumberUtil.getInstance(1).format(
				drug.getPrice()));
		holder.drug_name.setText(drug.getNrName());
		holder.drug_factory.setText(drug.getNrProduceUnit());
		holder.specifications_id.setText(drug.getNrSpecifications());
		// 处方药OTC或RX,y是,字段长度1
		if (drug.getIsOtc() != null && drug.getIsOtc().equals("y")) {
			holder.is_otc.setVisibility(View.VISIBLE);
		} else {
			holder.is_otc.setVisibility(View.GONE);
		}
		// 医保药品1是，其它否
		if (drug.getIsYb() == 1) {
			holder.is_yibao.setVisibility(View.VISIBLE);
		} else {
			holder.is_yibao.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * Caches one row's views so they are looked up once per inflated row.
	 */
	class viewHolder {
		ImageView weshop_layout_list_item_druglogo;
		TextView the_store_drug_prompt_text; // 顶端提示
		Button weshop_layout_list_item_add_btn; // 添加购物车按钮
		Button weshop_layout_list_item_reduction_btn; // 从购物车删除按钮
		LinearLayout linearlayout_prompt;
		LinearLayout subtraction_layout;
		EditText weshop_layout_list_item_edit;
		View theoldprice_greyline; // 删除线
		TextView theoldprice; // 商品原价格
		TextView thenewprice; // 商品价格
		TextView drug_name; // 药名
		TextView drug_factory; // 药生产厂家
		TextView specifications_id; // 规格
		TextView is_otc;// 处方药OTC或RX
		TextView is_yibao;// 医保药品
		LinearLayout intodetail_ll;// 跳药品详情
	}

	public void setState(int WeShop_state) {
	}

	/**
	 * Without this listener the add and minus buttons never change quantities; they only refresh
	 * the list.
	 */
	public void setAnimationShopCartListener(
			OnAnimationShopCartListener onAnimationShopCartListener) {
		this.onAnimationShopCartListener = onAnimationShopCartListener;
	}

	/**
	 * 动画效果侦听器
	 */
	public interface OnAnimationShopCartListener {
		/**
		 * For a decrement, v and loctions are both null; for an increment, v is a price TextView
		 * and loctions holds its window x and y.
		 */
		void setAnim(View v, int[] loctions, DrugDetails.Body.Result drug);
	}

	/**
	 * Takes effect only on the next bind, so call notifyDataSetChanged after it.
	 */
	public void setDrugPromptSellLikeHotcakes(int flag_Hotcakes) {
		this.flag_Hotcakes = flag_Hotcakes;
	}

	/**
	 * Reflects the last bound row, so it is null before any row with flag 0 or 1 has been drawn.
	 */
	public String getDrugPromptSellLikeHotcakes() {
		return prompt;
	}

	public void setCountHot(int count_hot) {
		this.count_hot = count_hot;
	}

	public int getCountHot() {
		return count_hot;
	}

	public void setDrugListFragmentCallBack(
			MerchantsDrugListFragment.DrugListFragmentCallBack mDrugListFragmentCallBack) {
		this.mDrugListFragmentCallBack = mDrugListFragmentCallBack;
	}

}
