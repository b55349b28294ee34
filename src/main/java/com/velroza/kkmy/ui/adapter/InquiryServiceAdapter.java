/*
 * Binds a list of service reply records to rows that show a publish date, an accepted badge when
 * the status is "y", and either a voice bubble or a text and image summary parsed from JSON.
 * getView reuses one layout for every row and calls setValue for the date and badge. It then
 * chooses voice or text from the voice fields, with getType classifying the parsed ServiceText
 * list. stopPlay walks the same list to stop playback of each voice reply.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.InquiryServiceBean;
import com.velroza.kkmy.bean.ServiceText;
import com.velroza.kkmy.speex.SpeexPlayer;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InquiryServiceAdapter extends BaseAdapter {

	private final int TYPE_TEXT= 1;
	private final int TYPE_IMAGE= 2;
	private final int TYPE_TEXT_IMAGE= 3;
	private Context context;

	private ArrayList<InquiryServiceBean.Body.Result.Data> dataList;

	public InquiryServiceAdapter(Context context,
			ArrayList<InquiryServiceBean.Body.Result.Data> dataList) {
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final InquiryServiceBean.Body.Result.Data data = dataList.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.inquiry_service_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		setValue(holder, data);

		// Voice is chosen when serviceVoice is non-empty and serviceVoiceTime parses to a positive
		// int; a non-numeric time throws NumberFormatException.
		if (data.getServiceVoice()!=null&&!"".equals(data.getServiceVoice())&&data.getServiceVoiceTime()!=null&&Integer.parseInt(data.getServiceVoiceTime())>0) {
			//显示播放
			holder.tv_content.setVisibility(View.GONE);
			holder.playBubbleLinearLayout.setVisibility(View.VISIBLE);
			holder.playBubbleLinearLayout.setMainLayoutClickable(false);
			holder.playBubbleLinearLayout.setRecoder(Integer.parseInt(data.getServiceVoiceTime()), data.getServiceVoice());

		}else{
			//显示文字跟图片
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.playBubbleLinearLayout.setVisibility(View.GONE);

			ArrayList<ServiceText> list = null;
			try {
				// fastjson's parseArray turns serviceText into ServiceText items. On a
				// JSONException the list stays null, which getType maps to 0.
				list = (ArrayList<ServiceText>) JSON.parseArray(data.getServiceText(), ServiceText.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Drawable d = context.getResources().getDrawable(R.drawable.pic_small);
			// setCompoundDrawables draws a drawable using its own bounds, so the icon is first
			// sized to a 14 dp square converted to pixels.
			d.setBounds(0, 0, AndroidUtils.dip2px(context, 14), AndroidUtils.dip2px(context, 14));

			// getType returns 0 for a null, empty or unparsable list, which matches no case. The
			// text and icon are cleared first, so such a row shows nothing.
			holder.tv_content.setText("");
			holder.tv_content.setCompoundDrawables(null, null, null, null);
			switch (getType(list)) {
				case TYPE_TEXT:
					holder.tv_content.setText(list.get(0).getContent());

					break;
				case TYPE_IMAGE:
					// The icon set here is cleared before the switch when the row is reused.
					holder.tv_content.setText("");
					holder.tv_content.setCompoundDrawables(d, null, null, null);
					break;
				// For mixed lists, the first item whose type is "1" supplies the text, which is
				// shown beside the image icon.
				case TYPE_TEXT_IMAGE:
					ArrayList<String> textList = new ArrayList<>();
					for (ServiceText text : list) {
						if ("1".equals(text.getType())) {
							textList.add(text.getContent());
						}
					}
					holder.tv_content.setText(textList.get(0));
					holder.tv_content.setCompoundDrawables(d, null, null, null);
					break;
			}
		}

		convertView.setOnClickListener(new ViewClickListener(data));
		return convertView;
	}

	/**
	 * Stops playback for every row that has a voice URL and a positive duration. The player is
	 * located by the local speex file named after that URL through FileUtils.getDirectoryFilePath.
	 */
	public void stopPlay(){
			for (InquiryServiceBean.Body.Result.Data data : dataList) {
				if(!TextUtils.isEmpty(data.getServiceVoice())&&!TextUtils.isEmpty(data.getServiceVoiceTime())&&Integer.parseInt(data.getServiceVoiceTime())>0){
					String recoderName =AndroidUtils.getDownloadImgOrAudioName(data.getServiceVoice());
					SpeexPlayer.getInstance(FileUtils.getDirectoryFilePath("speex", recoderName)).stopPlay();
				}

			}
	}

	/**
	 * publishTime is epoch milliseconds as text and is shown as "MM-dd HH:mm" in the default
	 * locale and time zone.
	 */
	private void setValue(ViewHolder viewHolder,InquiryServiceBean.Body.Result.Data data) {

		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
		viewHolder.tv_date.setText(sdf1.format(new Date(Long.parseLong(data.getPublishTime()))));
		if("y".equals(data.getStatus())){

			viewHolder.iv_is_accept.setVisibility(View.VISIBLE);
			viewHolder.iv_is_accept.setImageResource(R.drawable.yicaina);
		}else{

			// INVISIBLE keeps the badge's space in the layout, unlike GONE.
			viewHolder.iv_is_accept.setVisibility(View.INVISIBLE);
		}

	}


	class ViewHolder {
		TextView tv_date;
		TextView tv_content;
		PlayBubbleLinearLayout playBubbleLinearLayout;
		ImageView iv_is_accept;

		ViewHolder(View convertView) {

			tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			playBubbleLinearLayout = (PlayBubbleLinearLayout) convertView.findViewById(R.id.linearlayout_volumn);
			iv_is_accept = (ImageView) convertView.findViewById(R.id.iv_is_accept);
		}

	}

	private class ViewClickListener implements View.OnClickListener {
		private InquiryServiceBean.Body.Result.Data data;

		private ViewClickListener(InquiryServiceBean.Body.Result.Data data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Returns 0 for a null or empty list, and TYPE_TEXT_IMAGE as soon as any item's type differs
	 * from the first. Otherwise it returns TYPE_TEXT when all types are "1" and TYPE_IMAGE when
	 * all are "2". Example: types "1","2" give 3, types "2","2" give 2, and types "5","5" give 0.
	 */
	public int getType(ArrayList<ServiceText> list) {
		int res = 0;
		if (list == null || list.isEmpty()) {
			return res;
		}

		String firstType = list.get(0).getType();
		for (ServiceText text : list) {
			if (!firstType.equals(text.getType())) {
				return TYPE_TEXT_IMAGE;
			}
		}

		if ("1".equals(firstType)) {
			res = TYPE_TEXT;
		} else if ("2".equals(firstType)) {
			res = TYPE_IMAGE;
		}
		return res;
	}


}
