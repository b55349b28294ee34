/*
 * Builds a two-level category menu: each group is a category name row with an arrow, and each
 * group has exactly one child row holding a grid of all its subcategories. Each grid is tagged
 * with its group position, and the adapter itself is the grid's item click listener. On a tap it
 * reads that tag back and reports both the group and child positions to
 * OnGridViewItemClickListener. Group rows change their arrow, colour and bottom line depending on
 * whether they are expanded.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.ui.widget.MyGridView;

import java.util.List;

public class WeShopMenuAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Must not be null: getGroupCount and the other lookups call it without a check.
	 */
	private List<ArugSortBean.Body.Result.DataList> dataLists;
	Context mContext;
	/**
	 * Holds the position of the group last bound while expanded, not a count.
	 */
	int isGroupOpendCount = 0;
	OnGridViewItemClickListener onGridViewItemClickListener;

	public WeShopMenuAdapter(Context context, List<ArugSortBean.Body.Result.DataList> dataLists) {
		this.mContext = context;
		this.dataLists = dataLists;
	}

	@Override
	public int getGroupCount() {
		return dataLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Each group has exactly one child, the grid row, whatever the number of subcategories.
		return 1;
	}

	@Override
	public ArugSortBean.Body.Result.DataList getGroup(int groupPosition) {

		return dataLists.get(groupPosition);
	}

	@Override
	public ArugSortBean.Body.Result.DataList.Child getChild(int groupPosition, int childPosition) {
		// With one child per group, childPosition is 0 here, so this returns the first subcategory
		// entry of the group.
		return dataLists.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions for groups and children.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.weshop_content_menu_list_item, null);
		}
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.weshop_content_menu_list_item_image_arrow);
		TextView textview = (TextView) convertView.findViewById(R.id.weshop_content_menu_list_item_txt);
		View view_bottom_line = (View) convertView
				.findViewById(R.id.weshop_content_menu_list_item_line_bottom);
		textview.setText(getGroup(groupPosition).getName());
		// Expanding records this position, for example 2 for the third group. A collapsed bind
		// does not reset it, so the value stays at the last expanded group drawn.
		if (isExpanded) {
			isGroupOpendCount = groupPosition;
			imageview.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.weshop_content_menu_right_checkbox_pressed));
			textview.setTextColor(Color.parseColor("#FF7932"));
			view_bottom_line.setVisibility(View.VISIBLE);
		} else {
			imageview.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.weshop_content_menu_right_checkbox));
			textview.setTextColor(mContext.getResources().getColor(R.color.gray));
			view_bottom_line.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.weshop_content_menu_list_item_gridview,
					null);
		}

		MyGridView mgridview = (MyGridView) convertView
				.findViewById(R.id.weshop_content_menu_list_item_gridview_gridView);
		// A new GridAdapter is built on every bind because recycled child rows may belong to
		// another group.
		mgridview.setAdapter(new GridAdapter(mContext, dataLists.get(groupPosition).getChilds()));
		// The grid's own view id is used as the tag key, and the value is the group position that
		// onItemClick later reads.
		mgridview.setTag(R.id.weshop_content_menu_list_item_gridview_gridView, groupPosition);
		// The adapter handles grid taps itself so that it can add the group position before
		// forwarding them.
		mgridview.setOnItemClickListener(this);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onGridViewItemClickListener != null) {
			onGridViewItemClickListener
					.onItemClick(parent, view,
							(Integer) parent.getTag(R.id.weshop_content_menu_list_item_gridview_gridView),
							position, id);
		}
	}

	public void setOnGridViewItemClickListener(OnGridViewItemClickListener onGridViewItemClickListener) {
		this.onGridViewItemClickListener = onGridViewItemClickListener;
	}

	/**
	 * GridView回调
	 *
	 */
	public interface OnGridViewItemClickListener {
		/**
		 * groupPosition comes from the grid's tag, and childPosition is the tapped cell's index
		 * within the subcategories of that group.
		 */
		void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id);
	}

	/**
	 * Shows one cell per subcategory name.
	 */
	public class GridAdapter extends BaseAdapter {
		List<ArugSortBean.Body.Result.DataList.Child> childs;

		Context context;

		public GridAdapter(Context context, List<ArugSortBean.Body.Result.DataList.Child> childs) {
			this.context = context;
			this.childs = childs;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.weshop_content_menu_list_item_gridview_item, null);
			}

			TextView text = (TextView) convertView
					.findViewById(R.id.weshop_content_menu_list_item_gridview_gridView_txt);
			// No holder is kept; the TextView is looked up again on each bind, and recycled cells
			// are refilled with the name at the new position.
			text.setText(childs.get(position).getName());

			return convertView;
		}

		@Override
		public int getCount() {
			return childs.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the subcategory object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

}
