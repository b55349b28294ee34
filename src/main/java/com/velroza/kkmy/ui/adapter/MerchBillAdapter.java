/*
 * Renders a bill as a list of cart entries, each drawn either as a single-drug row or as a suit
 * row depending on the entry's type. getItemViewType picks the layout, and getView inflates it or
 * reuses the recycled row's holder before binding data. Drug rows show an image, text fields, a
 * price string and, when allowed, a non-interactive gift list whose gating depends on checkBuyNum.
 * Suit rows show name, count and price, plus a nested drug list. A click in that nested list
 * becomes a WHAT_DRUG_DETAIL Message handed to the Handler.Callback set through setCallback.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.GiftInfo;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShopDrugsData;
import com.velroza.kkmy.bean.ShopSuitData;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.SendTypeUtils;

import java.util.ArrayList;

public class MerchBillAdapter extends BaseAdapter {
	
	/**
	 * View-type values from getItemViewType; they must stay within 0..getViewTypeCount()-1 so the
	 * ListView recycler can index its scrap views by them.
	 */
	public static final int TYPE_DRUG=0;
	
	public static final int  TYPE_SUIT=1;
	
	/**
	 * Message.what sent when a drug inside a suit row is clicked; arg1 carries the parsed drug id
	 * and obj the drug name.
	 */
	public static final int WHAT_DRUG_DETAIL=0;
	
	private Context mContext;
	
	private ArrayList<ShopCartDrugsInfo> datas;
	
	private KkmyImageLoader imageLoader;
	
	/**
	 * Holds only the nested adapter of the most recently bound suit row, because every suit bind
	 * replaces it.
	 */
	private ShopSuitDrugsAdapter drugsAdapter;
	
	/**
	 * Optional receiver of drug-detail messages; while it is null, clicks on suit items do
	 * nothing.
	 */
	private Handler.Callback callback;
	
	/**
	 * When true, gifts appear only once the bought quantity reaches the drug's buy threshold, and
	 * the gift adapter is built with mode 2 instead of 3.
	 */
	private boolean checkBuyNum=false;
	
	private FormatNumberUtil numberUtil;

	public MerchBillAdapter(Context context,ArrayList<ShopCartDrugsInfo> datas,boolean checkBuyNum){
		this.mContext=context;
		this.datas=datas;
		imageLoader=new KkmyImageLoader(context);
		this.checkBuyNum=checkBuyNum;
		numberUtil=FormatNumberUtil.getInstance(1);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a crash.
		return datas==null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers needing an entry must index the list passed to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts, drug and suit; this must equal the number of distinct values
		// getItemViewType can return.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only type 2 marks a suit; every other type value, including unknown ones, renders as a
		// drug row.
		return datas.get(position).getType()==2?TYPE_SUIT:TYPE_DRUG;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exactly one of the two holders is filled per call, matching the row's view type.
		ViewHolder holder=null;
		SuitViewHolder suitHolder=null;
		final  ShopCartDrugsInfo drugInfo=datas.get(position);
		int type=getItemViewType(position);
		// The ListView only hands back a convertView created for the same view type, so the getTag
		// casts below match the holder class stored for that type.
		if(convertView==null){
			if(type==TYPE_DRUG){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_merchbill_list, null);
				holder.drugImg=(ImageView)convertView.findViewById(R.id.img_drug);
				holder.drugNameTxt=(TextView)convertView.findViewById(R.id.txt_drug_name);
				holder.manufacturerNameTxt=(TextView)convertView.findViewById(R.id.txt_manufacturer_name);
				holder.sizeTxt=(TextView)convertView.findViewById(R.id.txt_size);
				holder.priceTxt=(TextView)convertView.findViewById(R.id.txt_price);
				holder.countTxt=(TextView)convertView.findViewById(R.id.txt_count);
				holder.giftList=(MyListView)convertView.findViewById(R.id.list_gift);
				convertView.setTag(holder);
			}else{
				suitHolder=new SuitViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_orderinfo_suit, null);
				suitHolder.suitNameTxt=(TextView)convertView.findViewById(R.id.txt_suit_name);
				suitHolder.suitCountTxt=(TextView)convertView.findViewById(R.id.txt_count);
				suitHolder.suitPriceTxt=(TextView)convertView.findViewById(R.id.txt_price);
				suitHolder.suitList=(MyListView)convertView.findViewById(R.id.list_item_suit);
				convertView.setTag(suitHolder);
			}
		}else{
			if(type==TYPE_DRUG){
				holder=(ViewHolder) convertView.getTag();
			}else{
				suitHolder=(SuitViewHolder) convertView.getTag();
			}
		}
		if(type==TYPE_DRUG){
			ShopDrugsData drug=drugInfo.getDrugObj();
			// Asks for a 180x180 image URL and passes a loading placeholder and a failure drawable
			// to the loader.
			imageLoader.loadImage(AndroidUtils.getImgUrl(drug.getDefaultPic(), 180, 180),holder.drugImg,R.drawable.ic_loading_default,R.drawable.ic_load_fail);
			holder.drugNameTxt.setText(drug.getNrName());
			holder.manufacturerNameTxt.setText(drug.getNrProduceUnit());
			holder.sizeTxt.setText(drug.getNrSpecifications());
			// For example, a quantity of 3 is shown as "x3".
			holder.countTxt.setText("x"+drug.getNum());
			holder.priceTxt.setText(SendTypeUtils.getPriceStr(drug.getPrice(), drug.getSalePrice(), drug.getIsTe()));
			ArrayList<GiftInfo> giftDatas=drug.getGiftList();
			int buyNum=drug.getBuyNum();
			// Gifts show only if the list is non-empty and either checkBuyNum is off or num >=
			// buyNum; with checkBuyNum on, buyNum 5 and num 3, the list is hidden.
			if(giftDatas!=null&&giftDatas.size()>0&&(!checkBuyNum||drug.getNum()>=buyNum)){
				holder.giftList.setVisibility(View.VISIBLE);
				if(checkBuyNum){
					holder.giftList.setAdapter(new DrugDetailsGiftAdapter(mContext,giftDatas,2));
				}else{
					holder.giftList.setAdapter(new DrugDetailsGiftAdapter(mContext,giftDatas,3));
				}
			}else{
				holder.giftList.setVisibility(View.GONE);
			}
			// Set on every bind, for visible and hidden lists alike, so the gift rows never take
			// clicks.
			holder.giftList.setClickable(false);
			holder.giftList.setEnabled(false);
		}else{
			final ShopSuitData suitData=drugInfo.getSuitObj();
			String suitName=suitData.getSuitName();
			// A null or empty suit name falls back to a fixed label.
			if(TextUtils.isEmpty(suitName)){
				suitHolder.suitNameTxt.setText("套装");
			}else{
				suitHolder.suitNameTxt.setText(suitName);
			}
			suitHolder.suitCountTxt.setText("X"+suitData.getSuitNum());
			suitHolder.suitPriceTxt.setText(numberUtil.format(suitData.getSuitPrice()));
			// A fresh nested adapter is built on each bind, so a recycled row's suit list always
			// reflects this row's suitData.
			drugsAdapter=new ShopSuitDrugsAdapter(mContext, suitData,-1);
			suitHolder.suitList.setAdapter(drugsAdapter);
			// The listener captures this row's suitData; the click position indexes
			// getSuitDrugList, whose items are cast to DrugInfo.
			suitHolder.suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						if(callback!=null){
							Message message=new Message();
							message.what=WHAT_DRUG_DETAIL;
							// nrId is parsed into arg1; a non-numeric id throws
							// NumberFormatException, which is caught below, so no message reaches
							// the callback.
							message.arg1=Integer.parseInt(((DrugInfo)suitData.getSuitDrugList().get(position)).getNrId());
							message.obj=((DrugInfo)suitData.getSuitDrugList().get(position)).getNrName();
							callback.handleMessage(message);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	}
	
	public void setCallback(Handler.Callback callback){
		this.callback=callback;
	}
	
	/**
	 * Caches the drug-row child views and is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder{
		private ImageView drugImg;
		
		private TextView drugNameTxt;
		
		private TextView manufacturerNameTxt;
		
		private TextView sizeTxt;
		
		private TextView priceTxt;
		
		private TextView countTxt;
		
		private MyListView giftList;
	}
	
	class SuitViewHolder{
		private TextView suitNameTxt;
		
		private TextView suitCountTxt;
		
		private TextView suitPriceTxt;
		
		private MyListView suitList;
	}
}
