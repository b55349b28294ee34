/*
 * Builds the list of text labels for a merchant from three MerchantBean fields and shows one
 * TextView per label. Labels are collected once in the constructor, in a fixed order:
 * labelNames[0] if getTags is non-empty, then one label per recognised code in getMerchantAttrs,
 * in string order, then labelNames[1] if getIsAllDay is 1.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantBean;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 门店详情标签
 */
public class DrugShopTagAdapter extends BaseAdapter {

	/**
	 * 特色 24H 医保 赠礼 礼 券 专享 会员
	 */
	private static final String[] labelNames= {"特色", "24H", "医保", "赠礼", "礼", "券", "专享", "会员"};
	/**
	 * Attribute codes matched against each comma-separated token of getMerchantAttrs.
	 */
	public static final String YIBAO_LABEL = "2";
	public static final String GIFT_LABEL = "3";
	public static final String LI_LABEL = "4";
	public static final String QUAN_LABEL = "5";
	public static final String ZHUANXIANG_LABEL = "6";
	public static final String MEMBER_LABEL = "7";
	
	private Context context;
	
	/**
	 * Label texts taken from labelNames; the list does not change after construction.
	 */
	private ArrayList<String> tags;
	
	/**
	 * 构造函数：实例化门店详情标签适配器
	 * @param context：上下文
	 * @param merchantBean：商家信息
	 */
	public DrugShopTagAdapter(Context context, MerchantBean merchantBean) {
		super();
		this.context = context;
		tags = new ArrayList<String>();
		initLabels(merchantBean);
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.isEmpty() ? null : tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.drug_shop_tag_item, parent, false);
		TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
		tvTag.setText(tags.get(position));
		return view;
	}
	
	/**
	 * 方法描述：初始化标签
	 * @param merchantBean：商家信息
	 */
	private void initLabels(MerchantBean merchantBean) {
		// merchantBean must not be null. Example: tags "x", attrs "2,7" and isAllDay 1 give
		// labelNames[0], [2], [7], then [1].
		String merchantLabels = merchantBean.getTags();
		if (!TextUtils.isEmpty(merchantLabels)) {
			tags.add(labelNames[0]);
		}
		String merchantAttrs = merchantBean.getMerchantAttrs();
		splitMerchantAttrs(merchantAttrs);
		if (merchantBean.getIsAllDay() == 1) {
			tags.add(labelNames[1]);
		}
	}

	/**
	 * 方法描述：解析系统标签
	 * @param merchantAttrs：系统标签
	 */
	private void splitMerchantAttrs(String merchantAttrs) {
		if (!TextUtils.isEmpty(merchantAttrs)) {
			// StringTokenizer drops empty tokens, so "2,,6" reads as "2" and "6". Tokens are not
			// trimmed.
			StringTokenizer st = new StringTokenizer(merchantAttrs, ",");
			 while(st.hasMoreElements()) {
				 String merchantAttr = st.nextElement().toString();
				 addMerchantAttr(merchantAttr);
			 }
		}
	}

	/**
	 * 方法描述：加入商家属性
	 * @param merchantAttr：属性名
	 */
	private void addMerchantAttr(String merchantAttr) {
		// Codes 4 and 5 are matched but add no label, and any other code is ignored. A repeated
		// code adds its label again.
		if (YIBAO_LABEL.equals(merchantAttr)) {
			 tags.add(labelNames[2]);
		 } else if (GIFT_LABEL.equals(merchantAttr)) {
			 tags.add(labelNames[3]);
		 } else if (LI_LABEL.equals(merchantAttr)) {
			 // no tag shown for this attribute
		 } else if (QUAN_LABEL.equals(merchantAttr)) {
			 // no tag shown for this attribute
		 } else if (ZHUANXIANG_LABEL.equals(merchantAttr)) {
			 tags.add(labelNames[6]);
		 } else if (MEMBER_LABEL.equals(merchantAttr)) {
			 tags.add(labelNames[7]);
		 }
	}

}
