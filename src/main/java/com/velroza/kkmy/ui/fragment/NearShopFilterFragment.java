/*
 * Runs the side filter panel for a search result screen hosted by
 * ComprehensiveSearchResultActivity, which it casts getActivity() to throughout. On each resume it
 * pulls the activity's filter groups, copies the delivery-method, distance and promotion options
 * into three lists backing three grids, and preselects a leading 不限 option. Taps toggle selections
 * in the adapters. OK turns those selections into code strings, hands them to the activity and
 * asks it to apply filters and close the panel, while Clear resets the grids and nulls both codes
 * on the activity without applying. Views and adapters are built in onCreateView, which runs
 * before onResume, so the refresh finds them ready.
 */
package com.velroza.kkmy.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList.Child;
import com.velroza.kkmy.ui.ComprehensiveSearchResultActivity;
import com.velroza.kkmy.ui.adapter.BrandAdapter;
import com.velroza.kkmy.ui.adapter.SingleChoiceAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;

import java.util.ArrayList;

public class NearShopFilterFragment extends BaseFragment implements View.OnClickListener {
	private TextView distanceText;
	private TextView activityText;
	private TextView sendTypeText;
	private GridView distanceGrid;
	private GridView activityGrid;
	private GridView sendTypeGrid;
	private View activityLine;
	private View sendTypeLine;
	private SingleChoiceAdapter sendTypeAdapter;
	private SingleChoiceAdapter distanceAdapter;
	private BrandAdapter activityAdapter;
	private Button clearButton;
	private Button okButton;
	private DrawerLayout drawerLayout;
	
	/**
	 * Option lists given to the adapters in setupGrids; refreshFilterData clears and refills these
	 * same objects instead of reassigning the fields, so the references the adapters received stay
	 * the ones being filled.
	 */
	private ArrayList<Child> activityItems = new ArrayList<Child>();
	private ArrayList<Child> distanceItems = new ArrayList<Child>();
	private ArrayList<Child> sendTypeItems = new ArrayList<Child>();
	
	/**
	 * Filter kinds passed to FilterItemClickListener; the first two also index selectedCodes,
	 * which has no slot for TYPE_ACTIVITY.
	 */
	private static final int TYPE_SEND_TYPE = 0;
	private static final int TYPE_DISTANCE = 1;
	private static final int TYPE_ACTIVITY = 2;

	public NearShopFilterFragment() {
	}

