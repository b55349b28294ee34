/*
 * Feeds an ExpandableListView where each group is a medicine chest and each child is one drug of
 * that chest, shown with a check box. Check state lives outside the views, in the map passed in,
 * keyed by group position and indexed by child position. Keeping it there means it survives view
 * recycling and is shared with whoever built the map. getChildView reads and toggles those
 * CheckBoxStatus objects, and getDrugs later walks the same positions to collect the names of
 * checked drugs.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.bean.GetMedicineChestDetailListBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择药品: 药箱为组, 药品为可勾选的子项; 勾选状态在map中按组号保存
 */
public class ChoseDrugAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail> list;
	/**
	 * Maps a group position to one CheckBoxStatus per child. Every group needs an entry with at
	 * least getChildrenCount(group) statuses, because getDrugs and getChildView index it directly
	 * without checks.
	 */
	private HashMap<Integer, ArrayList<CheckBoxStatus>> map;

	public ChoseDrugAdapter(Context context, ArrayList<GetMedicineChestDetailListBean.Body.MedicineChestDetail> list,
			HashMap<Integer, ArrayList<CheckBoxStatus>> map) {
		this.context = context;
		this.list = list;
		this.map = map;
	}

	/**
	 * 已勾选药品的名称
	 */
	public ArrayList<String> getDrugs() {
		ArrayList<String> drugs = new ArrayList<String>();
		for (int i = 0; i < getGroupCount(); i++) {
			for (int j = 0; j < getChildrenCount(i); j++) {
				// Visits groups and then children in order, so names come out grouped by chest.
				// For example, checks at (0,1) and (1,0) give the second drug of chest 0, then the
				// first drug of chest 1.
				if (map.get(i).get(j).isChecked) {
					drugs.add(((GetDrugListBean.DrugResult) getChild(i, j)).getNrName());
				}
			}
		}
		return drugs;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<GetDrugListBean.DrugResult> drugs = list.get(groupPosition).getDrugList();
		// A chest whose drug list is null counts as having no children instead of failing.
		return drugs == null ? 0 : drugs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getDrugList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_check_item, parent, false);
		}
		final CheckBoxStatus status = map.get(groupPosition).get(childPosition);
		final CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.cb_check);
		((TextView) convertView.findViewById(R.id.tv_name))
				.setText(((GetDrugListBean.DrugResult) getChild(groupPosition, childPosition)).getNrName());
		// Sets the box from the stored status on every bind, because a recycled row still shows
		// the previous drug's state.
		cbCheck.setChecked(status.isChecked);
		// The listener is replaced on every bind. As a result, a recycled row toggles the status
		// of the drug it now shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status.isChecked = !status.isChecked;
				cbCheck.setChecked(status.isChecked);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 一个药品的勾选状态
	 */
	public static class CheckBoxStatus {
		public boolean isChecked;

		public CheckBoxStatus(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}
