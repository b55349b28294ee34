/*
 * Binds a list of PromotionDrugInfo items to rows showing an image, name, maker, specification and
 * price, and passes buy-button taps to an optional listener by row position. getView reuses rows
 * through a ViewHolder kept in the view tag, then rewrites every field from the item at that
 * position. Items with isTe == 1 get a second, struck-through price. The list is held by
 * reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;

import java.util.List;

/**
 * 搜索药品在附近门店里面扩展的listview的adapter
 */
public class DrugShopSearchResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private List<PromotionDrugInfo> datas;
    private KkmyImageLoader imageLoader;
	private FormatNumberUtil mFormatNumberUtil;
	/**
	 * Stays null until setOnAddShoppingCartListener is called, and buy taps do nothing until then.
	 */
	private OnAddShoppingCartListener mListener;
    
    public DrugShopSearchResultAdapter(Context context, List<PromotionDrugInfo> datas) {
    	this.context = context;
    	this.datas = datas;
        imageLoader = new KkmyImageLoader(context);
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
    }
    
    public void setOnAddShoppingCartListener(OnAddShoppingCartListener onAddShoppingCartListener){
    	mListener = onAddShoppingCartListener;
    }
    
    /**
     * 添加购物车接口
     */
    public interface OnAddShoppingCartListener{
    	/**
    	 * 添加到购物车
    	 * @param position
    	 */
    	void onAddShoppingCart(int position);
    }
    
    @Override
    public int getCount() {
    	return datas == null ? 0 : datas.size();
    }
    
    @Override
    public Object getItem(int position) {
    	return datas == null ? null : datas.get(position);
    }
    
    @Override
    public long getItemId(int position) {
    	return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// Inflating against parent with attachToRoot false applies the row's XML layout params
    	// without adding the row to the list. The holder saves the findViewById lookups, and a
    	// recycled row gets its holder back from the tag.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(context).inflate(R.layout.drugshop_search_result_list_item, parent, false);
    		holder = new ViewHolder();
    		holder.ivDrugs = (ImageView) convertView.findViewById(R.id.iv_drugs);
    		holder.tvDrugsName = (TextView) convertView.findViewById(R.id.tv_drugs_name);
    		holder.tvDrugsProductCompany = (TextView) convertView.findViewById(R.id.tv_drugs_product_company);
    		holder.tvDrugsNum = (TextView) convertView.findViewById(R.id.tv_drugs_num);
    		holder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tv_discount_price);
    		holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
    		holder.btnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
    		convertView.setTag(holder);
    	} else {
    		holder = (ViewHolder)convertView.getTag();
    	}
    	
    	// Reads datas directly; getCount returns 0 for a null list, so this line only runs when
    	// datas is non-null.
    	PromotionDrugInfo mPromotionDrugInfo = datas.get(position);
    	
    	// Requests the image at 180 by 180. The loader shows ic_loading_default while loading and
    	// ic_load_fail on failure.
    	String imgUrl = AndroidUtils.getImgUrl(mPromotionDrugInfo.getDefaultPic(), 180, 180);
    	imageLoader.loadImage(imgUrl, holder.ivDrugs, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
    	holder.tvDrugsName.setText(mPromotionDrugInfo.getNrName());
    	holder.tvDrugsProductCompany.setText(mPromotionDrugInfo.getNrProduceUnit());
    	holder.tvDrugsNum.setText(mPromotionDrugInfo.getNrSpecifications());
    	// Promotion case: salePrice goes in the main price view and price is shown struck through
    	// beside it. Otherwise only price is shown, in the main view, and the second view is
    	// hidden so a recycled row does not keep an old struck-through price.
    	if (mPromotionDrugInfo.getIsTe() == 1) {
    		String discountPrice = mFormatNumberUtil.format(mPromotionDrugInfo.getSalePrice());
    		holder.tvDiscountPrice.setText(discountPrice);
    		holder.tvDiscountPrice.setVisibility(View.VISIBLE);
    		String originalPrice = mFormatNumberUtil.format(mPromotionDrugInfo.getPrice());
    		SpannableString ss = new SpannableString(originalPrice);
			// The span covers the whole formatted string, from index 0 to its length.
			ss.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvOriginalPrice.setText(ss);
			// getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX to
			// avoid scaling the size a second time.
			holder.tvOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.original_price_size));
    		holder.tvOriginalPrice.setVisibility(View.VISIBLE);
    	} else {
    		holder.tvOriginalPrice.setVisibility(View.GONE);
    		String originalPrice = mFormatNumberUtil.format(mPromotionDrugInfo.getPrice());
            holder.tvDiscountPrice.setText(originalPrice);
    	}
    	
    	// A new listener is set on every bind, so a recycled row reports the position it shows
    	// now, not the one it was created for.
    	holder.btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onAddShoppingCart(position);
				}
			}
		});
    	return convertView;
    }
    
    private static class ViewHolder {
    	ImageView ivDrugs;
        TextView tvDrugsName;
        TextView tvDrugsProductCompany;
        TextView tvDrugsNum;
        TextView tvDiscountPrice;
        TextView tvOriginalPrice;
        TextView btnBuy;
    }
    
}
