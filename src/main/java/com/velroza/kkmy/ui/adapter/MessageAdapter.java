/*
 * Shows five fixed sample messages built from parallel static arrays, and lets the user delete
 * rows. The array field lists, in display order, indices into those arrays, and each row reads its
 * data through array.get(position). Deleting a row removes only its index and calls
 * notifyDataSetChanged, so the arrays never change and later rows shift up. The red dot and the
 * shop label depend on the stored index, not on the row position.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.widget.ListItemDelete;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * names, dates, contents and icons are parallel: entry i of each describes message i, and an
	 * empty name hides the shop line.
	 */
	private static final String[] names = {"", "嘉事堂大望路店", "三九大药房CBD中心店", "", "金地大药房金地中心店"};
	private static final String[] dates = {"15-01-02  14:34", "15-01-02  10:27", "15-01-02  9:00", "15-01-02  8:01", "15-01-02  7:51"};
	private static final String[] contents = {"康康买药庆生会！活动期间，我们将每天抽取10名参与者送出礼券，并在APP中公布~~~", "您购买的“三九感冒灵”等3种药品已经开始配送，付款方式为“货到付款”，在收到药品后...", 
		"您购买的“力度伸  维生素C泡腾片”等2种药品已经收货成功，请您方便时为本次订单评分。", "康康买药即日起至2015年5月1日，APP所有用户可参与抽奖，即有机会免费获得双人“双卧深港澳 5日4夜游”", 
		"您购买的“新乐敦眼药水”店家已经为您准备好了，请您在百忙之中抽空到店自提。"};
	private final int[] icons = {R.drawable.ic_loading_default, R.drawable.ic_loading_default, R.drawable.ic_loading_default, R.drawable.ic_loading_default,R.drawable.ic_loading_default};
	
	/**
	 * Visible rows as indices into the arrays; starts as 0..4 and shrinks as rows are deleted.
	 */
	private ArrayList<Integer> array = new ArrayList<Integer>();
	
	public MessageAdapter(Context mContext){
		this.mContext=mContext;
		array.add(0);
		array.add(1);
		array.add(2);
		array.add(3);
		array.add(4);
	}
	
	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
			holder.listItemDelete = (ListItemDelete)convertView.findViewById(R.id.item_view);
			holder.redPointIv = (ImageView)convertView.findViewById(R.id.red_point_iv);
			holder.messageIconIv = (ImageView)convertView.findViewById(R.id.message_icon_iv);
			holder.shopLabelTv = (TextView)convertView.findViewById(R.id.shop_label_tv);
			holder.shopNameTv = (TextView)convertView.findViewById(R.id.shop_name_tv);
			holder.messageTimeTv = (TextView)convertView.findViewById(R.id.message_time_tv);
			holder.message_content_tv = (TextView)convertView.findViewById(R.id.message_content_tv);
			holder.deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Keyed by index, not by position: after deleting row 0, position 2 holds index 3 and
		// shows no red dot.
		if (array.get(position) == 3 || array.get(position) == 4) {
			holder.redPointIv.setVisibility(View.INVISIBLE);
		}else {
			holder.redPointIv.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(names[array.get(position)])) {
			holder.shopLabelTv.setVisibility(View.INVISIBLE);
			holder.shopNameTv.setVisibility(View.INVISIBLE);
		}else {
			holder.shopLabelTv.setVisibility(View.VISIBLE);
			holder.shopNameTv.setVisibility(View.VISIBLE);
			holder.shopNameTv.setText(names[array.get(position)]);
		}
		holder.messageTimeTv.setText(dates[array.get(position)]);
		holder.message_content_tv.setText(contents[array.get(position)]);
		holder.messageIconIv.setImageResource(icons[array.get(position)]);
		holder.listItemDelete.reSet();
		holder.deleteLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// remove(int) removes by position, not by value; deleting position 1 of
				// [0,1,2,3,4] leaves [0,2,3,4], and notifyDataSetChanged rebinds so the captured
				// positions match again.
				array.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		private ImageView redPointIv;
		private ImageView messageIconIv;
		private TextView shopLabelTv;
		private TextView shopNameTv;
		private TextView messageTimeTv;
		private TextView message_content_tv;
		private LinearLayout deleteLl;
		private ListItemDelete listItemDelete;
	}
	
}