	public static NearShopFilterFragment newInstance() {
		NearShopFilterFragment instance = new NearShopFilterFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_near_shop_filter, container, false);
		prepareData();
		bindViews(view);
		setupGrids();
		return view;
	}

	private void setupGrids() {
		distanceAdapter = new SingleChoiceAdapter(getActivity(), distanceItems);
		activityAdapter = new BrandAdapter(getActivity(), activityItems);
		sendTypeAdapter = new SingleChoiceAdapter(getActivity(), sendTypeItems);
		
		distanceGrid.setAdapter(distanceAdapter);
		distanceGrid.setOnItemClickListener(new FilterItemClickListener(TYPE_DISTANCE));
		activityGrid.setAdapter(activityAdapter);
		activityGrid.setOnItemClickListener(new FilterItemClickListener(TYPE_ACTIVITY));
		sendTypeGrid.setAdapter(sendTypeAdapter);
		sendTypeGrid.setOnItemClickListener(new FilterItemClickListener(TYPE_SEND_TYPE));
	}

	private void bindViews(View view) {
		distanceText = (TextView) view.findViewById(R.id.tv_distance);
		activityText = (TextView) view.findViewById(R.id.tv_activity);
		sendTypeText = (TextView) view.findViewById(R.id.tv_sendType);
		distanceGrid = (GridView) view.findViewById(R.id.gv_distance);
		activityGrid = (GridView) view.findViewById(R.id.gv_activity);
		sendTypeGrid = (GridView) view.findViewById(R.id.gv_sendType);
		activityLine = view.findViewById(R.id.line1);
		sendTypeLine = view.findViewById(R.id.line2);
		clearButton = (Button) view.findViewById(R.id.btn_clear);
		okButton = (Button) view.findViewById(R.id.btn_ok);

		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	private void prepareData() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshFilterData();
	}

	/**
	 * Codes built by the OK branch, send type at index 0 and distance at index 1; only that branch
	 * writes them, and each starts as its no-limit code.
	 */
	String[] selectedCodes = {"SENDTYPE_NO_LIMIT", "DISTANCE_NO_LIMIT"};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ok:
			// A selected position of -1 means nothing is chosen in that grid, which maps to the
			// group's no-limit code.
			if (sendTypeAdapter.getSelectedPosition() != -1) {
				selectedCodes[TYPE_SEND_TYPE] = sendTypeItems.get(sendTypeAdapter.getSelectedPosition()).getCode();
			} else {
				selectedCodes[TYPE_SEND_TYPE] = "SENDTYPE_NO_LIMIT";
			}
			if (distanceAdapter.getSelectedPosition()  != -1) {
				selectedCodes[TYPE_DISTANCE] = distanceItems.get(distanceAdapter.getSelectedPosition()).getCode();
			} else {
				selectedCodes[TYPE_DISTANCE] = "DISTANCE_NO_LIMIT";
			}
			((ComprehensiveSearchResultActivity) getActivity()).setFilterCodes(selectedCodes[0]+","+selectedCodes[1]);
			// The send-type and distance codes were just passed as one string, send type first,
			// such as X,DISTANCE_NO_LIMIT. Promotion codes are joined with a trailing comma that
			// is then cut off, so codes A and C give "A,C," and then "A,C", and no selection sends
			// NO_LIMIT_ACTIVITY.
			StringBuffer activitySelectIds = new StringBuffer();
			for(int i=0;i<activityItems.size();i++){
				if (activityItems.get(i).isSelected()) {
					activitySelectIds.append(activityItems.get(i).getCode()+",");
				}
			}
			String ids = activitySelectIds.toString();
			if (ids.length()>0) {
				((ComprehensiveSearchResultActivity) getActivity()).setActivityCodes(ids.substring( 0, ids.length()-1));
			}else
				((ComprehensiveSearchResultActivity) getActivity()).setActivityCodes("NO_LIMIT_ACTIVITY");
			((ComprehensiveSearchResultActivity) getActivity()).applyFilters();
			((ComprehensiveSearchResultActivity) getActivity()).closeFilter();
			break;
		// Clear only resets the grids and nulls the activity's codes; it calls neither
		// applyFilters nor closeFilter.
		case R.id.btn_clear:
			if (distanceAdapter.getSelectedPosition() != -1) {
				distanceAdapter.setSelectedPosition(-1);
				distanceAdapter.notifyDataSetChanged();
			}
			if (sendTypeAdapter.getSelectedPosition() != -1) {
				sendTypeAdapter.setSelectedPosition(-1);
				sendTypeAdapter.notifyDataSetChanged();
			}
			activityAdapter.clearSelection();
			((ComprehensiveSearchResultActivity) getActivity()).setFilterCodes(null);
			((ComprehensiveSearchResultActivity) getActivity()).setActivityCodes(null);
			break;
		}
	}
	
	public void setDrawerLayout(DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
	}
	
	/**
	 * Matches each group by exact name: 距离 fills distance, 促销活动 fills promotions and 配送方式 fills
	 * delivery method, while other names are ignored. A null or empty result returns before
	 * touching any view, leaving the previous options in place.
	 */
	public void refreshFilterData() {
		ArrayList<DataList> dataLists = ((ComprehensiveSearchResultActivity) getActivity()).getFilterDataLists();
		if (null == dataLists || dataLists.size() == 0) {
			return;
		}

		// Each matched group shows its header and grid, plus the divider for promotion and
		// delivery method; groups not returned keep whatever visibility the layout gave them.
		for (int i = 0; i < dataLists.size(); i++) {
			if("距离".equals(dataLists.get(i).getName())){
				distanceText.setText(dataLists.get(i).getName());
				distanceText.setVisibility(View.VISIBLE);
				distanceItems.clear();
				distanceItems.addAll(dataLists.get(i).getChilds());
				distanceGrid.setVisibility(View.VISIBLE);
			} else if ("促销活动".equals(dataLists.get(i).getName())){
				activityLine.setVisibility(View.VISIBLE);
				activityText.setText(dataLists.get(i).getName());
				activityText.setVisibility(View.VISIBLE);
				activityItems.clear();
				activityItems.addAll(dataLists.get(i).getChilds());
				activityGrid.setVisibility(View.VISIBLE);
			} else if ("配送方式".equals(dataLists.get(i).getName())){
				sendTypeLine.setVisibility(View.VISIBLE);
				sendTypeText.setText(dataLists.get(i).getName());
				sendTypeText.setVisibility(View.VISIBLE);
				sendTypeItems.clear();
				sendTypeItems.addAll(dataLists.get(i).getChilds());
				sendTypeGrid.setVisibility(View.VISIBLE);
			}
		}

		//默认选择不限
		if(null != distanceItems && 0 != distanceItems.size() && "不限".equals(distanceItems.get(0).getName())){
			// Selection positions are not reset here, so when the first item is not 不限 the grid
			// keeps its earlier selected position.
			distanceAdapter.setSelectedPosition(0);
		}
		if (null != activityItems && 0 != activityItems.size()
				&& "不限".equals(activityItems.get(0).getName())) {
			// Promotions are marked on the bean itself rather than through the adapter, and the OK
			// branch reads isSelected from these same beans.
			activityItems.get(0).setSelected(true);
		}
		if(null != sendTypeItems && 0 != sendTypeItems.size() && "不限".equals(sendTypeItems.get(0).getName())){
			sendTypeAdapter.setSelectedPosition(0);
		}
		//更新数据
		distanceAdapter.notifyDataSetChanged();
		// Notifying only after every list is refilled and defaults are set lets each grid redraw
		// with both the new options and the preselection.
		activityAdapter.notifyDataSetChanged();
		sendTypeAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One listener per grid, told apart by filterType; single-choice grids toggle through the
	 * adapter's selected position, and the promotion grid defers to its adapter's toggleSelection.
	 */
	private class FilterItemClickListener implements AdapterView.OnItemClickListener {
		private int filterType;

		public FilterItemClickListener(int filterType) {
			this.filterType = filterType;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			switch (filterType) {
			case TYPE_SEND_TYPE:
				// Tapping the selected item clears it, any other tap moves the selection: with
				// position 2 selected, tapping 2 sets -1 and tapping 4 sets 4.
				if (sendTypeAdapter.getSelectedPosition() == position) {
					sendTypeAdapter.setSelectedPosition(-1);
				} else {
					sendTypeAdapter.setSelectedPosition(position);
				}
				break;
			case TYPE_DISTANCE:
				if (distanceAdapter.getSelectedPosition() == position) {
					distanceAdapter.setSelectedPosition(-1);
				} else {
					distanceAdapter.setSelectedPosition(position);
				}
				break;
			case TYPE_ACTIVITY:
				activityAdapter.toggleSelection(position);
				break;
			}
		}
	}
}
