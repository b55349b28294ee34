/*
 * Shows a merchant's drug categories in an expandable list panel and reports the chosen category
 * to the host activity, which must implement OnDrugShopSearchListener. setAttribute reads the
 * merchant id and origin, starts the category request and wires the clicks and adapter. The
 * response appends the groups into the list the adapter shares and expands the first one. When the
 * panel is opened from search results, child clicks and the all entry move selection marks using
 * the last group and child positions. In either mode the host receives the chosen child's id, or
 * an empty id for all, while showCategoryInfo and hideCategoryInfo slide the panel in and out.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.listener.OnDrugShopSearchListener;
import com.velroza.kkmy.ui.adapter.DrugShopCategoryAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugShopCategoryFragment extends BaseFragment implements View.OnClickListener,
		DrugShopCategoryAdapter.OnCategoryItemClickListener {

	/**
	 * Only FROM_SEARCH_RESULT turns on the selection marks; any other value skips them and just
	 * reports the category.
	 */
	public static final int FROM_DRUGSHOP = 1;
	public static final int FROM_SEARCH_RESULT = 2;
	
	private int from;
	private String merchantId;
	
	private View vLeft;
	private Button btnBack;
	private TextView tvAllDrug;
	private ExpandableListView elvCategory;
	private ProgressBar pbLoading;
	private DrugShopCategoryAdapter mCategoryAdapter;
	private OnDrugShopSearchListener mListener;
	private List<ArugSortBean.Body.Result.DataList> mCategoryList;
	/**
	 * The last selected group and child; -1 in both means no child is marked, and the two are
	 * always set or reset together.
	 */
	private int lastGroupPosition = -1;
	private int lastChildPosition = -1;
	
	public static DrugShopCategoryFragment newInstance(String merchantId, int from) {
		DrugShopCategoryFragment f = new DrugShopCategoryFragment();
		Bundle args = new Bundle();
		args.putString("merchantId", merchantId);
		args.putInt("from", from);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_drugshop_category, container, false);
		initView(view);
		setAttribute();
		return view;
	}
	
	private void initView(View view) {
		btnBack = (Button) view.findViewById(R.id.btn_back);
		vLeft = view.findViewById(R.id.v_left);
		tvAllDrug = (TextView) view.findViewById(R.id.tv_all_drug);
		elvCategory = (ExpandableListView) view.findViewById(R.id.elv_category);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
	}

	private void setAttribute() {
		Bundle args = getArguments();
		if (args != null) {
			merchantId = args.getString("merchantId");
			from = args.getInt("from");
			// The response callback fills mCategoryList and mCategoryAdapter, which are created
			// below, so it relies on the response arriving after this method returns. With no
			// arguments no request is sent and the list stays empty.
			doGetDrugShopCategoryTask();
		}
		btnBack.setOnClickListener(this);
		vLeft.setOnClickListener(this);
		tvAllDrug.setOnClickListener(this);
		mCategoryList = new ArrayList<ArugSortBean.Body.Result.DataList>();
		mCategoryAdapter = new DrugShopCategoryAdapter(getActivity(), mCategoryList);
		mCategoryAdapter.setOnCategoryItemClickListener(this);
		elvCategory.setAdapter(mCategoryAdapter);
	}
	
	/**
	 * Only a hidden fragment is shown; if it is already visible, the transaction is left
	 * uncommitted and nothing changes.
	 */
	public void showCategoryInfo(FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.category_slide_in, R.anim.category_slide_out);
		if (isHidden()) {
			ft.show(this);
			ft.commit();
		}
	}
	
	/**
	 * Mirror of showCategoryInfo: only a visible fragment is hidden, with the same slide
	 * animations.
	 */
	public void hideCategoryInfo(FragmentManager fragmentManager) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.category_slide_in, R.anim.category_slide_out);
		if (!isHidden()) {
			ft.hide(this);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mListener.onBackClick();
			break;
			
		case R.id.v_left:
			// Tapping the v_left view hides this panel.
			hideCategoryInfo(getActivity().getSupportFragmentManager());
			break;
			
		case R.id.tv_all_drug:
			// Choosing all collapses every group. In search mode it also marks the all entry and
			// clears the previous group and child marks, then reports an empty category id.
			collapseAllGroup();
			if (from == FROM_SEARCH_RESULT) {
				tvAllDrug.setSelected(true);
				if (lastGroupPosition != -1 && lastChildPosition != -1) {
					mCategoryList.get(lastGroupPosition).setSelected(false);
					((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(lastGroupPosition).getChilds().get(lastChildPosition)).setSelected(false);
					mCategoryAdapter.notifyDataSetChanged();
					lastGroupPosition = -1;
					lastChildPosition = -1;
				}
			}
			mListener.onCategorySearch("");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected Response.ErrorListener getErrorListener() {
		// Overrides getErrorListener so a failed request hides the progress bar and shows the
		// message from RequestManager.
		return (new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pbLoading.setVisibility(View.GONE);
				String message = RequestManager.getInstance().getMessage(error);
				 Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here with a clear message, instead
			// of failing later at the first click.
			mListener = (OnDrugShopSearchListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDrugShopSearchListener");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest(this);
	}
	
	private void doGetDrugShopCategoryTask() {
		pbLoading.setVisibility(View.VISIBLE);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("merchantId", merchantId);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
		
		String url = HttpUrlConstant.getPostUrl(getActivity(), "/drug/getMerchantAllArugSort2.do");
		executeRequest(new FastJsonRequest<ArugSortBean>(1, url, ArugSortBean.class,
				new Response.Listener<ArugSortBean>() {
					@Override
					public void onResponse(ArugSortBean response) {
						pbLoading.setVisibility(View.GONE);
						// Results are appended, not replaced, and expandGroup(0) is only reached
						// once the list is known to be non-empty. Other codes show the server
						// message.
						if ("000000".equals(response.getBody().getCode())) {
							List<ArugSortBean.Body.Result.DataList> results = response.getBody().getResult().getDataList();
							if (results != null && !results.isEmpty()) {
								mCategoryList.addAll(results);
								mCategoryAdapter.notifyDataSetChanged();
								elvCategory.expandGroup(0);
							}
						} else {
							String message = response.getBody().getMessage();
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
		}, getErrorListener()).setParams(requestParams));
	}

	/**
	 * Example in search mode: with (0,2) marked, clicking (0,1) stays in group 0, marks child 1
	 * and clears child 2. Clicking (1,0) next marks group 1 and child (1,0) and clears group 0 and
	 * child (0,1). Clicking the marked child again only re-marks it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id) {
		collapseAllGroup();
		elvCategory.expandGroup(groupPosition);
		if (from == FROM_SEARCH_RESULT) {
			tvAllDrug.setSelected(false);
			//如果点击的Group与上次是同一个
			if (lastGroupPosition == groupPosition) {
				((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(groupPosition).getChilds().get(childPosition)).setSelected(true);
				// Only a different, previously marked child in this group is cleared; re-clicking
				// the marked child leaves it set.
				if (lastChildPosition != -1 && lastChildPosition != childPosition) {
					((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(lastGroupPosition).getChilds().get(lastChildPosition)).setSelected(false);
				}
			} else {
				mCategoryList.get(groupPosition).setSelected(true);
				((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(groupPosition).getChilds().get(childPosition)).setSelected(true);
				// The old group and child are cleared only if a child was marked before. After the
				// all entry has reset both positions to -1, nothing is cleared.
				if (lastGroupPosition != -1 && lastChildPosition != -1) {
					mCategoryList.get(lastGroupPosition).setSelected(false);
					((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(lastGroupPosition).getChilds().get(lastChildPosition)).setSelected(false);
				}
			}
			mCategoryAdapter.notifyDataSetChanged();
			lastGroupPosition = groupPosition;
			lastChildPosition = childPosition;
		}
		// The child's id is reported in both modes, after the marks are updated.
		String categoryId = ((ArugSortBean.Body.Result.DataList.Child) mCategoryList.get(groupPosition).getChilds().get(childPosition)).getId();
		mListener.onCategorySearch(categoryId);
	}
	
	/**
	 * Collapses by index over every loaded group, so groups expanded earlier by the response or by
	 * a click close too.
	 */
	private void collapseAllGroup() {
		for (int i = 0; i < mCategoryList.size(); i++) {
			elvCategory.collapseGroup(i);
		}
	}
	
}
