/*
 * Shows one square button per channel as a tab strip and tracks which tab is selected. A click
 * stores the row's position in currentTabIndex, calls notifyDataSetChanged so the visible buttons
 * rebind their selected state, and then reports the index through CircleTabInterface.
 * currentTabIndex starts at 0, so the first channel is selected before any click.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetChannelListBean;
import com.velroza.kkmy.bean.GetChannelListBean.Body.Channel;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class CircleTabAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	private ArrayList<GetChannelListBean.Body.Channel> channelList;

	private int currentTabIndex;

	private CircleTabInterface tabInterface;

	public CircleTabAdapter(Context mContext,
			ArrayList<Channel> channelList, CircleTabInterface tabInterface) {
		super();
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.tabInterface = tabInterface;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public Object getItem(int postiton) {
		return channelList.get(postiton);
	}

	@Override
	public long getItemId(int postiton) {
		return postiton;
	}

	@Override
	public View getView(final int postiton, View convertView,ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circletab, null);
			mViewHolder = new ViewHolder();
			mViewHolder.btn = (Button) convertView.findViewById(R.id.btn);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		LinearLayout.LayoutParams param = (LayoutParams) mViewHolder.btn.getLayoutParams();
		// Each button gets one fifth of the device width and the same height; a 1080 px wide
		// screen gives 216 x 216. The layout params object is changed in place.
		param.width = (int) AndroidUtils.getDeviceWidth(mContext) / 5;
		param.height = param.width;

		final Channel channel = channelList.get(postiton);
		mViewHolder.btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The final position lets the listener keep this row's own index.
				currentTabIndex = postiton;
				notifyDataSetChanged();
				tabInterface.onTabClick(currentTabIndex);
			}
		});

		mViewHolder.btn.setText(channel.getChannelName());
		// Every visible row is rebound after a click, so only the button at currentTabIndex ends
		// up selected.
		if (currentTabIndex == postiton) {
			mViewHolder.btn.setSelected(true);
		} else {
			mViewHolder.btn.setSelected(false);
		}
		return convertView;
	}
	
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	/**
	 * Receives the clicked tab's index after notifyDataSetChanged has been called.
	 */
	public interface CircleTabInterface {
		void onTabClick(int posistion);
	}

	class ViewHolder {
		Button btn;
	}
}
