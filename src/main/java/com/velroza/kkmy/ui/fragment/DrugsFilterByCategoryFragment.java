/*
 * Drug filter panel for SearchResultActivity: it reads the brand and drug-type groups the activity
 * holds, shows them in two grids, and lets the user tick several brands and at most one drug type.
 * loadFilterData must run only after onCreateView, because it notifies the adapters and toggles
 * views bound there. OK writes the chosen drug-type code and a comma-joined brand string back to
 * the activity, then asks it to apply the filter and hide the panel. Clear resets every selection
 * and writes blank values. The brand grid starts with at most three brands and expands to all of
 * them on tap.
 */
package com.velroza.kkmy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList.Child;
import com.velroza.kkmy.ui.SearchResultActivity;
import com.velroza.kkmy.ui.adapter.BrandAdapter;
import com.velroza.kkmy.ui.adapter.SingleChoiceAdapter;

import java.util.ArrayList;

public class DrugsFilterByCategoryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Backing list of brandAdapter; it is changed in place, never replaced, so the adapter sees
	 * each refill once notified.
	 */
	private ArrayList<Child> displayedBrands = new ArrayList<Child>();
	/**
	 * The first three brands (or all of them, if three or fewer), shown while the brand grid is
	 * collapsed.
	 */
	private ArrayList<Child> topBrands = new ArrayList<Child>();
	/**
	 * Full brand list; selection flags live on these Child objects, which the other brand lists
	 * share by reference, so OK reads selections from here.
	 */
	private ArrayList<Child> allBrands = new ArrayList<Child>();
	/**
	 * Backing list of drugTypeAdapter, filled in place by loadFilterData.
	 */
	private ArrayList<Child> drugTypes = new ArrayList<Child>();

	private GridView brandGrid;
	private GridView drugTypeGrid;
	private BrandAdapter brandAdapter;
	private SingleChoiceAdapter drugTypeAdapter;

	private TextView categorySelectText;
	private TextView drugTypeText;
	private LinearLayout allCategoryLayout;
	private RelativeLayout brandLayout;
	private ImageView brandArrow;
	private View line;
	private View categoryLine;

	private Button clearButton;
	private Button okButton;

	/**
	 * Tells the shared OptionClickListener which grid raised a click.
	 */
	private static final int TYPE_BRAND = 0;
	private static final int TYPE_DRUG_TYPE = 1;

	/**
	 * True while the brand grid shows allBrands rather than topBrands; loadFilterData resets it to
	 * false.
	 */
	private boolean expanded;

	public static DrugsFilterByCategoryFragment newInstance() {

		return new DrugsFilterByCategoryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result_drugs_filter, container, false);
		initState();
		bindViews(view);
		setupViews();
		return view;
	}

	private void initState() {

	}

	/** 绑定控件 */
	private void bindViews(View view) {

		categorySelectText = (TextView) view.findViewById(R.id.tv_category_select);
		drugTypeText = (TextView) view.findViewById(R.id.tv_drugType);
		allCategoryLayout = (LinearLayout) view.findViewById(R.id.ll_all_category);
		brandLayout = (RelativeLayout) view.findViewById(R.id.rl_brand);
		brandArrow = (ImageView) view.findViewById(R.id.iv_brad);
		brandGrid = (GridView) view.findViewById(R.id.gv_brand);
		drugTypeGrid = (GridView) view.findViewById(R.id.gv_drugType);
		clearButton = (Button) view.findViewById(R.id.btn_clear);
		okButton = (Button) view.findViewById(R.id.btn_ok);
		line = view.findViewById(R.id.line1);
		categoryLine = view.findViewById(R.id.line_category);

	}

	/** 处理控件的点击事件 */
	private void setupViews() {
		brandLayout.setOnClickListener(this);
		allCategoryLayout.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Both adapters start on empty lists; they show data only after loadFilterData fills the
		// lists and notifies.
		brandAdapter = new BrandAdapter(getActivity(), displayedBrands);
		drugTypeAdapter = new SingleChoiceAdapter(getActivity(), drugTypes);

		brandGrid.setAdapter(brandAdapter);
		brandGrid.setOnItemClickListener(new OptionClickListener(TYPE_BRAND));
		drugTypeGrid.setAdapter(drugTypeAdapter);
		drugTypeGrid.setOnItemClickListener(new OptionClickListener(TYPE_DRUG_TYPE));
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		switch (viewId) {
			// 全部分类
			case R.id.ll_all_category:
				// The category panel opens only when the activity has a non-empty category list.
				if (((SearchResultActivity) getActivity()).getCategoryList() != null
						&& ((SearchResultActivity) getActivity()).getCategoryList().size() != 0) {
					((SearchResultActivity) getActivity()).showCategoryPanel(true);
				}
				break;
			// 展开品牌列表
			case R.id.rl_brand:
				toggleBrandList();
				break;
			// 重置
			case R.id.btn_clear:
				// Reset clears the grids and pushes a single space as the brand and drug-type
				// filter values, the same value the OK path sends when nothing is selected. Brands
				// hidden by the collapsed grid are cleared too, as OK reads all brands.
				for (Child child : allBrands) {
					child.setSelected(false);
				}
				brandAdapter.clearSelection();
				// Notifies only when a drug type was selected, so clearing an empty choice redraws
				// nothing.
				if (drugTypeAdapter.getSelectedPosition() != -1) {
					drugTypeAdapter.setSelectedPosition(-1);
					drugTypeAdapter.notifyDataSetChanged();
				}
				categorySelectText.setText("");
				((SearchResultActivity) getActivity()).setSelectedCategory((String[]) null);

				((SearchResultActivity) getActivity()).setBrandFilter(" ");
				((SearchResultActivity) getActivity()).setDrugTypeFilter(" ");
				break;

			// 确认筛选
			case R.id.btn_ok:
				// The selected position indexes drugTypes directly, so the code sent is the code
				// of the type at that grid cell.
				if (drugTypeAdapter.getSelectedPosition() != -1) {
					((SearchResultActivity) getActivity()).setDrugTypeFilter(drugTypes.get(drugTypeAdapter.getSelectedPosition()).getCode());
				} else {
					((SearchResultActivity) getActivity()).setDrugTypeFilter(" ");
				}
				// Joins the names of selected brands, e.g. A and C selected gives "A,C,", and the
				// trailing comma is cut below to give "A,C"; with none selected a single space is
				// sent.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < allBrands.size(); i++) {
					if (allBrands.get(i).isSelected()) {
						sb.append(allBrands.get(i).getName() + ",");
					}
				}
				String brandStr = sb.toString();
				if (brandStr.length() > 0) {
					((SearchResultActivity) getActivity()).setBrandFilter(brandStr.substring(0, brandStr.length() - 1));
				} else {
					((SearchResultActivity) getActivity()).setBrandFilter(" ");
				}
				((SearchResultActivity) getActivity()).applyFilter();
				((SearchResultActivity) getActivity()).hideFilter();
				break;

			default:
				break;
		}
	}

	/**
	 * 设置边柜种类名称
	 * 
	 * @param categoryNames 边柜种类名称
	 */
	public void setCategoryName(final String[] categoryNames) {

		// A non-null array must have at least two entries, since index 1 is read. The text is set
		// through a new Handler, which posts to the calling thread's Looper, so the update runs on
		// a later pass of that loop.
		if (categoryNames != null && !TextUtils.isEmpty(categoryNames[1])) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					categorySelectText.setText(categoryNames[1]);
				}
			});
		} else {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					categorySelectText.setText("");
				}
			});
		}
	}

	/** 加载筛选数据 */
	public void loadFilterData() {

		// Only groups named "品牌" and "类型" replace the lists; if the result is null or empty, both
		// lists keep whatever they held before.
		ArrayList<DataList> resultList = ((SearchResultActivity) getActivity()).getFilterDataList();
		if (resultList != null && resultList.size() != 0) {
			for (int i = 0; i < resultList.size(); i++) {
				if ("品牌".equals(resultList.get(i).getName())) {
					allBrands.clear();
					allBrands.addAll(resultList.get(i).getChilds());
				} else if ("类型".equals(resultList.get(i).getName())) {
					drugTypes.clear();
					drugTypes.addAll(resultList.get(i).getChilds());
				}
			}
		}
		/** 判断品牌是否大于3，然后展示 品牌列表 */
		topBrands.clear();
		if (allBrands != null && allBrands.size() > 3) {

			for (int i = 0; i < 3; i++) {
				topBrands.add(allBrands.get(i));
			}
			displayedBrands.clear();
			displayedBrands.addAll(topBrands);
		} else {
			displayedBrands.clear();
			displayedBrands.addAll(allBrands);
			topBrands.addAll(allBrands);
		}

		brandAdapter.notifyDataSetChanged();
		drugTypeAdapter.notifyDataSetChanged();

		// Collapses the grid state to match displayedBrands, which was just set to topBrands.
		expanded = false;
		brandArrow.setSelected(false);

		// The brand header and grid are hidden when no brands exist and shown again when brands
		// are present.
		if (displayedBrands.size() == 0) {
			brandLayout.setVisibility(View.GONE);
			brandGrid.setVisibility(View.GONE);
		} else {
			brandLayout.setVisibility(View.VISIBLE);
			brandGrid.setVisibility(View.VISIBLE);
		}

		// The drug-type section is hidden when there are zero or one types, as a single option
		// offers no choice.
		if (drugTypes.size() <= 1) {
			drugTypeText.setVisibility(View.GONE);
			drugTypeGrid.setVisibility(View.GONE);
		}

		// The divider between sections is hidden when either section has no entries.
		if (displayedBrands.size() == 0 || drugTypes.size() == 0) {
			line.setVisibility(View.GONE);
		}

		refreshCategoryVisibility();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		displayedBrands = null;
		drugTypes = null;
	}

	/**
	 * 展开收起品牌列表
	 */
	private void toggleBrandList() {
		// clear the current brand data
		displayedBrands.clear();
		// Expanded shows topBrands and clears the arrow state; collapsed shows allBrands and
		// selects the arrow. The flag flips only after the adapter is notified.
		if (expanded) {
			displayedBrands.addAll(topBrands);
			brandArrow.setSelected(false);
		} else {
			displayedBrands.addAll(allBrands);
			brandArrow.setSelected(true);
		}
		brandAdapter.notifyDataSetChanged();
		expanded = !expanded;
	}

	/**
	 * 显示隐藏边柜分类按钮
	 */
	public void refreshCategoryVisibility() {

		// Hides the category entry when the activity has no categories; categoryLine turns
		// INVISIBLE, so it still takes up its layout space.
		if (((SearchResultActivity) getActivity()).getCategoryList() != null
				&& ((SearchResultActivity) getActivity()).getCategoryList().size() != 0) {

		} else {
			allCategoryLayout.setVisibility(View.GONE);
			categoryLine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * GridView 品牌和药品类型 的点击事件
	 * 
	 */
	private class OptionClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Either TYPE_BRAND or TYPE_DRUG_TYPE, fixed when the listener is made.
		 */
		private int type;

		public OptionClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			switch (type) {
				case TYPE_BRAND:
					// Brands allow many selections, so each tap toggles only that cell.
					brandAdapter.toggleSelection(position);
					break;

				case TYPE_DRUG_TYPE:
					// 再次点中已选中的类型则取消选中
					if (drugTypeAdapter.getSelectedPosition() == position) {

						drugTypeAdapter.setSelectedPosition(-1);
					} else {
						drugTypeAdapter.setSelectedPosition(position);
					}
					break;

				default:
					break;
			}
		}
	}

}
