/*
 * Shows up to three cart items as grid cells on the order confirmation screen, each with an image,
 * a quantity badge and a suit label. An item of type 1 reads its data from its drug object, type 2
 * from its suit object, and any other type keeps the defaults. Cells are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class ConfirmOrderGridAdapter extends BaseAdapter {

	private ArrayList<ShopCartDrugsInfo> drugs;
	private Context mContext;
	
	/**
	 * One loader, built in the constructor, is reused for every cell.
	 */
	private KkmyImageLoader imageLoader;
	
	public ConfirmOrderGridAdapter(Context mContext,
			ArrayList<ShopCartDrugsInfo> drugs) {
		super();
		this.drugs = drugs;
		this.mContext = mContext;
		imageLoader=new KkmyImageLoader(mContext);
	}

	@Override
	public int getCount() {
		// The grid is capped at three cells, so 5 drugs give 3 cells and a null list gives none.
		return drugs==null?0:(drugs.size()>3?3:drugs.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=new ViewHolder();
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_confirm_drugs_grid, null);
			holder.drugImg=(ImageView)convertView.findViewById(R.id.img_drug);
			holder.drugCountTxt=(TextView)convertView.findViewById(R.id.txt_drug_count);
			holder.suitlabelImg=(ImageView)convertView.findViewById(R.id.img_suit_label);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		// These defaults stay in place for an unknown type: an empty picture string, the fail
		// image, and a count of 0, which the badge then shows.
		String picStr="";
		int defaultPic=R.drawable.ic_load_fail;
		int num=0;
		ShopCartDrugsInfo drugsInfo=drugs.get(position);
		// Type 2 also switches the fallback image to the suit placeholder and shows the suit
		// label; the other cases hide the label so recycled cells do not keep it.
		switch (drugsInfo.getType()) {
		case 1:
			picStr=drugsInfo.getDrugObj().getDefaultPic();
			num=drugsInfo.getDrugObj().getNum();
			holder.suitlabelImg.setVisibility(View.GONE);
			break;
			
		case 2:
			picStr=drugsInfo.getSuitObj().getSuitPic();
			num=drugsInfo.getSuitObj().getSuitNum();
			defaultPic=R.drawable.ic_suit_default;
			holder.suitlabelImg.setVisibility(View.VISIBLE);
			break;
			
		default:
			holder.suitlabelImg.setVisibility(View.GONE);
			break;
		}
		
		// defaultPic is the image shown when loading fails, so suit cells fall back to
		// ic_suit_default.
		imageLoader.loadImage(AndroidUtils.getImgUrl(picStr, 180, 180), holder.drugImg, R.drawable.ic_loading_default, defaultPic);
		
		// A quantity of 1 hides the badge with INVISIBLE, which keeps its space in the layout; any
		// other value, 0 included, is shown as text.
		if (num==1) {
			holder.drugCountTxt.setVisibility(View.INVISIBLE);
		}else {
			holder.drugCountTxt.setVisibility(View.VISIBLE);
			holder.drugCountTxt.setText(new StringBuilder().append(num).toString());
		}
		
		return convertView;
	}

	/**
	 * Caches the three views found in item_confirm_drugs_grid.
	 */
	private static class ViewHolder{
		private ImageView drugImg;
		private TextView drugCountTxt;
		private ImageView suitlabelImg;
	}
}
