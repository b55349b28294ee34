/*
 * Builds the filter panel for drug search results and pushes the chosen filters to the hosting
 * ComprehensiveSearchResultActivity, which the code casts getActivity() to throughout. loadData
 * reads the activity's sort data, fills allBrands from the group named "品牌" and drugTypes from the
 * group named "类型", then shows either the first three brands or all of them depending on the
 * expand toggle. Brands are multi-select through BrandAdapter, and types are single-select through
 * SingleChoiceAdapter, where -1 means no type. OK sends the type code and the comma-joined brand
 * names to the activity, asks it to search, and closes the panel. loadData must run after
 * onCreateView, because it touches views and adapters that only exist from then on.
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
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList.Child;
import com.velroza.kkmy.ui.ComprehensiveSearchResultActivity;
import com.velroza.kkmy.ui.adapter.BrandAdapter;
import com.velroza.kkmy.ui.adapter.SingleChoiceAdapter;

import java.util.ArrayList;

/**
 * 搜索结果药品筛选界面
 */
public class SearchResultDrugsFilterFragment extends Fragment implements View.OnClickListener {

    private Button okButton;
    private Button clearButton;
    /**
     * Tags telling a GridItemClickListener which grid it serves; the two values only need to
     * differ.
     */
    private static final int BRAND_GRID = 0;
    private GridView brandGrid;  // 品牌
    private GridView drugTypeGrid;  // 类型
    private static final int TYPE_GRID = 1;
    private BrandAdapter brandAdapter;
    private SingleChoiceAdapter drugTypeAdapter;
    /**
     * The list the brand grid shows; it is cleared and refilled in place, followed by
     * notifyDataSetChanged, rather than being replaced.
     */
    private ArrayList<ArugSortBean.Body.Result.DataList.Child> visibleBrands = new ArrayList<>();  //用来显示的品牌
    private ArrayList<Child> topBrands = new ArrayList<>();  //保存前三个品牌
    private ArrayList<Child> allBrands = new ArrayList<>();  //保存所有的品牌
    private RelativeLayout brandLayout;  // 点击更多品牌
    /**
     * False means collapsed. loadData resets it, and toggleBrandList flips it after refilling the
     * list.
     */
    private boolean expanded;  // 标志更多品牌是否展开
    private TextView categoryText;  //显示当前选择的分类
    private TextView drugTypeLabel;
    /**
     * Positions in the type grid index into this list, so the adapter's selected position is
     * checked against its size before use.
     */
    private ArrayList<Child> drugTypes = new ArrayList<>();  // 存放所有的类型
    private ImageView brandArrow;  //品牌下面的箭头
    private View divider, categoryDivider;
    private LinearLayout allCategoryLayout;

    public static SearchResultDrugsFilterFragment newInstance() {
        SearchResultDrugsFilterFragment fragment = new SearchResultDrugsFilterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must come before setListeners, which attaches listeners and adapters to the
        // bound views.
        View contentView = inflater.inflate(R.layout.fragment_search_result_drugs_filter, container, false);
        initData();
        bindViews(contentView);
        setListeners();
        return contentView;
    }

    private void initData() {
    }

    private void bindViews(View contentView) {

        categoryText = (TextView)contentView.findViewById(R.id.tv_category_select);
        drugTypeLabel = (TextView)contentView.findViewById(R.id.tv_drugType);
        allCategoryLayout = (LinearLayout)contentView.findViewById(R.id.ll_all_category);
        brandLayout = (RelativeLayout) contentView.findViewById(R.id.rl_brand);
        brandArrow = (ImageView) contentView.findViewById(R.id.iv_brad);
        brandGrid = (GridView) contentView.findViewById(R.id.gv_brand);
        drugTypeGrid = (GridView) contentView.findViewById(R.id.gv_drugType);
        clearButton = (Button) contentView.findViewById(R.id.btn_clear);
        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        divider = contentView.findViewById(R.id.line1);
        categoryDivider = contentView.findViewById(R.id.line_category);
    }

