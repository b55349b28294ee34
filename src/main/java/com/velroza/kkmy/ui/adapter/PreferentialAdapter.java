/*
 * Lists activity goods, each row with an image, name, producer, specification and price, plus an
 * add-to-cart button. When a good's isTe flag is 1, the row shows the formatted sale price at the
 * discount size above the original price. That original price is struck through, shown at the
 * smaller size and coloured grey. Otherwise the sale-price view is removed from the layout, and
 * the original price takes the discount size and color_5. Taps on the add-to-cart button pass the
 * row position to a listener registered with setAddShoppingCartlistener. One formatter, configured
 * with 2 in the constructor, formats every price.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ActivityDrugsListBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

public class PreferentialAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityDrugsListBean.Body.Result.Activitygoods> data;
	/**
	 * Optional and null until set, so taps on the add button do nothing before registration.
	 */
	private OnaddShoppingCartListener addShoppingCartlistener;
	private KkmyImageLoader imagetloader;
	private FormatNumberUtil mFormatNumberUtil;
	
	public PreferentialAdapter(Context context,
			List<ActivityDrugsListBean.Body.Result.Activitygoods> data) {
		this.context = context;
		this.data = data;
		imagetloader = new KkmyImageLoader(context);
		mFormatNumberUtil = FormatNumberUtil.getInstance(1);
		// Applied once, before any row is formatted, so every price in this list uses the same
		// setting.
		mFormatNumberUtil.setFractionDigits(2);
	}
	/**
	 * 监听添加到购物车按钮的点击事件
	 * 
	 * @param onaddShoppingCartlistener
	 *            回调接口
	 */
	public void setAddShoppingCartlistener(
			OnaddShoppingCartListener onaddShoppingCartlistener) {
		this.addShoppingCartlistener = onaddShoppingCartlistener;
	}

	@Override
	public int getCount() {

		// No null guard here, unlike the other adapters; the list passed in must be non-null.
		return data.size();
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_goods_items, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		imagetloader.loadImage(AndroidUtils.getImgUrl(data.get(position)
				.getDefaultPic(), 180, 180), vh.goods_iv,
				R.drawable.ic_loading_default,R.drawable.ic_load_fail);
		vh.name_tv.setText(data.get(position).getNrName());
		vh.producotr_tv.setText(data.get(position).getNrProduceUnit());
		vh.type_tv.setText(data.get(position).getNrSpecifications());
		//处理是否为特惠
		if (data.get(position).getIsTe() == 1) {
			String discountPrice = mFormatNumberUtil.format(data.get(position).getSalePrice());
			vh.te_price_tv.setText(discountPrice);
			// getDimensionPixelSize returns pixels, so the unit must be COMPLEX_UNIT_PX; the
			// default sp unit would scale the value a second time.
			vh.te_price_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
					getDimensionPixelSize(R.dimen.discount_price_size));
			vh.te_price_tv.setVisibility(View.VISIBLE);
			String originalPrice =  mFormatNumberUtil.format(data.get(position).getPrice());
			SpannableString ssOriginalPrice = new SpannableString(originalPrice);
			// The strikethrough covers the whole formatted string, from 0 to its length.
			ssOriginalPrice.setSpan(new StrikethroughSpan(), 0, originalPrice.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.price_tv.setText(ssOriginalPrice);
			vh.price_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
					getDimensionPixelSize(R.dimen.original_price_size));
			vh.price_tv.setTextColor(context.getResources().getColor(R.color.grey));
		}else{
			// GONE, unlike INVISIBLE, frees the sale price's space so the original price alone
			// fills the row.
			vh.te_price_tv.setVisibility(View.GONE);
			String originalPrice = mFormatNumberUtil.format(data.get(position).getPrice());
			vh.price_tv.setText(originalPrice);
			vh.price_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
					getDimensionPixelSize(R.dimen.discount_price_size));
			vh.price_tv.setTextColor(context.getResources().getColor(R.color.color_5));
		}
		
		// A new listener is attached on every bind. It replaces the one from the recycled view's
		// previous row, so a tap reports this row's position.
		vh.add_shopping_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(addShoppingCartlistener != null){
					// Only the position is passed on, so the receiver must look up the good
					// itself, for example through getItem.
					addShoppingCartlistener.onaddShoppingCart(position);
				}
			}
		});
	
	
		return convertView;
	}

	/**
	 * 添加到购物车的回调
	 * 
	 */
	public interface OnaddShoppingCartListener {
		/**
		 * Receives the position of the row whose add button was tapped.
		 */
		public void onaddShoppingCart(int position);
	}

	class ViewHolder {
		private ImageView goods_iv;
		private TextView name_tv;
		private TextView producotr_tv;
		private TextView type_tv;
		//原价
		private TextView price_tv;
		//特惠价
		private TextView te_price_tv;
		private ImageView add_shopping_view;
		/**
		 * All view lookups run here, once per inflated row.
		 */
		public ViewHolder(View v) {
			goods_iv = (ImageView) v.findViewById(R.id.goods_iv);
			name_tv = (TextView) v.findViewById(R.id.name_tv);
			producotr_tv = (TextView) v.findViewById(R.id.producotr_tv);
			type_tv = (TextView) v.findViewById(R.id.type_tv);
			price_tv = (TextView) v.findViewById(R.id.price_tv);
			te_price_tv = (TextView)v.findViewById(R.id.te_price_tv);
			add_shopping_view = (ImageView)v.findViewById(R.id.add_shopping_view);
		}
	}
}
