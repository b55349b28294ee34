/*
 * Lists family medicine kits in a collect dialog and adds a final row for creating a new box. The
 * chosen rows are kept as positions in selections: addSelections toggles one and redraws,
 * addDefaultSelections presets one, and getKits joins the chosen kits' ids with commas. A kit
 * whose hasAdd is "y" shows a warning, hides its selector, and is removed from selections when its
 * row is drawn.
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
import com.velroza.kkmy.bean.GetFamilyKitListBean;

import java.util.ArrayList;

/**药箱收藏
 */
public class CollectKitAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * When null, the list shows only the new-box row.
	 */
	private ArrayList<GetFamilyKitListBean.kitResult> kitLists;
	/**
	 * Holds row positions, not kit ids, in the order they were added; getKits keeps that order.
	 */
	private ArrayList<Integer> selections = new ArrayList<Integer>();
	
	public CollectKitAdapter(Context mContext,ArrayList<GetFamilyKitListBean.kitResult> kitLists) {
		super();
		this.mContext = mContext;
		this.kitLists=kitLists;
	}

	@Override
	public int getCount() {
		// Adds one row for new-box, so 3 kits give 4 rows and position 3 is the new-box row.
		return kitLists==null?1:kitLists.size()+1;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_dialog_item, null);
			holder.kitNameTv = (TextView) convertView.findViewById(R.id.medicinekit_name_tv);
			holder.selectIconIv = (ImageView) convertView.findViewById(R.id.select_icon_iv);
			holder.warnTv = (TextView) convertView.findViewById(R.id.medicinekit_warn_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last position is the new-box row, and the only row when kitLists is null.
		if (kitLists == null || position == kitLists.size()) {
			holder.selectIconIv.setImageResource(R.drawable.append_icon);
			holder.selectIconIv.setVisibility(View.VISIBLE);
			holder.warnTv.setVisibility(View.GONE);
			holder.kitNameTv.setText(R.string.new_medicine_box);
		} else {
			//已经收藏过的隐藏圆圈，不能进行操作
			if ("y".equals(kitLists.get(position).getHasAdd())) {
				holder.warnTv.setVisibility(View.VISIBLE);
				holder.selectIconIv.setVisibility(View.INVISIBLE);
				// Already-added kits are removed from selections only here, when their row is
				// drawn.
				if (selections.contains(position)) {
					// The cast makes this remove by value; remove(2) with an int would instead
					// remove the third entry.
					selections.remove((Integer) position);
				}
			} else {
				holder.warnTv.setVisibility(View.GONE);
				holder.selectIconIv.setVisibility(View.VISIBLE);
			}

			holder.kitNameTv.setText(kitLists.get(position).getName());
			if (selections.contains(position)) {
				holder.selectIconIv.setImageResource(R.drawable.choose_icon_hover);
			} else {
				holder.selectIconIv.setImageResource(R.drawable.choose_icon);
			}
		}

		return convertView;
	}

	private static class ViewHolder {

		private TextView kitNameTv;
		private ImageView selectIconIv;
		private TextView warnTv;
	}
	
	/**
	 * Toggles a position and calls notifyDataSetChanged so the selector icons update.
	 */
	public void addSelections(int position){
		if(selections.contains(position)){
			selections.remove((Integer)position);
		}else{
			selections.add(position);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Adds without redrawing and ignores duplicates, so it can be called before the list is shown.
	 */
	public void addDefaultSelections(int position){
		if(!selections.contains(position)){
			selections.add(position);
		}
	}
	
	/**
	 * With selections [2, 0] and kit ids a, b, c this returns "c,a"; positions at or past the list
	 * size, such as the new-box row, add no id; no selections give "".
	 */
	public String getKits(){
		StringBuffer buffer=new StringBuffer();
		if (selections.size()>0) {
			for (int i = 0; i < selections.size(); i++) {
				if (i!=0) {
					buffer.append(",");
				}
				
				int position=selections.get(i);
				if(kitLists.size()>position){
					buffer.append(kitLists.get(position).getId());
				}
			}
		}
		return buffer.toString();
	}
}
