/*
 * Fills inquiry_item rows from dialog beans with the name, a send time, a round head picture, an
 * unread badge, an accepted marker and a content summary chosen by content type. Clicking the head
 * picture opens either the helper page in WebActivity or the merchant details, depending on the
 * bean; clicking the row opens MyConversationActivity with the whole bean passed as a serializable
 * extra.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.ui.MerchantsDetails;
import com.velroza.kkmy.ui.MyConversationActivity;
import com.velroza.kkmy.ui.MyInquiryActivity;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.RoundCornerImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyInquiryAdapter extends BaseAdapter {

	// 存储所有Item实体
	private ArrayList<DialogBean> dataList;
	private Context context;

	/**
	 * Replaces the list reference without notifying the list view.
	 */
	public void setDataList(ArrayList<DialogBean> dataList) {
		this.dataList = dataList;
	}

	public MyInquiryAdapter(Context context, ArrayList<DialogBean> dataList) {

		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Child views are looked up again on every call, so the holder only carries references
		// between statements in this method.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.inquiry_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final DialogBean bean = dataList.get(position);

		// 药店名称
		viewHolder.tv_pharmacy_name = (TextView) convertView.findViewById(R.id.tv_pharmacy);
		viewHolder.tv_pharmacy_name.setText(bean.getName());

		// 时间设置
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		viewHolder.tv_date.setVisibility(View.GONE);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		// sendTime must be a numeric millisecond timestamp; null or non-numeric text throws
		// NumberFormatException.
		viewHolder.tv_time.setText(sdf.format(new Date(Long.parseLong(bean.getSendTime()))));

		// 处理聊天的内容
		viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

		// 获取图片,并缓存
		viewHolder.iv_head_pic = (RoundCornerImageView) convertView.findViewById(R.id.iv_head_pic);
		String url = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getPicture()));
		// The shared ImageLoader loads the picture asynchronously into the recycled view.
		ImageLoader.getInstance().displayImage(url, viewHolder.iv_head_pic, MyApplication.initDisplayOptions(true, R.drawable.img_mer_default));
		viewHolder.iv_head_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the exact value "y" selects the helper page; any other value, including
				// null, opens the merchant details.
				if ("y".equals(bean.getIsKkHelperDialog())) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", KkmyServerConstant.kkHelpDetailUrl);
					intent.putExtra("urlType", "6");
					intent.putExtra("merchantId", bean.getMerchantId());
					intent.putExtra("isFavorite", bean.getIsFavorite());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, MerchantsDetails.class);
					intent.putExtra("merchantId", bean.getMerchantId());
					context.startActivity(intent);
				}
			}
		});

		// 设置未读的信息
		String unreadNum = bean.getUnreadNum();
		viewHolder.tv_unreadnum = (TextView) convertView.findViewById(R.id.tv_unreadnum);
		// The badge starts hidden on every bind, so a reused row never shows an old count.
		viewHolder.tv_unreadnum.setVisibility(View.INVISIBLE);
		viewHolder.iv_is_accept = (ImageView) convertView.findViewById(R.id.iv_is_accept);

		// A null count keeps the badge hidden, and so does zero; "05" is shown as "5" because it
		// is parsed and printed again.
		if (unreadNum != null && Integer.parseInt(unreadNum) > 0) {
			viewHolder.tv_unreadnum.setVisibility(View.VISIBLE);
			viewHolder.tv_unreadnum.setText("" + Integer.parseInt(unreadNum));
		}

		// 设置是否采纳的标记
		if ("y".equals(bean.getIsAccept())) {
			viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
			viewHolder.iv_is_accept.setImageResource(R.drawable.yicaina);
		} else {
			viewHolder.iv_is_accept.setVisibility(View.INVISIBLE);
		}

		// 服务器返回值：1:文本 2:图片 3:语音
		int contentType = Integer.parseInt(bean.getContentType());
		switch (contentType) {
		case 1:
			viewHolder.tv_content.setText(bean.getMessageContent());
			break;
		case 2:
			viewHolder.tv_content.setText(context.getString(R.string.pic));
			break;
		case 3:
			viewHolder.tv_content.setText(context.getString(R.string.volume));
			break;
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Row clicks need the context to be a MyInquiryActivity, or the cast throws
				// ClassCastException.
				MyInquiryActivity activity = (MyInquiryActivity) context;
				Intent intent = new Intent(activity, MyConversationActivity.class);
				// DialogBean 作为参数传递
				Bundle bundle = new Bundle();
				// The bean goes under the "bean" key; the receiving activity must read it back
				// with that key.
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);

				activity.startActivity(intent);

			}
		});
		return convertView;
	}

	// ListView View复用的标识
	class ViewHolder {
		TextView tv_pharmacy_name;
		TextView tv_date;
		TextView tv_time;
		TextView tv_unreadnum;
		TextView tv_content;
		RoundCornerImageView iv_head_pic;
		ImageView iv_is_accept;
	}
}
