/*
 * Lists followed brands with a logo, name and slogan, using CommonViewHolder to supply the row
 * view and its child views for item_attention_brand. The adapter never changes its own list. The
 * delete button reports the brand's prdId, and a long press on the ListItemDelete reports the row
 * position, both to the OnCollectItemDelListener passed at construction. That listener must be
 * non-null before either action is used.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetPreferBrandBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.ListItemDelete;
import com.velroza.kkmy.utils.CommonViewHolder;

import java.util.ArrayList;

public class MyAttentionBrandAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<GetPreferBrandBean.PreferBrand> preferBrandBeans;
	private KkmyImageLoader imageLoader;
	private OnCollectItemDelListener listener;

	public MyAttentionBrandAdapter(Context mContext, ArrayList<GetPreferBrandBean.PreferBrand> preferBrandBeans,
                                   OnCollectItemDelListener listener){
		this.mContext=mContext;
		this.preferBrandBeans = preferBrandBeans;
		this.listener = listener;
		imageLoader = new KkmyImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return preferBrandBeans == null ? 0 : preferBrandBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return preferBrandBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The returned row is cvh.convertView, not the convertView argument, so the holder decides
		// between reuse and inflation.
		CommonViewHolder cvh=CommonViewHolder.getCVH(convertView, mContext, R.layout.item_attention_brand);
		final GetPreferBrandBean.PreferBrand bean = preferBrandBeans.get(position);
		String prdLogo = bean.getPrdLogo();
		ImageView brandIcon = cvh.getView(R.id.icon_iv);
		TextView tv_brand_name = cvh.getView(R.id.tv_brand_name);
		TextView tv_brand_sloga = cvh.getView(R.id.tv_brand_sloga);
		ListItemDelete listItemDelete = cvh.getView(R.id.item_view);
		LinearLayout deleteLl = cvh.getView(R.id.delete_btn);
		// Shows ic_loading_default as the placeholder while the logo loads.
		imageLoader.loadImage(prdLogo, brandIcon, R.drawable.ic_loading_default);
		tv_brand_name.setText(bean.getDisplayName());
		tv_brand_sloga.setText(bean.getSlogan());
		listItemDelete.reSet();
		// Both listeners are reassigned on every bind so a recycled row reports its current brand
		// and position.
		deleteLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onCollectItemDelClicked(bean.getPrdId());
			}
		});

		listItemDelete.setLongClickListener(new ListItemDelete.OnLongClickListener() {
			@Override
			public void onLongClick() {
				listener.onLongClicked(position);
			}
		});
		return cvh.convertView;
	}

	/**
	 * Delete reports the brand's product id and long press reports the list position; the adapter
	 * leaves removal and refresh to the implementer.
	 */
	public interface OnCollectItemDelListener{
		void onCollectItemDelClicked(int prdId);
		void onLongClicked(int position);
	}
}