    private void setListeners() {
        brandLayout.setOnClickListener(this);
        allCategoryLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Both adapters are built on this fragment's own lists, which loadData and toggleBrandList
        // refill later.
        brandAdapter = new BrandAdapter(getActivity(), visibleBrands);
        drugTypeAdapter = new SingleChoiceAdapter(getActivity(), drugTypes);
        brandGrid.setAdapter(brandAdapter);
        brandGrid.setOnItemClickListener(new GridItemClickListener(BRAND_GRID));
        drugTypeGrid.setAdapter(drugTypeAdapter);
        drugTypeGrid.setOnItemClickListener(new GridItemClickListener(TYPE_GRID));
    }

    /**
     * Its position field holds BRAND_GRID or TYPE_GRID, not an item position; the tapped item
     * arrives as i.
     */
    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        private  int position;

        public GridItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            switch (position) {
                case BRAND_GRID :
                    // Brands toggle one by one, so any number can be selected at once.
                    brandAdapter.toggleSelection(i);
                    break;
                case TYPE_GRID :
                    // Tapping the selected type again clears it. For example, with 2 selected,
                    // tapping 2 gives -1 and tapping 0 gives 0.
                    if (drugTypeAdapter.getSelectedPosition() == i) {
                        drugTypeAdapter.setSelectedPosition(-1);
                    } else {
                        drugTypeAdapter.setSelectedPosition(i);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 确定
            case R.id.btn_ok :
                // The size check skips a selection left over from an earlier, longer type list;
                // for example, position 4 after a reload with three types sends no type.
                if (drugTypeAdapter.getSelectedPosition() != -1 && drugTypeAdapter.getSelectedPosition() < drugTypes.size()) {
                    ((ComprehensiveSearchResultActivity)getActivity()).setDrugTypeFilter(drugTypes.get(drugTypeAdapter.getSelectedPosition()).getCode());
                } else {
                    ((ComprehensiveSearchResultActivity)getActivity()).setDrugTypeFilter(" ");
                }
                    // All brands are scanned, so a selected brand outside the first three is
                    // sent even while the list is collapsed.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < allBrands.size(); i++) {
                        if (allBrands.get(i).isSelected()) {
                            // Each selected name is followed by a comma, so for brands A and B the
                            // buffer holds "A,B," and the substring below trims it to "A,B".
                            sb.append(allBrands.get(i).getName() + ",");
                        }
                    }
                    String brand = sb.toString();
                    if (brand.length() > 0) {
                        ((ComprehensiveSearchResultActivity)getActivity()).setBrandFilter(brand.substring(0, brand.length() - 1));
                    } else {
                        ((ComprehensiveSearchResultActivity)getActivity()).setBrandFilter(" ");
                    }
                    ((ComprehensiveSearchResultActivity)getActivity()).searchWithFilter();
                ((ComprehensiveSearchResultActivity)getActivity()).closeFilterView();

                break;
            // 全部分类
            case R.id.ll_all_category :
                // The category view opens only when the activity has a non-empty category list;
                // otherwise the tap does nothing.
                if (((ComprehensiveSearchResultActivity)getActivity()).getCategoryList() != null && ((ComprehensiveSearchResultActivity)getActivity()).getCategoryList().size() != 0) {
                    ((ComprehensiveSearchResultActivity)getActivity()).showCategoryView(true);
                }
                break;
            // 品牌更多
            case R.id.rl_brand :
                toggleBrandList();
                break;
            // 清除所有选项
            case R.id.btn_clear :
                // Clear resets selections and the activity's filters but does not search again;
                // the result list changes only after OK. Brands hidden by the collapsed list are
                // cleared too, as OK scans all brands.
                for (Child child : allBrands) {
                    child.setSelected(false);
                }
                brandAdapter.clearSelection();
                // The type grid is redrawn only when a type was actually selected.
                if (drugTypeAdapter.getSelectedPosition() != -1) {
                    drugTypeAdapter.setSelectedPosition(-1);
                    drugTypeAdapter.notifyDataSetChanged();
                }
                categoryText.setText("");
                ((ComprehensiveSearchResultActivity)getActivity()).setSelectedCategory(null);
                ((ComprehensiveSearchResultActivity)getActivity()).setBrandFilter(" ");
                ((ComprehensiveSearchResultActivity)getActivity()).setDrugTypeFilter(" ");
                break;
        }
    }

    /**
     * Shows category[1] as the chosen category, or blank text when the array is null or that entry
     * is empty; a non-null array needs at least two entries. new Handler() binds to the calling
     * thread's looper, so the text is set in a later message on that thread rather than at once.
     */
    public void setCategoryText(final String[] category) {
        if (category != null && !TextUtils.isEmpty(category[1])) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    categoryText.setText(category[1]);
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    categoryText.setText("");
                }
            });
        }
    }

    public void loadData() {
        // A group that is absent from the data leaves the earlier brands or types in place, and so
        // does a null or empty list.
        ArrayList<ArugSortBean.Body.Result.DataList> data_list = ((ComprehensiveSearchResultActivity) getActivity()).getSortDataList();
        if (data_list != null && data_list.size() != 0) {
            for (int i = 0; i < data_list.size(); i++) {
                if ("品牌".equals(data_list.get(i).getName())) {
                    allBrands.clear();
                    allBrands.addAll(data_list.get(i).getChilds());
                } else if ("类型".equals(data_list.get(i).getName())){
                    drugTypes.clear();
                    drugTypes.addAll(data_list.get(i).getChilds());
                }
            }
        }
        // With more than three brands only the first three show until expanded; topBrands is
        // rebuilt on each call.
        topBrands.clear();
        // For example, with five brands topBrands and visibleBrands hold the first three; with two
        // brands all three lists hold both.
        if (allBrands != null && allBrands.size() > 3) {
            for (int i = 0; i < 3; i++) {
                topBrands.add(allBrands.get(i));
            }
            visibleBrands.clear();
            visibleBrands.addAll(topBrands);
        } else {
            visibleBrands.clear();
            visibleBrands.addAll(allBrands);
            topBrands.addAll(allBrands);
        }
        brandAdapter.notifyDataSetChanged();
        drugTypeAdapter.notifyDataSetChanged();
        // Any reload starts collapsed with the arrow unselected, whatever the toggle state was
        // before.
        expanded = false;
        brandArrow.setSelected(false);
        // A hidden section is shown again when a later call brings data for it.
        if (visibleBrands.size() == 0) {
            brandLayout.setVisibility(View.GONE);
            brandGrid.setVisibility(View.GONE);
        } else {
            brandLayout.setVisibility(View.VISIBLE);
            brandGrid.setVisibility(View.VISIBLE);
        }
        // One type offers no real choice, so the type section shows only when there are at least
        // two.
        if (drugTypes.size() <= 1) {
            drugTypeLabel.setVisibility(View.GONE);
            drugTypeGrid.setVisibility(View.GONE);
        } else {
            drugTypeLabel.setVisibility(View.VISIBLE);
            drugTypeGrid.setVisibility(View.VISIBLE);
        }

        // The divider between the sections is hidden when either the brand list or the type list
        // is empty.
        if (visibleBrands.size() == 0 || drugTypes.size() == 0) {
            divider.setVisibility(View.GONE);
        }
        updateCategoryVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        visibleBrands = null;
        drugTypes = null;
    }

    /**
     * 点击更多品牌
     */
    private void toggleBrandList() {
        // Refills the visible list from topBrands when expanded and from allBrands when collapsed,
        // then flips the flag. With three or fewer brands both lists hold the same items, so a tap
        // changes only the arrow.
        visibleBrands.clear();
        if (expanded) {
            // Collapse back to the first brands
            visibleBrands.addAll(topBrands);
            brandArrow.setSelected(false);
        } else {
            // Expand to all brands
            visibleBrands.addAll(allBrands);
            brandArrow.setSelected(true);
        }

        brandAdapter.notifyDataSetChanged();

        expanded = !expanded;
    }

    /**
     * Only hides the "all categories" row; INVISIBLE keeps the divider's space in the layout,
     * unlike GONE.
     */
    public void updateCategoryVisibility() {
        if (((ComprehensiveSearchResultActivity) getActivity()).getCategoryList() == null || ((ComprehensiveSearchResultActivity) getActivity()).getCategoryList().size() == 0) {
            allCategoryLayout.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.INVISIBLE);
        }
    }


}
